// Stand-in for Bukkit's scheduler: every task, asynchronous ones too, runs at once on the caller's thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	default BukkitTask runTask(Plugin plugin, Runnable task) {
		task.run();
		return new BukkitTask() {};
	}

	default BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return runTask(plugin, task); }

}
