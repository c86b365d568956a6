// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private YamlConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return getServer().getDataFolder();
	}

	public Logger getLogger() {
		return Logger.getLogger(getDataFolder().getName());
	}

	public Command getCommand(String name) {
		return getServer().getPluginCommand(name);
	}

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if(!file.exists()) {
			try {
				getDataFolder().mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public YamlConfiguration getConfig() {
		if(config == null) {
			config = new YamlConfiguration();
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			// Unlike Bukkit, the bundled config.yml is not set as defaults.
			getConfig().load(new File(getDataFolder(), "config.yml"));
		} catch(IOException | InvalidConfigurationException e) {
			getLogger().warning(e.toString());
		}
	}

}
