// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Arrow extends Entity {
	/**
	 * Bukkit also defines CREATIVE_ONLY; this stub omits it.
	 */
	enum PickupStatus { DISALLOWED, ALLOWED }
	void setPickupStatus(PickupStatus status);
	void setShooter(ProjectileSource source);
}
