// Stand-in for CraftBukkit's CraftServer: no worlds and no network, only the plug-ins, the online
// players and the console lines that drive them.
package org.bukkit.craftbukkit.v1_7_R3;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_7_R3.EntityPlayer;
import net.minecraft.server.v1_7_R3.MinecraftServer;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_7_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {

	private final MinecraftServer console;
	private final PluginManager pluginManager;
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final Set<String> ops = new HashSet<String>();

	/** The console has every permission; what it is sent prints on standard output. */
	private final CommandSender consoleSender = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** server.properties is read from the folder that holds the plug-ins folder. */
	public CraftServer(File pluginsFolder) {
		console = new MinecraftServer(this, new File(pluginsFolder.getAbsoluteFile().getParentFile(), "server.properties"));
		pluginManager = new PluginManager(pluginsFolder);
		Bukkit.setServer(this);
	}

	/** Prints a chat message without its colour codes. */
	public static void print(String message) {
		System.out.println(message.replaceAll(ChatColor.COLOR_CHAR + ".", ""));
	}

	public MinecraftServer getServer() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CraftPlayer getPlayer(String name) {
		return players.get(name);
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	/**
	 * Returns nothing and reaches every online player, whereas Bukkit returns the number of
	 * recipients.
	 */
	public void broadcastMessage(String message) {
		print(message);
		for (CraftPlayer player : players.values()) {
			player.sendMessage(message);
		}
	}

	/**
	 * Runs one console line: join, quit, op, as, award, or a plug-in command run by the console.
	 */
	public void runLine(String line) {
		String[] words = line.trim().split("\\s+");
		String name = words.length > 1 ? words[1] : "";
		CraftPlayer player = getPlayer(name);
		if (words[0].equals("join") && words.length == 2) {
			player = new CraftPlayer(this, new EntityPlayer(console, name));
			players.put(name, player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op") && words.length == 2) {
			ops.add(name);
			print("Opped " + name);
		} else if (!words[0].matches("quit|as|award")) {
			dispatchCommand(consoleSender, words);
		} else if (player == null) {
			print("Player " + name + " is not online");
		} else if (words[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(name);
		} else if (words[0].equals("as") && words.length > 2) {
			dispatchCommand(player, Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("award") && words.length == 3) {
			award(player, Achievement.valueOf(words[2].toUpperCase()));
		}
	}

	private void award(CraftPlayer player, Achievement achievement) {
		PlayerAchievementAwardedEvent event = new PlayerAchievementAwardedEvent(player, achievement);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			EntityPlayer handle = player.getHandle();
			handle.getStatisticManager().setStatistic(handle, CraftStatistic.getNMSAchievement(achievement), 1);
			handle.getStatisticManager().updateStatistics(handle);
		}
	}

	private void dispatchCommand(CommandSender sender, String[] words) {
		String label = words[0];
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			// A disabled plug-in's command is skipped and ends in "Unknown command"; in Bukkit,
			// running it throws a CommandException saying the plug-in is disabled.
			PluginCommand command = plugin.isEnabled() ? plugin.getCommand(label) : null;
			if (command != null) {
				CommandExecutor executor = command.getExecutor();
				// A missing executor also prints the usage here, whereas Bukkit's PluginCommand
				// falls back to its own plug-in as the executor.
				if ((executor == null || !executor.onCommand(sender, command, label, args)) && !command.getUsage().isEmpty()) {
					sender.sendMessage(command.getUsage().replace("<command>", label));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	/** Disables every enabled plug-in, as the server does when it stops. */
	public void shutdown() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
	}
}
