// Stand-in for a server's online player: what it gets is printed to the console.
package standin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player, PlayerInventory
{
	private final String name;
	private final Set<String> granted;
	private final Set<String> revoked = new HashSet<String>();
	private Location location;

	/** granted: the permissions that plugin.yml gives by default. */
	public StandInPlayer(String name, Location location, Set<String> granted)
	{
		this.name = name;
		this.location = location;
		this.granted = granted;
	}

	void revoke(String permission)
	{
		revoked.add(permission);
	}

	@Override
	public String getDisplayName()
	{
		return name;
	}

	@Override
	public boolean hasPermission(String permission)
	{
		return granted.contains(permission) && !revoked.contains(permission);
	}

	@Override
	public void sendMessage(String message)
	{
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public Location getLocation()
	{
		return location;
	}

	@Override
	public void teleport(Location to)
	{
		location = to;
		System.out.println("[" + name + "] teleported to " + to);
	}

	@Override
	public PlayerInventory getInventory()
	{
		return this;
	}

	@Override
	public void addItem(ItemStack... items)
	{
		// Each stack is only printed; unlike Bukkit, nothing is stored and no map of leftover
		// items is returned.
		for (ItemStack item : items)
		{
			System.out.println("[" + name + "] +" + item.getAmount() + " " + item.getType());
		}
	}
}
