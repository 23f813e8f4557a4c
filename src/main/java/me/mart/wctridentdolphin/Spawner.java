package me.mart.wctridentdolphin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Dolphin;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Spawner {

    private final WCTridentDolphin WCTD;

    public Spawner (WCTridentDolphin plugin) {
        WCTD = plugin;
    }

	/**
	 * Spawn a dolphin which disappears after time
	 * @param loc location to spawn at
	 * @param player owner of dolphin
	 * @return true if the summoned dolphin was found and set up
	 */
	public boolean spawnDolphin(Location loc, Player player) {
		// The command runs at the nearest player with this name, so the dolphin appears at the
		// player's position.
		String summoncmd = "execute at @p[name=" + player.getName() + "] run " +
				"summon minecraft:dolphin ~ ~ ~ ";
		// temporary name so the summoned dolphin can be found afterwards
		summoncmd += "{CustomName:\"\\\"" + WCTD.getTmpDolphinName() +"\\\"\",";
		summoncmd += "CustomNameVisible:1}";
		WCTD.LOGGER.info("Summoning Dolphin with command:\n" + summoncmd);
		player.getServer().dispatchCommand(player.getServer().getConsoleSender(), summoncmd); 
		// getDolphin searches only within one block of the player for the temporary name, so the
		// summon must land at the player.
		Entity dolphin = WCTD.getDolphin(player);
		
		if (dolphin == null) {
			WCTD.LOGGER.warning("Could not found summoned dolphin!");
			return false;
		}
		
		Dolphin dolp = (Dolphin) dolphin;
		// The dolphin starts with full air.
		dolp.setRemainingAir(dolp.getMaximumAir());
		dolp.setRemoveWhenFarAway(true);
		// Marking replaces the temporary name with the owner's label, so later searches by
		// temporary name skip this dolphin.
		WCTD.marker.markDolphin(dolphin, player);

		// schedule dolphin for removal after its live time
		WCTD.scheduleDeath(dolphin, player);
		return true;
	}

	/**
	 * Make a trident with WCTD lore and enchantments
	 * @return trident ItemStack
	 */
	public ItemStack spawnTrident() {
		ItemStack trident = new ItemStack(Material.TRIDENT);

		WCTD.marker.markTrident(trident);
	
	    return trident;
	}

	/**
	 * Spawn a Trident entity with initial speed
	 * @param loc position to spawn at
	 * @param speed velocity to propel it with
	 * @return trident entity
	 */
	public Trident spawnTridentEntity(Player shooter, Location loc, Vector speed) {
	    Trident trident = loc.getWorld().spawn(loc, Trident.class);
        // The speed is added to whatever velocity the trident spawned with.
        trident.setVelocity(trident.getVelocity().add(speed)); 

        if (WCTD.tridentCanBePickedUp()) { 
            trident.setPickupStatus(Arrow.PickupStatus.ALLOWED);
        }
        trident.setShooter(shooter);
	    return trident;
	}
}
