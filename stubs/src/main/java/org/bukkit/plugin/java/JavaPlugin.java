// Stand-in for Bukkit's JavaPlugin, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader source;
	private FileConfiguration config;
	private boolean enabled;
	private final Logger logger = new Logger(null, null) {
		public void log(LogRecord record) {
			server.getConsoleSender().sendMessage(record.getLevel() + " [" + description.getName() + "] " + record.getMessage());
		}
	};

	public void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader source) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.source = source;
	}

	public void onEnable() {
	}

	/**
	 * Disabling only clears the flag, while Bukkit would also call onDisable.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		}
	}

	public boolean isEnabled() { return enabled; }

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public File getDataFolder() { return dataFolder; }

	public PluginDescriptionFile getDescription() { return description; }

	public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

	/** Opens a file of the plug-in's own jar or classes folder, or gives null. */
	public InputStream getResource(String name) {
		try {
			URL url = source.findResource(name);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = getResource("config.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, the jar's config.yml is not set as defaults, so keys missing from the
			// file read as null, zero or false.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

}
