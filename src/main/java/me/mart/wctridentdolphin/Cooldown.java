/*
 * Tracks per-player cooldowns: a player counts as cooling down exactly while their map entry
 * exists, and a scheduled server task deletes that entry once the cooldown has passed.
 */
package me.mart.wctridentdolphin;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Cooldown {
	private HashMap<Player, Long> onCooldown = new HashMap<Player, Long>();
	
	private final int cooldown;
	private WCTridentDolphin WCTD = null;
	
	public Cooldown(WCTridentDolphin plugin, int cd) {
		WCTD = plugin;
		cooldown = cd;
	}
	
	public boolean setCooldown(final Player player) {
		boolean newCooldown = true;
		if (isOnCooldown(player)) {
			newCooldown = false;
		}
		
		// Expiry is stored in whole epoch seconds, and the delay is in ticks at 20 per second;
		// with cooldown 30 set at second 1000, the entry holds 1030 and removal runs after 600
		// ticks.
		onCooldown.put(player, (System.currentTimeMillis()/1000) + cooldown);
		WCTD.getServer ().getScheduler ().runTaskLater (WCTD, new Runnable () {
			@Override
			public void run () {
				onCooldown.remove (player);
			}
		}, cooldown * 20L);
		return newCooldown;
	}
	
	public boolean isOnCooldown(Player player) {
		return onCooldown.containsKey(player);
	}

	public Long getRemaining (Player player) {
		if (isOnCooldown (player))
			return onCooldown.get (player) - System.currentTimeMillis ()/1000;
		else 
			return 0L;
	}
}
