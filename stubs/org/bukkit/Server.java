// Bukkit API stand-in.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();
	PluginManager getPluginManager();
	List<World> getWorlds();
	Player getPlayer(String name);
	boolean dispatchCommand(CommandSender sender, String commandLine);
	ConsoleCommandSender getConsoleSender();
}
