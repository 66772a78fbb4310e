// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/** The class that plugin.yml's main names extends this; the server hands it over with init. */
public abstract class JavaPlugin implements Plugin
{
	private Server server;

	public final void init(Server server)
	{
		this.server = server;
	}

	public Server getServer()
	{
		return server;
	}

	public void onEnable()
	{
	}

	/** Returning false makes the server show the command's usage from plugin.yml. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
