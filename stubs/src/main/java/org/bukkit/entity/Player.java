// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender
{
	String getDisplayName();

	boolean hasPermission(String permission);

	Location getLocation();

	void teleport(Location location);

	PlayerInventory getInventory();
}
