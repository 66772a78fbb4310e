// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.inventory;

public interface PlayerInventory
{
	void addItem(ItemStack... items);
}
