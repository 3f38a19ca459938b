// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() { return server; }

	public static PluginManager getPluginManager() { return server.getPluginManager(); }

	public static BukkitScheduler getScheduler() { return new BukkitScheduler() {}; }

	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

	/**
	 * Fixed at false here, while Bukkit reports the server's online-mode setting.
	 */
	public static boolean getOnlineMode() { return false; }

	public static String getVersion() { return "stand-in"; }

	public static String getName() { return "Stand-in server"; }

}
