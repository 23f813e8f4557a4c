/*
 * Reacts to player events. On join or quit, a player riding a marked dolphin is taken off it and
 * the dolphin is removed. A right-click holding a marked trident, by a player with the summon
 * permission, may take the trident away. It then summons a dolphin at the player and may launch a
 * trident entity in the direction the player looks, depending on configuration read through
 * WCTridentDolphin.
 */
package me.mart.wctridentdolphin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Dolphin;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Listeners implements Listener {
    private final WCTridentDolphin WCTD;
    public Listeners (WCTridentDolphin plugin) {
        WCTD = plugin;
    }
    
    @EventHandler(priority=EventPriority.LOW)
    protected void onPlayerJoin(PlayerJoinEvent event) {
    	Player player = event.getPlayer(); 
    	dealWithPotentialRidingPlayer(player);
    }

	/**
	 * Only dolphins carrying the plugin's marker are removed, so players riding other dolphins are
	 * left alone.
	 */
	private void dealWithPotentialRidingPlayer (Player player) {
		if (player.isInsideVehicle() && 
				player.getVehicle() instanceof Dolphin) {
			if (WCTD.marker.isMarked (player.getVehicle())) {
				//unmount
				Entity dolphin = player.getVehicle();
				player.leaveVehicle();
				//remove
				dolphin.remove ();
			}
		}
	}

	@EventHandler(priority=EventPriority.LOW)
    protected void onPlayerQuit(PlayerQuitEvent event) {
    	Player player = event.getPlayer(); 
    	dealWithPotentialRidingPlayer (player);
    }

	@EventHandler(priority=EventPriority.LOW)
	protected void onPlayerInteract(PlayerInteractEvent event) {
		// Interactions with an empty hand are ignored first, so the later getItem calls never see
		// null.
		if (event.getItem() == null)
			return;
		if (event.getAction() != Action.RIGHT_CLICK_AIR && 
				event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;
		if (!event.getItem().getType().equals(Material.TRIDENT))
			return;
		ItemStack trident = event.getItem();

		if (WCTD.marker.isMarked(trident)) {
			Player player = event.getPlayer();
			if (player.hasPermission("wctd.summon.dolphin")) {
				// The held trident is removed only when configuration asks for it and the player
				// lacks the keep permission.
				if (WCTD.destroyTrident() && !player.hasPermission ("wctd.trident.keep"))
					player.getInventory().remove(trident);
				WCTD.spawner.spawnDolphin(player.getLocation(), player);
				player.sendMessage(ChatColor.BLUE + "A Dolphin has come to help you!");
				if (WCTD.spawnTrident()){
				    // getDirection is a unit vector, so with flying-trident-speed 3 and a level
				    // look along +X the added velocity is (3,0,0).
				    Vector speed = player.getEyeLocation().getDirection().multiply(WCTD.getFlyingTridentSpeed());
					WCTD.spawner.spawnTridentEntity(player, player.getLocation(), speed);
				}
			}
		}
	}
}
