// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends Entity, ProjectileSource {
	PlayerInventory getInventory();
	Location getEyeLocation();
	boolean isOnline();
}
