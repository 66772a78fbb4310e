// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
	/** Runs the task once the server has advanced that many ticks, 20 a second. */
	void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
