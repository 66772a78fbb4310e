/*
 * Drives the BlockCollector plug-in end to end through StandInServer's console. Each test feeds a
 * script of join, tick, break, revoke and command lines, captures everything printed to standard
 * output, and checks the text. Player messages print as "[name] text", breaks as "name broke X:
 * now Y" and item grants as "[name] +1 TYPE", so the order of lines in the output is the order of
 * events. Time moves only on tick lines, at 20 ticks a second, which is how the 120-second invite
 * and 60-second switch timeouts are reached. Each run builds a new server, which also becomes the
 * one Bukkit.getServer returns.
 */
package plugin.mfunGamer.BlockCollector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Each test loads the plug-in on the stand-in server as its console does, types console lines and
 * reads what comes back, with the colour codes left out.
 */
class MainTest
{
	/**
	 * The invite here is accepted before any tick, so its 120-second timer must never fire later,
	 * as acceptFormsThePairAndTeleportsTheMiner checks.
	 */
	private static final String[] PAIR = { "join alice", "join bob", "alice /mc-invite bob", "bob /mc-accept" };

	private static String run(String... lines) throws Exception
	{
		return run(null, lines);
	}

	/** As run, with another plug-in's listener registered after this plug-in's own. */
	private static String run(Listener other, String... lines) throws Exception
	{
		// Output is captured by swapping System.out, because players and the server print every
		// message there; autoflush and UTF-8 keep each § prefix intact for the regex at the end.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try
		{
			// Building a server loads plugin.yml's main class and enables it, which prints the
			// Enabled line before any script line runs.
			StandInServer server = new StandInServer();
			// Added after the constructor has enabled the plug-in, so among handlers of equal
			// priority the plug-in's own come first; the stable sort moves them only when
			// priorities differ.
			if (other != null)
			{
				server.registerEvents(other, null);
			}
			// A line that throws prints "Error: ..." and the script goes on, so a test sees
			// failures only through missing or extra output text.
			server.console(new BufferedReader(new StringReader(String.join("\n", lines))));
		}
		finally
		{
			// Restored in finally so a failing constructor or script does not leave later tests
			// printing into this buffer.
			System.setOut(old);
		}
		// Drops each § with the character after it, so "§aYou" becomes "You" and assertions can
		// ignore colours.
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	private static String paired(String... lines) throws Exception
	{
		return paired(null, lines);
	}

	/** alice leads and bob mines, then the lines run, with the other listener as in run. */
	private static String paired(Listener other, String... lines) throws Exception
	{
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and addAll on
		// it would throw.
		List<String> all = new ArrayList<String>(Arrays.asList(PAIR));
		all.addAll(Arrays.asList(lines));
		return run(other, all.toArray(new String[0]));
	}

	private static int count(String text, String part)
	{
		// Limit -1 keeps trailing empty pieces, so "a+1b+1" split on "+1" gives ["a","b",""], 3
		// pieces and 2 matches; quote stops "+" or "[" being read as regex.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void loadEnablesMainFromPluginYml() throws Exception
	{
		String out = run("join alice", "alice /mc-invite");
		// Name and version are read from plugin.yml by the constructor.
		assertTrue(out.startsWith("Enabled BlockCollector 1.0\n"));
		// /mc-invite without a player makes onCommand return false, so plugin.yml's usage is sent
		// with <command> replaced by the typed label.
		assertTrue(out.contains("[alice] /mc-invite <player>\n"));
	}

	@Test
	void inviteTimesOutAfter120SecondsAndDropsTheRequest() throws Exception
	{
		// 120 seconds are 2400 ticks: after 2399 the invite is still pending and carol's info
		// prints; the last tick fires the timeout, after which bob has nothing to accept and carol
		// may invite him.
		String out = run("join alice", "join bob", "join carol", "alice /mc-invite bob", "tick 2399", "carol /mc-info", "tick 1",
				"bob /mc-accept", "carol /mc-invite bob");
		assertTrue(out.contains("[bob] You have been invited to a Mine-Collector Pair by alice!"));
		assertTrue(out.contains("[alice] You successfully invited bob!"));
		// If a timeout message were missing, indexOf gives -1 and the comparison fails, so these
		// checks prove both that it appears and that it comes only after the 2400th tick.
		int info = out.indexOf("[carol] Mine-Collector Info:");
		assertTrue(info < out.indexOf("[bob] The request was automaticly denied after 120 seconds!"));
		assertTrue(info < out.indexOf("[alice] The request was automaticly denied after 120 seconds!"));
		assertTrue(out.contains("[bob] You do not have any pending requests!"));
		assertTrue(out.contains("[carol] You successfully invited bob!"));
	}

	@Test
	void inviteRefusals() throws Exception
	{
		// After alice's invite to bob, carol's invite hits the pending check; once bob accepts,
		// carol hits the team check and alice is refused because she is in a team herself.
		String out = run("join alice", "join bob", "join carol", "alice /mc-invite zed", "alice /mc-invite alice",
				"alice /mc-invite bob", "carol /mc-invite bob", "bob /mc-accept", "carol /mc-invite bob", "alice /mc-invite carol");
		assertTrue(out.contains("[alice] zed is not online!"));
		assertTrue(out.contains("[alice] You can not invite yourself!"));
		assertTrue(out.contains("[carol] Your partner does already have a pending request!"));
		assertTrue(out.contains("[carol] Your partner is already a Mine-Collector Team!"));
		assertTrue(out.contains("[alice] You are already a Mine-Collector Team!"));
	}

	@Test
	void acceptFormsThePairAndTeleportsTheMiner() throws Exception
	{
		// The 2400 ticks after accepting would fire the invite timeout had accept not stopped it;
		// the second accept finds nothing pending.
		String out = paired("tick 2400", "bob /mc-accept");
		assertTrue(out.contains("[bob] You are now in a Mine-Collector Team with alice\n[alice] You are now in a Mine-Collector Team with bob\n"
				+ "[bob] teleported to 0.0 64.0 0.0\n"));
		assertFalse(out.contains("automaticly denied"));
		assertTrue(out.contains("[bob] You do not have any pending requests!"));
	}

	@Test
	void denyTellsTheInviterAndSilencesTheTimeout() throws Exception
	{
		String out = run("join alice", "join bob", "alice /mc-invite bob", "bob /mc-deny", "tick 2400", "bob /mc-deny");
		assertTrue(out.contains("[alice] bob denied your Mine-Collecter request!\n[bob] You denied the Mine-Collector request!\n"));
		assertFalse(out.contains("automaticly denied"));
		// The deny refusal says "request" while accept's says "requests", so each is matched
		// exactly.
		assertTrue(out.contains("[bob] You do not have any pending request!"));
	}

	@Test
	void leaveDisbandsThePairAndDropsTheMinersWholeFilter() throws Exception
	{
		// Each disband is followed by a new pair with bob again as miner: first carol, whose
		// filter is empty and whose COAL_ORE break by bob gives nothing, then alice again after
		// carol added iron, and her filter is empty too.
		String out = paired("alice /mc-filter-add diamond coal", "bob /mc-leave", "alice /mc-leave", "join carol", "carol /mc-invite bob",
				"bob /mc-accept", "carol /mc-filter", "bob break COAL_ORE", "carol /mc-filter-add iron", "carol /mc-leave",
				"alice /mc-invite bob", "bob /mc-accept", "alice /mc-filter");
		// Both members hear of the disband, and alice's own leave right after is refused because
		// the pair is already gone.
		assertTrue(out.contains("[bob] Your Pair disbanded!\n[alice] Your Pair disbanded!\n[alice] You are not in a Pair!\n"));
		assertTrue(out.contains("[carol] Your filter does not contain any items!"));
		assertFalse(out.contains("[carol] +1"));
		assertTrue(out.endsWith("[alice] Your filter does not contain any items!\n"));
	}

	@Test
	void toggleTurnsInvitesOffAndOnAgain() throws Exception
	{
		// Each toggle flips bob's setting: the first turns invites off so alice is refused, the
		// second turns them on so her next invite succeeds.
		String out = run("join alice", "join bob", "bob /mc-toggle", "alice /mc-invite bob", "bob /mc-toggle", "alice /mc-invite bob");
		assertTrue(out.contains("[bob] Mine-Collector has been toggled for you."));
		assertTrue(out.contains("[alice] This player toggled Mine-Collector invites!"));
		assertTrue(out.contains("[bob] Mine-Collector has been enabled for you."));
		assertTrue(out.contains("[alice] You successfully invited bob!"));
	}

	@Test
	void filterShowsTheMinersListToBothMembers() throws Exception
	{
		String out = paired("join carol", "alice /mc-filter", "alice /mc-filter-add diamond", "alice /mc-filter", "bob /mc-filter",
				"carol /mc-filter");
		assertTrue(out.contains("[alice] Your filter does not contain any items!"));
		// A typed ore name is stored as its ore material, e.g. diamond as DIAMOND_ORE, and leader
		// and miner see the same list.
		assertTrue(out.contains("[alice] Your filter contains these items:\nDIAMOND_ORE\n[bob] Your filter contains these items:\nDIAMOND_ORE\n"));
		// carol never paired; this refusal is worded differently from the one for filter-add.
		assertTrue(out.contains("[carol] You are not in a MineCollector Pair!"));
	}

	@Test
	void filterAddAndRemoveTellBothMembers() throws Exception
	{
		String out = paired("alice /mc-filter-add diamond coal", "alice /mc-filter-remove coal", "alice /mc-filter");
		// The added name is echoed as typed, and every change is also told to bob.
		assertTrue(out.contains("[alice] You successfully added coal to your filter list\n[bob] coal was successfully added to your filter list!\n"));
		assertTrue(out.contains("[alice] You successfully removed coal from your filter list.\n[bob] coal has been removed from the filter list!\n"));
		// endsWith proves coal is gone while DIAMOND_ORE stays after the remove.
		assertTrue(out.endsWith("[alice] Your filter contains these items:\nDIAMOND_ORE\n"));
	}

	@Test
	void filterAddAndRemoveRules() throws Exception
	{
		// The ore list that follows any filter-add or filter-remove whose name is missing or not
		// one of these ores.
		String ores = "You can choose these Ores:\nDiamond Ore = Diamond\nGold Ore = Gold\nIron Ore = Iron\nCoal Ore = Coal\n";
		String out = paired("join carol", "alice /mc-filter-add", "alice /mc-filter-remove", "alice /mc-filter-add stone",
				"alice /mc-filter-remove stone", "alice /mc-filter-add diamond", "alice /mc-filter-add diamond coal",
				"bob /mc-filter-add iron", "bob /mc-filter-remove diamond", "carol /mc-filter-add iron");
		// Four lists for alice: after the bare add, the bare remove and each stone refusal; the
		// duplicate diamond gives its own message instead.
		assertEquals(4, count(out, "[alice] " + ores));
		assertTrue(out.contains("[alice] Could not add stone to the list!\n[alice] " + ores));
		assertTrue(out.contains("[alice] Could not remove stone from the list!\n[alice] " + ores));
		assertTrue(out.contains("[alice] This Material is already included in your list!"));
		// Once diamond is found already listed, coal in the same command is not added.
		assertFalse(out.contains("added coal"));
		// bob is the miner, not the leader, so both his add and his remove are refused; carol has
		// no team at all.
		assertEquals(2, count(out, "[bob] You are in no Mine-Collector Team or not the Leader of the Team!"));
		assertTrue(out.contains("[carol] You are in no Mine-Collector Team or not the Leader of the Team!"));
	}

	@Test
	void infoShowsTheHelp() throws Exception
	{
		String out = run("join alice", "alice /mc-info");
		assertTrue(out.contains("[alice] Mine-Collector Info:\nThis is the Mine-Collector plugin."));
		assertTrue(out.contains("/mc-switch-deny\nDeny the switch-request by the Leader!"));
	}

	@Test
	void switchAcceptSwapsRolesAndMovesTheFilter() throws Exception
	{
		// bob, still miner, cannot request and has nothing to accept; after alice requests and bob
		// accepts, the 1200 ticks fire no timeout, alice's break pays bob, and bob as leader may
		// now edit the filter.
		String out = paired("bob /mc-switch-request", "bob /mc-switch-accept", "alice /mc-filter-add diamond", "alice /mc-switch-request",
				"bob /mc-switch-accept", "tick 1200",
				"alice break DIAMOND_ORE", "bob /mc-filter-add coal", "bob /mc-switch-accept");
		assertTrue(out.contains("[bob] You are not in one of the current pairs or not the leader of your team!\n"
				+ "[bob] You do not have any pending switch requests!\n"));
		assertTrue(out.contains("[bob] Your partner requested to switch roles within your current Pair!"));
		assertTrue(out.contains("[bob] You successfully switched roles! You are now the Leader of the Team!\n"
				+ "[alice] You successfully switched roles! You are now the Miner of the Team!\n"));
		assertFalse(out.contains("automaticly denied"));
		// The item goes to the new leader and prints before the break line, because handlers run
		// before breakBlock prints; the filter alice set as leader still applies after the swap.
		assertTrue(out.contains("[bob] +1 DIAMOND\nalice broke DIAMOND_ORE: now AIR\n"));
		assertTrue(out.contains("[bob] You successfully added coal to your filter list"));
		assertTrue(out.contains("[bob] You do not have any pending switch requests!"));
	}

	@Test
	void switchDenyTellsTheLeaderAndOtherwiseTimesOutAfter60Seconds() throws Exception
	{
		// 60 seconds are 1200 ticks: the second request is still pending after 1199, bob's info
		// prints, and the next tick times it out; alice leaving her pair does not stop carol's
		// request to dave from timing out too.
		String out = paired("alice /mc-switch-request", "bob /mc-switch-deny", "tick 1200", "alice /mc-info", "alice /mc-switch-request",
				"tick 1199", "bob /mc-info", "tick 1", "bob /mc-switch-deny", "join carol", "join dave", "carol /mc-invite dave",
				"dave /mc-accept", "carol /mc-switch-request", "alice /mc-leave", "tick 1200", "dave /mc-switch-accept");
		assertTrue(out.contains("[alice] Your switch request got denied!\n[bob] You successfully denied the switch request!\n"));
		assertTrue(out.indexOf("[bob] Mine-Collector Info:") < out.indexOf("[bob] The request was automaticly denied after 60 seconds!"));
		assertTrue(out.contains("[alice] The request was automaticly denied after 60 seconds!"));
		assertTrue(out.contains("[bob] You do not have any pending switch requests!"));
		assertTrue(out.contains("[dave] The request was automaticly denied after 60 seconds!\n"));
		assertTrue(out.endsWith("[dave] You do not have any pending switch requests!\n"));
	}

	@Test
	void breakingAFilteredOreSendsItsItemToTheLeader() throws Exception
	{
		// Diamond and coal ore give DIAMOND and COAL, gold ore gives GOLD_ORE itself; iron is not
		// filtered, alice leads, and carol has no pair, so exactly three +1 lines appear.
		String out = paired("alice /mc-filter-add diamond coal gold", "bob break DIAMOND_ORE", "bob break COAL_ORE", "bob break GOLD_ORE",
				"bob break IRON_ORE", "alice break DIAMOND_ORE", "join carol", "carol break DIAMOND_ORE");
		assertTrue(out.contains("[alice] +1 DIAMOND\nbob broke DIAMOND_ORE: now AIR\n[alice] +1 COAL\nbob broke COAL_ORE: now AIR\n"
				+ "[alice] +1 GOLD_ORE\nbob broke GOLD_ORE: now AIR\nbob broke IRON_ORE: now AIR\nalice broke DIAMOND_ORE: now AIR\n"));
		assertTrue(out.endsWith("carol broke DIAMOND_ORE: now AIR\n"));
		assertEquals(3, count(out, "+1"));
	}

	/** Another plug-in that protects every block: it cancels each break at normal priority. */
	public static class Protection implements Listener
	{
		@EventHandler
		public void onBlockBreak(BlockBreakEvent event)
		{
			// Default NORMAL priority without ignoreCancelled, so this handler always runs and
			// every break stays cancelled.
			event.setCancelled(true);
		}
	}

	@Test
	void aBreakAnotherPluginCancelledIsLeftAlone() throws Exception
	{
		String out = paired(new Protection(), "alice /mc-filter-add diamond", "bob break DIAMOND_ORE");
		// Protection is registered after the plug-in, so this passes only if the plug-in's handler
		// runs later through a higher priority and then leaves the cancelled break alone, which
		// keeps the block as DIAMOND_ORE.
		assertTrue(out.endsWith("bob broke DIAMOND_ORE: now DIAMOND_ORE\n"));
		assertFalse(out.contains("+1"));
	}

	/**
	 * Each command with the permission it is expected to check; both tests below expect 12
	 * refusals, one per entry.
	 */
	private static final String[][] COMMANDS = { { "mc-invite", "mc.create.invite" }, { "mc-accept", "mc.create.accept" },
			{ "mc-deny", "mc.create.deny" }, { "mc-leave", "mc.create.leave" }, { "mc-toggle", "mc.toggle" },
			{ "mc-filter", "mc.filter.filter" }, { "mc-filter-add", "mc.filter.add" }, { "mc-filter-remove", "mc.filter.remove" },
			{ "mc-info", "mc.info" }, { "mc-switch-request", "mc.switch.request" }, { "mc-switch-accept", "mc.switch.accept" },
			{ "mc-switch-deny", "mc.switch.deny" } };

	@Test
	void everyCommandRefusesTheConsole() throws Exception
	{
		List<String> lines = new ArrayList<String>();
		for (String[] command : COMMANDS)
		{
			lines.add("/" + command[0]);
		}
		// The console sender is not a player, so every command must refuse it once.
		assertEquals(12, count(run(lines.toArray(new String[0])), "You can not perform this command from the console!"));
	}

	@Test
	void everyCommandChecksItsPermission() throws Exception
	{
		List<String> lines = new ArrayList<String>(List.of("join alice"));
		for (String[] command : COMMANDS)
		{
			// Revocations add up, so each command runs with its own permission and all earlier
			// ones removed.
			lines.add("alice revoke " + command[1]);
			lines.add("alice /" + command[0]);
		}
		assertEquals(12, count(run(lines.toArray(new String[0])), "[alice] You do not have the permission to perform this command!"));
	}

	@Test
	void getPlayernewMatchesTheDisplayNameIgnoringCase() throws Exception
	{
		// The server built by run stays reachable after it returns, since its constructor called
		// Bukkit.setServer; "aLICE" matching "Alice" shows case is ignored, and a name never
		// joined gives null.
		run("join Alice");
		assertEquals("Alice", Main.getPlayernew("aLICE").getDisplayName());
		assertNull(Main.getPlayernew("bob"));
	}
}
