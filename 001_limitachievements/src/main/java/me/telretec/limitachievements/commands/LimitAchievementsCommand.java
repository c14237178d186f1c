/*
 * Handles the /la and /limitachievements commands, which act on exactly one argument. help prints
 * usage; reload rebuilds the enabled achievement set from config.yml and passes it to
 * PlayerListener.setAchievements; save writes the set from PlayerListener.getAchievements back
 * under achievements-enabled. Reload repeats the parsing done at enable, including the
 * case-insensitive title map, but reports problems to the sender and does not create missing
 * files. Save does create the folder and file, and it writes the default config when the enabled
 * key is missing.
 */
package me.telretec.limitachievements.commands;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.telretec.limitachievements.LimitAchievements;
import me.telretec.limitachievements.listeners.PlayerListener;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LimitAchievementsCommand extends BasicCommand {

	public LimitAchievementsCommand() {
		// Both labels are passed to BasicCommand, which only forwards calls whose label matches
		// one of them, ignoring case.
		super("la", "limitachievements");
	}
	
	private static String MESSAGE_PREFIX = ChatColor.GOLD + "[LimitAchievements] " + ChatColor.YELLOW;

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		// Any other argument count, or an unrecognised single argument, falls through to return
		// true with no message.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.GOLD +"========[ " + ChatColor.YELLOW + "LimitAchievements Help" + ChatColor.GOLD + " ]========");
				sender.sendMessage(ChatColor.YELLOW + "/la reload" + ChatColor.GOLD + " - reloads limitachievements.");
				sender.sendMessage(ChatColor.YELLOW + "/la save" + ChatColor.GOLD + " - saves configuration to disk.");
				sender.sendMessage(ChatColor.GOLD + "==========================================");
			} else
				
			if (args[0].equalsIgnoreCase("reload")) {
				sender.sendMessage(MESSAGE_PREFIX + ChatColor.YELLOW + "Reloading achievements from disk...");
				File folder = LimitAchievements.getPlugin().getDataFolder();
				if (!folder.exists()) {
					sender.sendMessage(MESSAGE_PREFIX + "The plugin folder doesn't exist! Please restart the server and the plugin will generate a new one.");
					// Returning false from a Bukkit command makes the server also show the
					// command's usage text.
					return false;
				}
				File file = new File(folder + "/config.yml");
				if (!file.exists()) {
					sender.sendMessage(MESSAGE_PREFIX + "The config file doesn't exist! Please restart the server and the plugin will generate a new one.");
					return false;
				}
				FileConfiguration config = new YamlConfiguration();
				try {
					config.load(file);
				} catch (Exception e) {
					e.printStackTrace();
					sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to load the config file.");
					return false;
				}
				// A missing or false enabled key disables the whole plugin through the plugin
				// manager instead of rebuilding the set.
				if (!config.getBoolean("enabled")) {
					sender.sendMessage(MESSAGE_PREFIX + "The plugin is disabled in the config. It will now be disabled on the server.");
					Bukkit.getPluginManager().disablePlugin(LimitAchievements.getPlugin());
					return true;
				}
				
				InputStream is = getClass().getResourceAsStream("/resources/achievement-translations.yml");
				InputStreamReader isr = new InputStreamReader(is);
				FileConfiguration translations = YamlConfiguration.loadConfiguration(isr);
				// This is the same lookup as at enable: get compares each stored title to the
				// argument, ignoring case.
				Map<String, Achievement> translationsMap = new HashMap<String, Achievement>() {
					private static final long serialVersionUID = 1L;

					@Override
					public boolean containsKey(Object obj) {
						if (!(obj instanceof String)) return false;
						for (String str : keySet()) {
							if (str.equalsIgnoreCase((String)obj)) return true;
						}
						return false;
					}
					
					@Override
					public Achievement get(Object obj) {
						if (!(obj instanceof String)) return null;
						for (Map.Entry<String, Achievement> entry : entrySet()) {
							if (entry.getKey().equalsIgnoreCase((String)obj)) return entry.getValue();
						}
						return null;
					}
				};
				if (translations != null) {
					for (String key : translations.getKeys(false)) {
						String title = translations.getString(key);
						Achievement a = Achievement.valueOf(key);
						if (a == null) continue;
						translationsMap.put(title, a);
					}
				}
				
				// Only a null list is rejected; an empty list yields an empty set, and the reload
				// still succeeds.
				List<String> achievementStr = config.getStringList("achievements-enabled");
				if (achievementStr == null) {
					sender.sendMessage(MESSAGE_PREFIX + "Something is wrong with the achievements list in your config file. Please have a look.");
					return false;
				}
				Set<Achievement> achievements = new HashSet<Achievement>();
				// Unknown names are reported to the sender one by one and skipped, so the reload
				// still succeeds with the names that did match.
				for (String s : achievementStr) {
					Achievement a = null;
					try {
						a = Achievement.valueOf(s);
					} catch (IllegalArgumentException e) {
						// not an enum name; try the translated titles below
					}
					if (a != null) {
						achievements.add(a);
						continue;
					}
					a = translationsMap.get(s);
					if (a != null) {
						achievements.add(a);
						continue;
					}
					sender.sendMessage(MESSAGE_PREFIX + "There is no achievement by the name \"" + s + "\"");
				}
				
				// The set goes to the listener's static setter; no new listener is registered
				// here.
				PlayerListener.setAchievements(achievements);
				sender.sendMessage(MESSAGE_PREFIX + "Plugin successfully reloaded from disk.");
				return true;
			} else
				
			if (args[0].equalsIgnoreCase("save")) {
				sender.sendMessage(MESSAGE_PREFIX + ChatColor.YELLOW + "Saving achievements to disk...");
				
				File folder = LimitAchievements.getPlugin().getDataFolder();
				if (!folder.exists()) {
					sender.sendMessage(MESSAGE_PREFIX + "The plugin folder doesn't exist! Creating a new one.");
					if (!folder.mkdirs()) {
						sender.sendMessage(MESSAGE_PREFIX + "Folder could not be created!");
						return false;
					}
				}
				File file = new File(folder + "/config.yml");
				if (!file.exists()) {
					sender.sendMessage(MESSAGE_PREFIX + "The config file doesn't exist! Creating a new one.");
					try {
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
						sender.sendMessage(MESSAGE_PREFIX + "The config file could not be created!");
						return false;
					}
				}
				FileConfiguration config = new YamlConfiguration();
				try {
					config.load(file);
				} catch (Exception e) {
					e.printStackTrace();
					sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to load the config file.");
					return false;
				}
				// As at enable, a file without the enabled key is overwritten by the default text
				// before the list is replaced below.
				if (!config.contains("enabled")) {
					try {
						BufferedWriter out = new BufferedWriter(new FileWriter(file));
						out.write("#Write those achievements that should be enabled in the achievements-enabled list."+System.getProperty("line.separator"));
						out.append("enabled: true"+System.getProperty("line.separator"));
						out.append("achievements-enabled:"+System.getProperty("line.separator"));
						out.append("- 'NETHER_PORTAL'"+System.getProperty("line.separator"));
						out.append("- 'BUILD_FURNACE'");
						out.close();
						config.load(file);
					} catch (Exception e) {
						e.printStackTrace();
						sender.sendMessage(MESSAGE_PREFIX + "An error occured while trying to write to the config file.");
						return false;
					}
				}
				// The listener's achievements are written by enum name. config.set replaces the
				// whole key with that list.
				List<String> achievementStr = new ArrayList<String>();
				// An entry that matched a translated title in config.yml comes back here as an
				// Achievement, so after a save the file lists it by enum name instead of by title.
				// The list also follows the set's iteration order rather than the order the file
				// had.
				for (Achievement a : PlayerListener.getAchievements()) {
					achievementStr.add(a.toString());
				}
				config.set("achievements-enabled", achievementStr);
				try {
					// If this fails, a default config written just above stays on disk.
					config.save(file);
				} catch (Exception e) {
					e.printStackTrace();
					sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to save the config file.");
					return false;
				}
				
				sender.sendMessage(MESSAGE_PREFIX + "Plugin configuration successfully saved to disk.");
				return true;
			}
		}
		// Reached for help and for every input not handled above.
		return true;
	}

}
