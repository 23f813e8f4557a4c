// Bukkit API stand-in: the plug-in's base class.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"));
		// Throws on a read failure; Bukkit's reloadConfig logs the error instead.
		try { config.load(configFile); } catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public void saveConfig() {
		// Throws UncheckedIOException on failure; Bukkit's saveConfig only logs the error.
		try { getConfig().save(configFile); } catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
