// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit;

public enum Material
{
	DIAMOND_ORE, GOLD_ORE, IRON_ORE, COAL_ORE, DIAMOND, COAL, AIR
}
