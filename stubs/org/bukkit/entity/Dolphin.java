// Bukkit API stand-in.
package org.bukkit.entity;

public interface Dolphin extends Entity {
	int getMaximumAir();
	void setRemainingAir(int ticks);
	void setRemoveWhenFarAway(boolean remove);
}
