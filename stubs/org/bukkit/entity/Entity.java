// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
	Location getLocation();
	Vector getVelocity();
	void setVelocity(Vector velocity);
	List<Entity> getNearbyEntities(double x, double y, double z);
	void remove();
	boolean isDead();
	EntityType getType();
	String getCustomName();
	void setCustomName(String name);
	void setCustomNameVisible(boolean flag);
	void setMetadata(String metadataKey, MetadataValue newMetadataValue);
	boolean hasMetadata(String metadataKey);
	boolean isInsideVehicle();
	Entity getVehicle();
	boolean leaveVehicle();
}
