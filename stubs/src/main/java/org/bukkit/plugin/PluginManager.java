// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager
{
	/** Calls each @EventHandler method of the listener with the events it takes. */
	void registerEvents(Listener listener, Plugin plugin);
}
