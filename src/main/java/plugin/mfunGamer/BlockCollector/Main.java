/*
 * Runs a Bukkit plugin in which two players form a team of a leader and a miner through chat
 * commands, and in which each miner has a filter list of ore materials. All state lives in the
 * in-memory player and material lists declared below; onEnable passes the plugin instance to
 * EventListener. onCommand dispatches on the command name to one block per command, and each block
 * reads or rewrites those lists. Invites and role-switch requests each schedule a delayed sync
 * task that later inspects the lists to decide whether the request timed out.
 */
package plugin.mfunGamer.BlockCollector;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin
{
	
	// Pairs are stored as consecutive entries: leader at even index, miner at the following odd index
	ArrayList<Player> Pair = new ArrayList<Player>();
	/**
	 * Pending invites, stored as consecutive entries: the invitee at an even index and the inviter
	 * at the following odd index, as added by mc-invite.
	 */
	ArrayList<Player> Req = new ArrayList<Player>();
	/**
	 * Players who switched invites off with mc-toggle; mc-invite refuses to invite anyone listed
	 * here.
	 */
	ArrayList<Player> Tog = new ArrayList<Player>();
	/**
	 * Invitees who ran mc-deny; the invite timeout task removes a matching entry and then sends no
	 * timeout message.
	 */
	ArrayList<Player> Den = new ArrayList<Player>();
	/**
	 * Miners with a pending role-switch request, one entry per request and not paired with the
	 * leader.
	 */
	ArrayList<Player> SwReq = new ArrayList<Player>();
	/**
	 * Miners who denied a switch; the switch timeout task consumes one entry to stay silent.
	 */
	ArrayList<Player> SwDen = new ArrayList<Player>();
	
	// Filter entries: Blo.get(i) is a filtered material for the miner Bloplay.get(i)
	ArrayList<Material> Blo = new ArrayList<Material>();
	/**
	 * Both filter lists must be added to and removed from at the same index. A miner appears once
	 * per filtered material.
	 */
	ArrayList<Player> Bloplay = new ArrayList<Player>();
	
	@Override
	public void onEnable()
	{
		// EventListener receives the plugin instance, through which the package-private lists
		// above are reachable.
		new EventListener(this);
	}
	/**
	 * Scans the online players and returns the first whose display name equals the argument
	 * ignoring case, or null if none does. This matches shown names, unlike the getPlayer lookup
	 * used by mc-invite.
	 */
	public static Player getPlayernew(String playername)
	  {
		for(Player temp : Bukkit.getServer().getOnlinePlayers())
		{
		    String tempdisplayname = temp.getDisplayName();
		    if (tempdisplayname.equalsIgnoreCase(playername))
		    {
		      return temp;
		    }
		}
		return null;
	  }
	/**
	 * Each command has its own if block, and most return from inside it. A console sender leaves p
	 * null, so the first p.hasPermission call throws NullPointerException, and that block's catch
	 * handles it. Permission denials in blocks without a return fall through to the final return
	 * false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		Player p = null;
		if(sender instanceof Player)
		{
			p = (Player) sender;
		}

		if (cmd.getName().equalsIgnoreCase("mc-invite"))
		{
			try
			{
				if(p.hasPermission("mc.create.invite"))
				{
					// With no target name the method returns false, and Bukkit then shows the
					// command's usage text.
					if (args.length == 0)
					{
						return false;
					}
					Boolean hilf = false;
					// Uses Bukkit's name lookup; null means no online player matched.
					Player ziel = getServer().getPlayer(args[0]);
					if (ziel == null)
					{
						p.sendMessage(ChatColor.BLUE + args[0] + " is not online!");
						return true;
					}
					if (p == ziel)
					{
						p.sendMessage(ChatColor.BLUE + "You can not invite yourself!");
						return true;
					}
					// The refusal checks run in this order: target toggled invites off, inviter
					// already paired, target already paired, then target already in a pending
					// request.
					for (int x = 0; x < Tog.size(); x++)
					{
						if (Tog.get(x) == ziel)
						{
							hilf = true;
							p.sendMessage(ChatColor.RED + "This player toggled Mine-Collector invites!");
							return true;
						}
					}
					// Every Pair index is scanned, so being a leader or a miner both count as
					// already in a team.
					for (int x = 0; x < Pair.size(); x++)
					{
						if (Pair.get(x) == p)
						{
							hilf = true;
							p.sendMessage(ChatColor.BLUE + "You are already a Mine-Collector Team!");
							return true;
						}
						if (Pair.get(x) == ziel)
						{
							hilf = true;
							p.sendMessage(ChatColor.BLUE + "Your partner is already a Mine-Collector Team!");
							return true;
						}
					}
					// Req is scanned at every index, so the target is refused whether it is an
					// invitee or the inviter of another pending request.
					for (int x = 0; x < Req.size(); x++)
					{
						if (Req.get(x) == ziel)
						{
							hilf = true;
							p.sendMessage(ChatColor.BLUE + "Your partner does already have a pending request!");
							return true;
						}
					}
					if (hilf == false)
					{
						// The invitee goes first and the inviter second; mc-accept, mc-deny and
						// the timeout task all read Req in that order.
						Req.add(ziel);
						Req.add(p);
						String player = p.getDisplayName();
						ziel.sendMessage(ChatColor.BLUE + "You have been invited to a Mine-Collector Pair by " + player + "!" + "\n"
								+ "This request will automaticly be denied in " + ChatColor.YELLOW + "120" + ChatColor.BLUE + " seconds!"
								+ "\n" + "Type /mc-accept to accept the invitation!");
						p.sendMessage(ChatColor.BLUE + "You successfully invited " + args[0] + "! This request will automaticly be denied in " + ChatColor.YELLOW + "120" + ChatColor.BLUE + " seconds!");
						// Final copies let the anonymous Runnable capture both players.
						final Player zielf = ziel;
						final Player pf = p;
						BukkitScheduler sch = Bukkit.getServer().getScheduler();
						// 2400 ticks at 20 ticks per second is 120 seconds, matching the number in
						// the messages.
						sch.scheduleSyncDelayedTask(this, new Runnable()
						{
							public void run()
							{
								// The task stays silent if the invitee denied, which consumes the
								// Den entry, or if pf now leads zielf in Pair. Otherwise it
								// notifies both players and drops the pending request.
								Boolean hilf = false;
								for (int x = 0; x < Den.size(); x++)
								{
									if (Den.get(x) == zielf)
									{
										hilf = true;
										Den.remove(x); 
									}
								}
								// mc-accept puts the inviter at the even index, so pf at x with
								// zielf at x + 1 means the invite was accepted.
								for (int x = 0; x < Pair.size(); x += 2)
								{
									if (Pair.get(x) == pf && Pair.get(x + 1) == zielf)
									{
										hilf = true;
									}
								}
								if (hilf == false)
								{
									zielf.sendMessage(ChatColor.BLUE + "The request was automaticly denied after " + ChatColor.YELLOW + "120" + ChatColor.BLUE + " seconds!");
									pf.sendMessage(ChatColor.BLUE + "The request was automaticly denied after " + ChatColor.YELLOW + "120" + ChatColor.BLUE + " seconds!");
									// Removing x + 1 before x keeps index x pointing at the
									// invitee until both entries are gone.
									for (int x = 0; x < Req.size(); x += 2)
									{
										if (Req.get(x) == zielf && Req.get(x + 1) == pf)
										{
											Req.remove(x + 1);
											Req.remove(x);
										}
									}
								}
							}
						}, 2400L);
					}
					return true;
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				// Any NullPointerException raised inside the try lands here, not only the one
				// caused by a console sender.
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-accept"))
		{
			try
			{
				if(p.hasPermission("mc.create.accept"))
				{
					Boolean h = false;
					// Stepping by two visits only invitee slots. The first request found for p is
					// accepted, and the method returns right after it.
					for (int x = 0; x < Req.size(); x += 2)
					{
						if (Req.get(x) == p)
						{
							// The inviter becomes the leader at the even index and the accepting
							// player becomes the miner at the odd index.
							Pair.add(Req.get(x + 1));
							Pair.add(Req.get(x));
							p.sendMessage(ChatColor.BLUE + "You are now in a Mine-Collector Team with " + Req.get(x + 1).getDisplayName());
							Req.get(x + 1).sendMessage(ChatColor.BLUE + "You are now in a Mine-Collector Team with " + p.getDisplayName());
							// The new miner is teleported to the leader's current location.
							Location l  = Req.get(x + 1).getLocation();
							p.teleport(l);
							// The higher index is removed first so that x still names the invitee
							// slot.
							Req.remove(x + 1);
							Req.remove(x);
							h = true;
							return true;
						}
					}
					if (h == false)
					{
						p.sendMessage(ChatColor.BLUE + "You do not have any pending requests!");
					}
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-deny"))
		{
			try
			{
				if(p.hasPermission("mc.create.deny"))
				{
					Boolean h = false;
					// Unlike mc-accept, this loop does not return after a match, so it handles
					// every request addressed to p in one call.
					for (int x = 0; x < Req.size(); x += 2)
					{
						if (Req.get(x) == p)
						{
							String player = p.getDisplayName();
							Req.get(x + 1).sendMessage(ChatColor.BLUE + player + " denied your Mine-Collecter request!");
							Req.remove(x + 1);
							Req.remove(x);
							// The Den entry tells that invite's timeout task to skip its timeout
							// message.
							Den.add(p);
							h = true;
							p.sendMessage(ChatColor.BLUE + "You denied the Mine-Collector request!");
						}
					}
					if (h == false)
					{
						p.sendMessage(ChatColor.BLUE + "You do not have any pending request!");
					}
					return true;
				}
				else
					{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-leave"))
		{
			try
			{
				if(p.hasPermission("mc.create.leave"))
				{
					Boolean h = false;
					Player m = null;
					// A match in either slot disbands the pair, so either the leader or the miner
					// can leave.
					for (int x = 0; x < Pair.size(); x += 2)
					{
						if (Pair.get(x) == p || Pair.get(x + 1) == p)
						{
							m = Pair.get(x + 1);
							Pair.get(x + 1).sendMessage(ChatColor.BLUE + "Your Pair disbanded!");
							Pair.get(x).sendMessage(ChatColor.BLUE + "Your Pair disbanded!");
							// The miner slot is removed before the leader slot so that index x
							// stays valid.
							Pair.remove(x + 1);
							Pair.remove(x);
							h = true;
						}
					}
					if (h == true)
					{
						// The filter is keyed by the miner m, whoever left. Blo and Bloplay are
						// always removed at the same index so the two lists stay parallel.
						for (int x = 0; x < Bloplay.size(); x++)
						{
							if(Bloplay.get(x) == m)
							{
								Bloplay.remove(x);
								Blo.remove(x);
								x--;
							}
						}
					}
					if (h == false)
					{
						p.sendMessage(ChatColor.BLUE + "You are not in a Pair!");
					}
					return true;
				}
					else{p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-toggle"))
		{
			try
			{
				if(p.hasPermission("mc.toggle"))
				{
					Boolean hilf = false;
					// The toggle is a flip: if p is listed, removing it allows invites again;
					// otherwise adding it makes mc-invite refuse invites to p.
					for (int x = 0; x < Tog.size(); x++)
					{
						if (p == Tog.get(x))
						{
							Tog.remove(x);
							p.sendMessage(ChatColor.BLUE + "Mine-Collector has been enabled for you. Do /toggle again to retoggle it!");
							return true;
						}
					}
					if (hilf == false)
					{
						Tog.add(p);
						p.sendMessage(ChatColor.BLUE + "Mine-Collector has been toggled for you. Do /toggle again to untoggle!");
						return true;
					}
				}
				else{p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-filter"))
		{
			try
			{
				if(p.hasPermission("mc.filter.filter"))
				{
					Boolean hilf = false;
					Boolean hilf2 = false;
					String str = "";
					// Every index is checked, and the loop breaks at the first match, so p's
					// position decides whether it is the leader or the miner.
					for (int x = 0; x < Pair.size(); x++)
					{
						if (p == Pair.get(x))
						{
							// Even index means p is the leader, so the miner is the next entry
							Player s = null;
							// For an odd x, p is the miner, so s is p itself, and either member sees
							// the miner's filter.
							if (x % 2 == 0)
							{
								s = Pair.get(x + 1);
							}
							else
							{
								s = Pair.get(x);
							}
							// Collects every filter entry of the miner into one string. For
							// example, the entries (s, DIAMOND_ORE) and (s, COAL_ORE) give
							// "\nDIAMOND_ORE\nCOAL_ORE".
							for (int z = 0; z < Bloplay.size(); z++)
							{
								if (Bloplay.get(z) == s)
								{
									str = str + "\n" + Blo.get(z).toString();
									hilf2 = true;
								}
							}
							hilf = true;
							break;
						}
					}
					if (hilf == false)
					{
						p.sendMessage(ChatColor.BLUE + "You are not in a MineCollector Pair!");
						return true;
					}
					// Of the three outcomes, not paired, paired with an empty filter, and paired
					// with entries, exactly one message is sent.
					if (hilf == true && hilf2 == false)
					{
						p.sendMessage(ChatColor.BLUE + "Your filter does not contain any items!");
						return true;
					}
					if (hilf == true && hilf2 == true)
					{
						p.sendMessage(ChatColor.BLUE + "Your filter contains these items:" + str);
						return true;
					}
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-filter-add"))
		{
			try
			{
				if(p.hasPermission("mc.filter.add"))
				{
					Player fadd = null;
					// Only leader slots are checked, so a miner gets fadd null and is refused.
					// fadd is the miner because filter entries are keyed by the miner.
					for (int x = 0; x < Pair.size(); x += 2)
					{
						if (Pair.get(x) == p)
						{
							fadd = Pair.get(x + 1);
						}
					}
					if (fadd == null)
					{
						p.sendMessage(ChatColor.BLUE + "You are in no Mine-Collector Team or not the Leader of the Team!");
						return true;
					}
					if (args.length == 0)
					{
						p.sendMessage(ChatColor.BLUE + "You can choose these Ores:" + "\n" + "Diamond Ore = "
								+ "Diamond" + "\n" + "Gold Ore = " + "Gold" + "\n" + "Iron Ore = " + "Iron" + "\n" + "Coal Ore = "
								+ "Coal" + "");
						return true;
					}
					if (args.length != 0)
					{
						// Each argument is mapped on its own; a word other than the four ore names
						// leaves b null.
						for(int z = 0; z < args.length; z++)
						{
							Material b = null;
							if (args[z].equalsIgnoreCase("diamond"))
							{
								b = Material.DIAMOND_ORE;
							}
							if (args[z].equalsIgnoreCase("gold"))
							{
								b = Material.GOLD_ORE;
							}
							if (args[z].equalsIgnoreCase("iron"))
							{
								b = Material.IRON_ORE;
							}
							if (args[z].equalsIgnoreCase("coal"))
							{
								b = Material.COAL_ORE;
							}
							// A duplicate ends the whole command, so the arguments after it are
							// skipped. For example, "/mc-filter-add iron diamond" with iron
							// already listed adds nothing. A null b never matches, because only
							// non-null materials are stored.
							for (int x = 0; x < Bloplay.size(); x++)
							{
								if (Bloplay.get(x) == fadd && Blo.get(x) == b)
								{
									b = null;
									p.sendMessage(ChatColor.BLUE + "This Material is already included in your list! " + "Do /mc-filter to check your list!");
									return true;
								}
							}
							// Appending to both lists at the same moment keeps them aligned by
							// index.
							if (b != null)
							{
								Bloplay.add(fadd);
								Blo.add(b);
								p.sendMessage(ChatColor.BLUE + "You successfully added " + args[z] + " to your filter list");
								fadd.sendMessage(ChatColor.BLUE + args[z] + " was successfully added to your filter list!");
							}
							if (b == null)
							{
								p.sendMessage(ChatColor.BLUE + "Could not add " + args[z] + " to the list!");
								p.sendMessage(ChatColor.BLUE + "You can choose these Ores:" + "\n" + "Diamond Ore = "
										+ "Diamond" + "\n" + "Gold Ore = " + "Gold" + "\n" + "Iron Ore = " + "Iron" + "\n" + "Coal Ore = "
										+ "Coal" + "");
							}
						}
						return true;
					}
				}
					else{p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-filter-remove"))
		{
			try
			{
				if(p.hasPermission("mc.filter.remove"))
				{
					Player frem = null;
					// The same leader-only lookup as mc-filter-add: frem is the miner whose
					// entries are edited.
					for (int x = 0; x < Pair.size(); x += 2)
					{
						if (Pair.get(x) == p)
						{
							frem = Pair.get(x + 1);
						}
					}
					if (frem == null)
					{
						p.sendMessage(ChatColor.BLUE + "You are in no Mine-Collector Team or not the Leader of the Team!");
						return true;
					}
					if (args.length == 0)
					{
						p.sendMessage(ChatColor.BLUE + "You can choose these Ores:" + "\n" + "Diamond Ore = " + "Diamond" + "\n" + "Gold Ore = "
								+ "Gold" + "\n" + "Iron Ore = " + "Iron" + "\n" + "Coal Ore = " + "Coal" + "");
						return true;
					}
					if (args.length != 0)
					{
						for(int z = 0; z < args.length; z++)
						{
							Material b = null;
							if (args[z].equalsIgnoreCase("diamond"))
							{
								b = Material.DIAMOND_ORE;
							}
							if (args[z].equalsIgnoreCase("gold"))
							{
								b = Material.GOLD_ORE;
							}
							if (args[z].equalsIgnoreCase("iron"))
							{
								b = Material.IRON_ORE;
							}
							if (args[z].equalsIgnoreCase("coal"))
							{
								b = Material.COAL_ORE;
							}
							// An unknown word sends an error and the ore list, then the loop goes
							// on with the remaining arguments.
							if (b != null)
							{
								// Every entry matching this miner and material is removed from
								// both lists at the same index. A material that is not in the list
								// produces no message.
								for (int x = 0; x < Bloplay.size(); x++)
								{
									if (Bloplay.get(x) == frem && b == Blo.get(x))
									{
										Blo.remove(x);
										Bloplay.remove(x);
										p.sendMessage(ChatColor.BLUE + "You successfully removed " + args[z] + " from your filter list.");
										frem.sendMessage(ChatColor.BLUE + args[z] + " has been removed from the filter list!");
									}
								}
							}
							else
							{
								p.sendMessage(ChatColor.BLUE + "Could not remove " + args[z] + " from the list!");
								p.sendMessage(ChatColor.BLUE + "You can choose these Ores:" + "\n" + "Diamond Ore = " + "Diamond" + "\n"
										+ "Gold Ore = " + "Gold" + "\n" + "Iron Ore = " + "Iron" + "\n" + "Coal Ore = " + "Coal" + "");
							}
						}
						return true;
					}
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-info"))
		{
			try{
				// Sends fixed help text; no list is read or changed.
				if(p.hasPermission("mc.info"))
				{
					p.sendMessage(ChatColor.YELLOW + "Mine-Collector Info:" + "\n" + ChatColor.BLUE
							+ "This is the Mine-Collector plugin. It allows you to form Pairs of one Miner and one Leader. The Miner mines Blocks and all Blocks included in the"
							+ " Filter will be filtered out and will be added to the Leader's inventory. Many of the commands can only be issued by the Leader. The commands are:" + "\n"
							+ ChatColor.YELLOW + "/mc-invite <player>" + "\n" + ChatColor.BLUE + "You can invite a Player to a Pair with this command!" + "\n"
							+ ChatColor.YELLOW + "/mc-accept" + "\n" + ChatColor.BLUE + "Accept pending invitations with this command!" + "\n"
							+ ChatColor.YELLOW + "/mc-deny" + "\n" + ChatColor.BLUE + "Deny pending invitations with this command!" + "\n"
							+ ChatColor.YELLOW + "/mc-leave" + "\n" + ChatColor.BLUE + "Leave your current pair with this command!" + "\n"
							+ ChatColor.YELLOW + "/mc-toggle" + "\n" + ChatColor.BLUE + "Toggle invitations with this command!" + "\n"
							+ ChatColor.YELLOW + "/mc-filter" + "\n" + ChatColor.BLUE + "Lists all Materials in the filter of your Pair!" + "\n"
							+ ChatColor.YELLOW + "/mc-filter-add <Material> [Material] [Material] ..." + "\n" + ChatColor.BLUE + "Adds all given Materials to the "
							+ "filter of your Pair. List all filterable Materials with /mc-filter-add without any Materials given!" + "\n"
							+ ChatColor.YELLOW + "/mc-filter-remove <Material> [Material] [Material] ..." + "\n" + ChatColor.BLUE + "Removes all given Materials from the "
							+ "filter of your Pair. List all filterable Materials with /mc-filter-remove without any Materials given!" + "\n"
							+ ChatColor.YELLOW + "/mc-info" + "\n" + ChatColor.BLUE + "This does obviously display a general information about the plugin!" + "\n"
							+ ChatColor.YELLOW + "/mc-switch-request" + "\n" + ChatColor.BLUE + "Request a switch within the current Team!" + "\n"
							+ ChatColor.YELLOW + "/mc-switch-accept" + "\n" + ChatColor.BLUE + "Accept the switch-request by the Leader!" + "\n"
							+ ChatColor.YELLOW + "/mc-switch-deny" + "\n" + ChatColor.BLUE + "Deny the switch-request by the Leader!" + "\n\n" + ChatColor.GREEN + "This plugin was coded by " + ChatColor.RED + "ExampleDev!");
					return true;
				}
				else{p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-switch-request"))
		{
			try
			{
				if(p.hasPermission("mc.switch.request"))
				{
					// The loop steps by two, so sp is set only when p is a leader; it holds that
					// leader's miner.
					Player sp = null;
					for (int x = 0; x < Pair.size(); x++)
					{
						// Only the leader matches, and sp is taken from the miner slot.
						if (p == Pair.get(x))
						{
							sp = Pair.get(x + 1);
						}
						// This second increment makes the loop step by two, so x is always a
						// leader index and x + 1 is its miner.
						x++;
					}
					if (sp == null)
					{
						p.sendMessage(ChatColor.BLUE + "You are not in one of the current pairs or not the leader of your team!");
						return true;
					}
					if (sp != null)
					{
						// The request is recorded under the miner, who is the player that must
						// answer it with mc-switch-accept or mc-switch-deny.
						SwReq.add(sp);
						p.sendMessage(ChatColor.BLUE + "You successfully requested a switch within your Pair! This request will automaticly be denied in " + ChatColor.YELLOW + "60" + ChatColor.BLUE + " seconds!");
						sp.sendMessage(ChatColor.BLUE + "Your partner requested to switch roles within your current Pair!" + "\n" + "This request will automaticly be denied in " + ChatColor.YELLOW + "60" + ChatColor.BLUE + " seconds!" + "\n" + "Type /mc-switch-accept to accept the invitation!");
						final Player spf = sp;
						final Player pf = p;
						BukkitScheduler sch = Bukkit.getServer().getScheduler();
						// 1200 ticks at 20 ticks per second is 60 seconds, matching the messages.
						sch.scheduleSyncDelayedTask(this, new Runnable()
						{
							public void run()
							{
								// Only the first SwDen entry for spf is consumed, because of the
								// break.
								Boolean hilfd = false;
								for (int z = 0; z < SwDen.size(); z++)
								{
									if (SwDen.get(z) == spf)
									{
										hilfd = true;
										SwDen.remove(z); 
										break;
									}
								}
								// After an accepted switch the old leader sits in the miner slot,
								// so finding spf leading pf means the switch happened. A recorded
								// denial in SwDen also silences the timeout.
								for (int x = 0; x < Pair.size(); x += 2)
								{
									if (Pair.get(x) == spf && Pair.get(x + 1) == pf)
									{
										hilfd = true;
									}
								}
								if (hilfd == false)
								{
									spf.sendMessage(ChatColor.BLUE + "The request was automaticly denied after " + ChatColor.YELLOW + "60" + ChatColor.BLUE + " seconds!");
									pf.sendMessage(ChatColor.BLUE + "The request was automaticly denied after " + ChatColor.YELLOW + "60" + ChatColor.BLUE + " seconds!");
									// Drops one pending request for spf and ends the task.
									for (int v = 0; v < SwReq.size(); v++)
									{
										if (SwReq.get(v) == spf)
										{
											SwReq.remove(v);
											return;
										}	
									}
								}
							}
						}, 1200L);
						return true;
					}
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-switch-accept"))
		{
			try
			{
				if(p.hasPermission("mc.switch.accept"))
				{
					Player l = null;
					Boolean h = false;
					// One SwReq entry for p is consumed; without one the command stops here.
					for (int x = 0; x < SwReq.size(); x++)
					{
						if (SwReq.get(x) == p)
						{
							SwReq.remove(x);
							h = true;
							break;
						}
					}
					if (h == false)
					{
						p.sendMessage(ChatColor.BLUE + "You do not have any pending switch requests!");
						return true;
					}
					if (h == true)
					{
						// Starting at 1 and stepping by two visits only miner slots.
						for (int x = 1; x < Pair.size(); x += 2)
						{
							if (Pair.get(x) == p)
							{
								l = Pair.get(x - 1);
								// The roles are swapped in place, so the pair keeps its indices in
								// Pair.
								Pair.set(x - 1, p);
								Pair.set(x, l);
								p.sendMessage(ChatColor.BLUE + "You successfully switched roles! You are now the Leader of the Team!");
								l.sendMessage(ChatColor.BLUE + "You successfully switched roles! You are now the Miner of the Team!");
								// Filter entries move from the old miner to the new miner. For
								// example, Pair [A, B] with Bloplay [B, B] becomes Pair [B, A]
								// with Bloplay [A, A] after B accepts.
								for (int z = 0; z < Bloplay.size(); z++)
								{
									if (Bloplay.get(z) == p)
									{
										Bloplay.set(z, l);
									}
								}
								return true;
							}
						}
					}
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("mc-switch-deny"))
		{
			try
			{
				if(p.hasPermission("mc.switch.deny"))
				{
					Player l = null;
					Boolean h = false;
					for (int x = 0; x < SwReq.size(); x++)
					{
						if (SwReq.get(x) == p)
						{
							SwReq.remove(x);
							h = true;
							break;
						}
					}
					if (h == false)
					{
						p.sendMessage(ChatColor.BLUE + "You do not have any pending switch requests!");
						return true;
					}
					if (h == true)
					{
						// Finds the leader to notify; l stays null if p no longer holds a miner
						// slot.
						for (int x = 1; x < Pair.size(); x += 2)
						{
							if (Pair.get(x) == p)
							{
								l = Pair.get(x - 1);
								break;
							}
						}
						if (l != null)
						{
							l.sendMessage(ChatColor.BLUE + "Your switch request got denied!");
						}
						p.sendMessage(ChatColor.BLUE + "You successfully denied the switch request!");
						// Recording p in SwDen stops the switch timeout task from sending its
						// message.
						SwDen.add(p);
						return true;
					}
					return false;
				}
				else
				{
					p.sendMessage(ChatColor.BLUE + "You do not have the permission to perform this command!");
					// Unlike the other blocks, a permission denial here returns false directly,
					// which also makes Bukkit show the usage text.
					return false;
				}
			}
			catch (NullPointerException e)
			{
				System.out.print("You can not perform this command from the console!");
				return true;
			}
		}
		// Reached for unknown command names and for permission denials in blocks whose else branch
		// does not return. Returning false makes Bukkit show the command's usage.
		return false;
	}
}
