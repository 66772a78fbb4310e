// Stand-in for a server that hosts Bukkit plug-ins, since none is served here: it loads the
// plug-in that plugin.yml names, dispatches commands, fires block breaks, ticks the scheduler,
// and its main is a console that reads lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler
{
	private record Handler(Listener listener, Method method)
	{
	}

	private record Task(long due, Runnable task)
	{
	}

	private final List<StandInPlayer> players = new ArrayList<StandInPlayer>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Set<String> granted = new HashSet<String>();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = message -> System.out.println(message);
	private long ticks;

	/** Loads the plug-in from the plugin.yml on the classpath, hands it this server and enables it. */
	@SuppressWarnings("unchecked")
	public StandInServer() throws ReflectiveOperationException
	{
		Bukkit.setServer(this);
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
		for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet())
		{
			if (Boolean.TRUE.equals(permission.getValue().get("default")))
			{
				granted.add(permission.getKey());
			}
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this);
		plugin.onEnable();
		System.out.println("Enabled " + yml.get("name") + " " + yml.get("version"));
	}

	public static void main(String[] args) throws Exception
	{
		new StandInServer().console(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Carries out each line until the input ends; a line that fails is printed and the next one runs. */
	public void console(BufferedReader in) throws IOException
	{
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			try
			{
				handle(line.trim());
			}
			catch (Exception e)
			{
				System.out.println("Error: " + e);
			}
		}
	}

	private void handle(String line) throws ReflectiveOperationException
	{
		String[] words = line.split("\\s+", 3);
		if (line.isEmpty())
		{
			return;
		}
		if (line.startsWith("/"))
		{
			dispatch(console, line.substring(1));
		}
		else if (words[0].equals("join"))
		{
			StandInPlayer player = new StandInPlayer(words[1], new Location(100 * players.size(), 64, 0), granted);
			players.add(player);
			System.out.println(words[1] + " joined at " + player.getLocation());
		}
		else if (words[0].equals("tick"))
		{
			tick(Integer.parseInt(words[1]));
		}
		else
		{
			StandInPlayer player = getPlayer(words[0]);
			String rest = line.substring(words[0].length()).trim();
			if (player == null)
			{
				throw new IllegalArgumentException(words[0] + " is not online");
			}
			if (rest.startsWith("/"))
			{
				dispatch(player, rest.substring(1));
			}
			else if (words[1].equals("break"))
			{
				breakBlock(player, Material.valueOf(words[2]));
			}
			else if (words[1].equals("revoke"))
			{
				player.revoke(words[2]);
			}
			else
			{
				throw new IllegalArgumentException("unknown line: " + line);
			}
		}
	}

	/** Passes a typed command to the plug-in; its usage goes back when onCommand returns false. */
	private void dispatch(CommandSender sender, String typed)
	{
		String[] words = typed.trim().split("\\s+");
		String label = words[0];
		String name = label.toLowerCase();
		// Only the command's own name is looked up; unlike Bukkit, aliases are not resolved and no
		// permission in plugin.yml is checked before onCommand runs.
		Map<String, Object> command = commands.get(name);
		if (command == null)
		{
			sender.sendMessage("Unknown command: /" + label);
			return;
		}
		if (!plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 1, words.length)))
		{
			sender.sendMessage(((String) command.get("usage")).replace("<command>", label));
		}
	}

	private void breakBlock(StandInPlayer player, Material material) throws ReflectiveOperationException
	{
		Block block = new Block(material);
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		for (Handler handler : handlers)
		{
			if (handler.method().getParameterTypes()[0].isInstance(event)
					&& !(event.isCancelled() && handler.method().getAnnotation(EventHandler.class).ignoreCancelled()))
			{
				// An exception from a handler ends the loop and the whole line, so later handlers
				// and the block change are skipped; Bukkit logs a failing handler and goes on with
				// the rest.
				handler.method().invoke(handler.listener(), event);
			}
		}
		if (!event.isCancelled())
		{
			block.setType(Material.AIR);
		}
		System.out.println(player.getDisplayName() + " broke " + material + ": now " + block.getType());
	}

	private void tick(int count)
	{
		for (int i = 0; i < count; i++)
		{
			ticks++;
			for (Task task : new ArrayList<Task>(tasks))
			{
				if (task.due() <= ticks)
				{
					tasks.remove(task);
					try
					{
						task.task().run();
					}
					catch (RuntimeException e)
					{
						System.out.println("Error in a task: " + e);
					}
				}
			}
		}
	}

	@Override
	public List<StandInPlayer> getOnlinePlayers()
	{
		return players;
	}

	@Override
	public StandInPlayer getPlayer(String name)
	{
		for (StandInPlayer player : players)
		{
			// Only a whole name matches here, while Bukkit's getPlayer also accepts a unique name
			// prefix.
			if (player.getDisplayName().equalsIgnoreCase(name))
			{
				return player;
			}
		}
		return null;
	}

	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}

	@Override
	public BukkitScheduler getScheduler()
	{
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner)
	{
		// Only public methods are scanned, whereas Bukkit also registers the listener class's own
		// non-public handlers.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class))
			{
				handlers.add(new Handler(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	@Override
	public void scheduleSyncDelayedTask(Plugin owner, Runnable task, long delay)
	{
		// Bukkit returns a task id here; this stub returns nothing.
		tasks.add(new Task(ticks + delay, task));
	}
}
