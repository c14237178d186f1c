/*
 * Starts the server in a temporary folder with the plug-in loaded from target/classes, feeds it
 * console lines, and checks what they print and what ends up in config.yml. Each test calls start
 * once. start may write config.yml first, then points System.out at a buffer and only then builds
 * the server, so the enable messages are caught too. Each run call executes its lines and drains
 * that buffer, so it returns only what those lines printed. restoreOutput puts the real standard
 * output back after every test.
 */
package me.telretec.limitachievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import me.telretec.limitachievements.players.PlayerManager;

import org.bukkit.craftbukkit.v1_7_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the stand-in server as its console does, with the plug-in loaded from this module's
 * built classes.
 */
public class LimitAchievementsTest {

	/**
	 * Gives every test a fresh root folder: plugins goes under it, and the server reads
	 * server.properties from that same root, the parent of the plugins folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Taken when JUnit builds the test instance, before start redirects System.out, so
	 * restoreOutput has the real stream to put back.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;
	/**
	 * Set by start even when it writes nothing, so the tests can later read, edit or delete the
	 * file the plug-in creates.
	 */
	private File config;

	/** Starts the server, config.yml holding the given lines unless there are none. */
	private String start(String... configLines) throws Exception {
		// newFolder throws when the folder already exists, so start can be called only once per
		// test.
		File plugins = folder.newFolder("plugins");
		config = new File(plugins, "LimitAchievements/config.yml");
		// With no lines the file stays missing, and the plug-in writes its default config when it
		// is enabled.
		if (configLines.length > 0) {
			config.getParentFile().mkdirs();
			Files.write(config.toPath(), Arrays.asList(configLines));
		}
		// Redirected before the server is built and the plug-ins are enabled, so their enable
		// messages land in the buffer; autoflush keeps println output from waiting in the
		// PrintStream.
		System.setOut(new PrintStream(out, true));
		server = new CraftServer(plugins);
		// A relative path, so the working directory must be this module for plugin.yml and the
		// plug-in classes to be found.
		server.getPluginManager().loadPlugins(new File("target/classes"));
		// Running no lines just returns and clears what startup printed.
		return run();
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) {
		for (String line : lines) {
			server.runLine(line);
		}
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Reset after each read, so consecutive calls never see each other's output.
		out.reset();
		return printed;
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	@Test
	public void enableWritesTheDefaultConfig() throws Exception {
		// matches has to cover the whole output, so enabling may print only this one line; \R
		// accepts both \n and \r\n endings.
		assertTrue(start().matches("LimitAchievements version [0-9.]+ has been enabled!\\R"));
		assertTrue(config().contains("enabled: true"));
		assertTrue(config().contains("- 'NETHER_PORTAL'"));
		assertTrue(config().contains("- 'BUILD_FURNACE'"));
	}

	@Test
	public void enableResolvesEnumNamesAndTitlesIgnoringCase() throws Exception {
		// The listed entries replace the default set; Bogus is reported and skipped while the
		// other entries still take effect, as the awards below show.
		assertTrue(start("enabled: true", "achievements-enabled:", "- hot TOPIC", "- mine_wood", "- Bogus").contains("There is no achievement by the name \"Bogus\""));
		String printed = run("join Steve", "award Steve BUILD_FURNACE", "award Steve MINE_WOOD", "award Steve NETHER_PORTAL");
		assertTrue(printed.contains("Steve has just earned the achievement [BUILD_FURNACE]"));
		assertTrue(printed.contains("Steve has just earned the achievement [MINE_WOOD]"));
		// The opening bracket matters: a silent grant would show NETHER_PORTAL last in the sent
		// list, after a comma, so only a broadcast gives "[NETHER_PORTAL]".
		assertFalse(printed.contains("[NETHER_PORTAL]"));
	}

	@Test
	public void enableSwitchedOffRegistersNothing() throws Exception {
		assertTrue(start("enabled: false").contains("Plugin is disabled in config."));
		// With the plug-in switched off, the award goes through the server untouched and is
		// announced.
		assertTrue(run("join Steve", "award Steve MINE_WOOD").contains("Steve has just earned the achievement [MINE_WOOD]"));
		assertFalse(run("la help").contains("LimitAchievements Help"));
	}

	@Test
	public void joinTracksAndQuitForgetsThePlayer() throws Exception {
		start();
		run("join Steve");
		// Fetched before quit, because the server removes the player from its map on quit and
		// getPlayer would then give null.
		CraftPlayer steve = server.getPlayer("Steve");
		assertNotNull(PlayerManager.getLAPlayer(steve));
		run("quit Steve");
		assertNull(PlayerManager.getLAPlayer(steve));
	}

	@Test
	public void unlistedAchievementIsGrantedSilently() throws Exception {
		start();
		String printed = run("join Steve", "award Steve MINE_WOOD");
		assertFalse(printed.contains("earned"));
		// Sent once, by the plug-in: the cancelled event keeps the server from awarding it again.
		assertEquals("Achievements sent to Steve: [MINE_WOOD]\n", printed.replace("\r", ""));
		// A listed achievement is still announced afterwards, so the silent grant leaves the
		// server's announcements on.
		assertTrue(run("award Steve BUILD_FURNACE").contains("Steve has just earned the achievement [BUILD_FURNACE]"));
	}

	@Test
	public void unlistedAchievementLeavesAnnouncementsOffWhenTheServerHasThemOff() throws Exception {
		// Written beside the plugins folder, where the server looks for it, and before start,
		// because the properties are read once when the server is built.
		Files.write(folder.newFile("server.properties").toPath(), Arrays.asList("announce-player-achievements=false"));
		start();
		// Neither the silent grant nor the listed award is announced, so the plug-in does not turn
		// the setting back on.
		assertFalse(run("join Steve", "award Steve MINE_WOOD", "award Steve BUILD_FURNACE").contains("earned"));
	}

	@Test
	public void helpIsTheSameUnderBothLabels() throws Exception {
		start();
		String help = run("la help");
		assertTrue(help.contains("LimitAchievements Help"));
		assertTrue(help.contains("/la remove <name> - removes achievement by name."));
		assertEquals(help, run("limitachievements help"));
	}

	@Test
	public void addlastEnablesThePlayersLastAchievement() throws Exception {
		start();
		// Both players are opped, because a player who is not an op is refused every subcommand.
		run("join Steve", "op Steve", "join Alex", "op Alex");
		assertTrue(run("as Steve la addlast").contains("You have not earned any achievements since you logged on!"));
		run("award Steve MINE_WOOD");
		assertTrue(run("as Steve la addlast").contains("\"MINE_WOOD\" has been enabled."));
		assertTrue(run("as Steve la addlast").contains("That achievement is already enabled!"));
		// The console has no last achievement of its own, so it is refused.
		assertTrue(run("la addlast").contains("You have to be an online user to use this command!"));
		// Alex is announced for what Steve enabled, so the enabled set is shared and not kept per
		// player.
		assertTrue(run("award Alex MINE_WOOD").contains("Alex has just earned the achievement [MINE_WOOD]"));
	}

	@Test
	public void addEnablesByNameIgnoringCase() throws Exception {
		start();
		// Lower-case input is accepted and echoed back as the constant name.
		assertTrue(run("la add mine_wood").contains("The achievement \"MINE_WOOD\" has been enabled."));
		assertTrue(run("join Steve", "award Steve MINE_WOOD").contains("Steve has just earned the achievement [MINE_WOOD]"));
		// An entry that names no constant is refused; BUILD_FURNACE, being in the default set, is
		// then reported as already enabled.
		assertTrue(run("la add Hot_Topic").contains("There is no achievement by the name \"Hot_Topic\""));
		assertTrue(run("la add BUILD_FURNACE").contains("The achievement \"BUILD_FURNACE\" is already enabled."));
	}

	@Test
	public void removeDisablesByName() throws Exception {
		start();
		assertTrue(run("la remove build_furnace").contains("The achievement \"BUILD_FURNACE\" has been disabled."));
		assertFalse(run("join Steve", "award Steve BUILD_FURNACE").contains("earned"));
		assertTrue(run("la remove Bogus").contains("There is no achievement by the name \"Bogus\""));
		// MINE_WOOD is not in the default set, so there is nothing to disable.
		assertTrue(run("la remove MINE_WOOD").contains("The achievement \"MINE_WOOD\" is not even enabled."));
	}

	@Test
	public void reloadReplacesTheSet() throws Exception {
		start();
		// Edited under the running plug-in; only la reload picks up the change.
		Files.write(config.toPath(), Arrays.asList("enabled: true", "achievements-enabled:", "- getting wood", "- Bogus"));
		String printed = run("la reload");
		assertTrue(printed.contains("There is no achievement by the name \"Bogus\""));
		assertTrue(printed.contains("Plugin successfully reloaded from disk."));
		printed = run("join Steve", "award Steve MINE_WOOD", "award Steve BUILD_FURNACE");
		assertTrue(printed.contains("Steve has just earned the achievement [MINE_WOOD]"));
		// BUILD_FURNACE was enabled by default and is now silent, so reload replaces the set
		// rather than adding to it.
		assertFalse(printed.contains("[BUILD_FURNACE]"));
	}

	@Test
	public void reloadSwitchedOffDisablesThePlugin() throws Exception {
		start();
		Files.write(config.toPath(), Arrays.asList("enabled: false"));
		String printed = run("la reload");
		assertTrue(printed.contains("It will now be disabled on the server."));
		assertTrue(printed.contains("LimitAchievements has been disabled!"));
		// The server skips the commands of a disabled plug-in, and disabling removed its
		// listeners, so the award below is left to the server alone.
		assertTrue(run("la help").contains("Unknown command"));
		assertTrue(run("join Steve", "award Steve MINE_WOOD").contains("Steve has just earned the achievement [MINE_WOOD]"));
	}

	@Test
	public void reloadReportsAMissingConfig() throws Exception {
		start();
		assertTrue(config.delete());
		assertTrue(run("la reload").contains("The config file doesn't exist!"));
		// The config had to be deleted first, since the folder can only be deleted once it is
		// empty.
		assertTrue(config.getParentFile().delete());
		assertTrue(run("la reload").contains("The plugin folder doesn't exist!"));
		// Both failed reloads keep the set in memory, so the default BUILD_FURNACE is still
		// announced.
		assertTrue(run("join Steve", "award Steve BUILD_FURNACE").contains("earned the achievement [BUILD_FURNACE]"));
	}

	@Test
	public void saveWritesTheSetByNameAndKeepsOtherKeys() throws Exception {
		// The free-text entry is saved under its constant name, and the unrelated key "other"
		// survives in its place.
		start("enabled: true", "other: kept", "achievements-enabled:", "- we need to go deeper");
		assertTrue(run("la save").contains("Plugin configuration successfully saved to disk."));
		// The text is compared exactly, so key order and the block layout are checked too; \r is
		// stripped for Windows line endings.
		assertEquals("enabled: true\nother: kept\nachievements-enabled:\n- NETHER_PORTAL\n", config().replace("\r", ""));
	}

	@Test
	public void saveCreatesAMissingConfig() throws Exception {
		start();
		// && deletes the folder only after the file, which must go first so that the folder is
		// empty.
		assertTrue(config.delete() && config.getParentFile().delete());
		// This changes only the in-memory set, so the saved list shows that save writes that set
		// and not the defaults.
		run("la remove NETHER_PORTAL");
		String printed = run("la save");
		assertTrue(printed.contains("The plugin folder doesn't exist! Creating a new one."));
		assertTrue(printed.contains("The config file doesn't exist! Creating a new one."));
		assertEquals("enabled: true\nachievements-enabled:\n- BUILD_FURNACE\n", config().replace("\r", ""));
	}

	@Test
	public void playersWhoAreNotOpAreRefused() throws Exception {
		start();
		run("join Steve");
		// Every subcommand, help included, is refused for a non-op; sub is passed as the assertion
		// message so that a failure names it.
		for (String sub : new String[] { "help", "addlast", "reload", "save", "add MINE_WOOD", "remove BUILD_FURNACE" }) {
			assertTrue(sub, run("as Steve la " + sub).contains("[Steve] You don't have permission to do that!"));
		}
		run("op Steve");
		// Messages to a player are printed with the player's name in brackets in front.
		assertTrue(run("as Steve la help").contains("[Steve] ========[ LimitAchievements Help ]========"));
	}

	@Test
	public void stopDisablesThePlugin() throws Exception {
		start();
		server.shutdown();
		// Shutting down disables the plug-in, which prints only this line; trim drops the line
		// break.
		assertEquals("LimitAchievements has been disabled!", run().trim());
	}
}
