// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	Collection<? extends Player> getOnlinePlayers();

	/** The online player of that name, ignoring case, or null. */
	Player getPlayer(String name);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
