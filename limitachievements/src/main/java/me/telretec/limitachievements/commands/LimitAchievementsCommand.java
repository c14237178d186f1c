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
import me.telretec.limitachievements.players.LAPlayer;
import me.telretec.limitachievements.players.PlayerManager;
import me.telretec.limitachievements.utils.Utils;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;


/**
 * Handles the /la subcommands. Each one is allowed by its own permission or by
 * limitachievements.*, and every error path sends a message and returns false.
 */
public class LimitAchievementsCommand extends BasicCommand {
	
	private static String MESSAGE_PREFIX = ChatColor.GOLD + "[LimitAchievements] " + ChatColor.YELLOW;
	
	public LimitAchievementsCommand() {
		super("la", "limitachievements");
	}

	/**
	 * Only one or two arguments are handled. Any other count, an unknown subcommand, help and a
	 * successful addlast all fall through to the final return true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		// If command used is of form "/la <something>"
		if (args.length == 1) {
			// If command used is of form "/la help"
			if (args[0].equalsIgnoreCase("help")) {
				// If user has permission to view help dialog
				if (sender.hasPermission("limitachievements.help") || sender.hasPermission("limitachievements.*")) {
					// Display help dialog
					sender.sendMessage(ChatColor.GOLD + "========[ " + ChatColor.YELLOW + "LimitAchievements Help" + ChatColor.GOLD + " ]========");
					sender.sendMessage(ChatColor.YELLOW + "/la reload" + ChatColor.GOLD + " - reloads limitachievements.");
					sender.sendMessage(ChatColor.YELLOW + "/la save" + ChatColor.GOLD + " - saves configuration to disk.");
					sender.sendMessage(ChatColor.YELLOW + "/la addlast" + ChatColor.GOLD + " - adds last earned achievement.");
					sender.sendMessage(ChatColor.YELLOW + "/la add <name>" + ChatColor.GOLD + " - adds achievement by name.");
					sender.sendMessage(ChatColor.YELLOW + "/la remove <name>" + ChatColor.GOLD + " - removes achievement by name.");
					sender.sendMessage(ChatColor.GOLD + "==========================================");
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
			// If command used is of form "/la addlast"
			else if (args[0].equalsIgnoreCase("addlast")) {
				// If user has permission to add the latest achievement
				if (sender.hasPermission("limitachievements.addlast") || sender.hasPermission("limitachievements.*")) {
					// Check if sender is a player
					if (!(sender instanceof Player)) {
						// Only a player has an LAPlayer holding a last achievement, so the console
						// and other senders are refused.
						sender.sendMessage(MESSAGE_PREFIX +  "You have to be an online user to use this command!");
						return false;
					}
					// Get LAPlayer from Player to get last achievement
					LAPlayer laPlayer = PlayerManager.getLAPlayer((Player) sender);
					if (laPlayer == null) {
						sender.sendMessage(MESSAGE_PREFIX + "Something went wrong when you tried to performed this command!");
						return false;
					}
					// Get last achievement that the player has earned since they logged in
					Achievement achievement = laPlayer.getLastAchievement();
					// Null means the player has earned nothing since logging on, so there is
					// nothing to add.
					if (achievement == null) {
						sender.sendMessage(MESSAGE_PREFIX + "You have not earned any achievements since you logged on!");
						return false;
					}
					// Check if achievement is already enabled
					if (PlayerListener.containsAchievement(achievement)) {
						sender.sendMessage(MESSAGE_PREFIX + "That achievement is already enabled!");
						return false;
					}
					// Add latest achievement and inform the sender that it has been enabled
					PlayerListener.addAchievement(achievement);
					sender.sendMessage(MESSAGE_PREFIX + ChatColor.AQUA + "\"" + achievement.toString() + "\" " + ChatColor.YELLOW + "has been enabled.");
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
			// If command used is of form "/la reload"
			else if (args[0].equalsIgnoreCase("reload")) {
				// If user has permission to reload
				if (sender.hasPermission("limitachievements.reload") || sender.hasPermission("limitachievements.*")) {
					sender.sendMessage(MESSAGE_PREFIX + ChatColor.YELLOW + "Reloading achievements from disk...");
					// Getting plugin folder
					File folder = LimitAchievements.getPlugin().getDataFolder();
					// Reload never creates the folder or the file. It only reads what is already
					// on disk.
					if (!folder.exists()) {
						sender.sendMessage(MESSAGE_PREFIX + "The plugin folder doesn't exist! Please restart the server and the plugin will generate a new one.");
						return false;
					}
					else {
						File file = new File(folder + "/config.yml");
						if (!file.exists()) {
							sender.sendMessage(MESSAGE_PREFIX + "The config file doesn't exist! Please restart the server and the plugin will generate a new one.");
							return false;
						}
						else {
							FileConfiguration config = new YamlConfiguration();
							try {
								config.load(file);
							} catch (Exception exception) {
								exception.printStackTrace();
								sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to load the config file.");
								return false;
							}
							// Disable the plugin if it is disabled in the config
							if (!config.getBoolean("enabled")) {
								sender.sendMessage(MESSAGE_PREFIX +  "The plugin is disabled in the config. It will now be disabled on the server.");
								// The plugin is disabled and the command counts as a success. The
								// achievement set is left untouched.
								Bukkit.getPluginManager().disablePlugin(LimitAchievements.getPlugin());
								return true;
							}
							// Load achievement translations
							InputStream is = getClass().getResourceAsStream("/resources/achievement-translations.yml");
							// If the translations resource is missing, the stream is null and this
							// constructor throws. Nothing here catches that.
							InputStreamReader isr = new InputStreamReader(is);
							FileConfiguration translations = YamlConfiguration.loadConfiguration(isr);
							// Prepare achievements map
							Map<String, Achievement> translationsMap = new HashMap<String, Achievement>() {
								// This is the same case-insensitive lookup as at startup. Each get
								// scans all keys, and among titles differing only by case the
								// iteration order decides which one wins.
								private static final long serialVersionUID = 1L;

								// Override lookups so keys are case-insensitive
								@Override
								public boolean containsKey(Object o) {
									// Check that key is string. If not then do nothing
									if (!(o instanceof String)) return false;
									// Iterate through keys and compare with ignore case
									for (String s : this.keySet()) {
										if (s.equalsIgnoreCase((String) o)) return true;
									}
									// Not found so return false
									return false;
								}

								@Override
								public Achievement get(Object o) {
									// Check that key is string. If not then do nothing
									if (!(o instanceof String)) return null;
									// Iterate through entry set to find correct entry to return
									for (Entry<String, Achievement> e : this.entrySet()) {
										if (e.getKey().equalsIgnoreCase((String) o)) return e.getValue();
									}
									// Not found so return null
									return null;
								}
							};
							// Fill achievements map with the translations
							if (translations != null) {
								// Keys are enum names and values are display titles, stored here
								// as title to achievement. Names Utils.getAchievement rejects are
								// skipped.
								for (String s : translations.getKeys(false)) {
									String title = translations.getString(s);
									Achievement a = Utils.getAchievement(s);
									if (a == null) {
										continue;
									}
									translationsMap.put(title, a);
								}
							}
							// Prepare Achievements to be enabled
							List<String> achievementStr = config.getStringList("achievements-enabled");
							// Unlike startup, a null list stops the reload, and the current
							// achievements stay as they are.
							if (achievementStr == null) {
								sender.sendMessage(MESSAGE_PREFIX + "Something is wrong with the achievements list in your config file. Please have a look.");
								return false;
							}
							// The new set replaces the old one only after every name is processed.
							// An unknown name is reported and dropped, but it does not stop the
							// reload.
							Set<Achievement> achievements = new HashSet<Achievement>();
							// Enum names are tried first, then translated titles. The set
							// collapses duplicates, so an achievement listed twice or under both
							// names is added once.
							for (String s : achievementStr) {
								Achievement a = Utils.getAchievement(s);
								// If a is not null then add
								if (a != null) {
									achievements.add(a);
								}
								// Seems not to be actual achievement enum name. Check if it's translated name
								else {
									a = translationsMap.get(s);
									// If a is not null then add
									if (a != null) {
										achievements.add(a);
									}
									// Not translated name, not enum name. No achievement by that name. Display err message to user
									else {
										sender.sendMessage(MESSAGE_PREFIX + "There is no achievement by the name \"" + s + "\"");
									}
								}
							}
							// Updating achievements
							PlayerListener.setAchievements(achievements);
							sender.sendMessage(MESSAGE_PREFIX + "Plugin successfully reloaded from disk.");
							return true;
						}
					}
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
			// If command used is of form "/la save"
			else if (args[0].equalsIgnoreCase("save")) {
				// If user has permission to save
				if (sender.hasPermission("limitachievements.save") || sender.hasPermission("limitachievements.*")) {
					sender.sendMessage(MESSAGE_PREFIX + ChatColor.YELLOW + "Saving achievements to disk...");
					// Getting plugin folder
					File folder = LimitAchievements.getPlugin().getDataFolder();
					// Unlike reload, save creates a missing folder and config file instead of
					// giving up.
					if (!folder.exists()) {
						sender.sendMessage(MESSAGE_PREFIX + "The plugin folder doesn't exist! Creating a new one.");
						if (!folder.mkdirs()) {
							sender.sendMessage(MESSAGE_PREFIX + "Folder could not be created!");
							return false;
						}
					} {
						File file = new File(folder + "/config.yml");
						if (!file.exists()) {
							sender.sendMessage(MESSAGE_PREFIX + "The config file doesn't exist! Creating a new one.");
							try {
								file.createNewFile();
							} catch (Exception exception) {
								exception.printStackTrace();
								sender.sendMessage(MESSAGE_PREFIX + "The config file could not be created!");
								return false;
							}
						}
							FileConfiguration config = new YamlConfiguration();
							try {
								config.load(file);
							} catch (Exception exception) {
								exception.printStackTrace();
								sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to load the config file.");
								return false;
							}
							// Check if file hasn't got necessary information
							if (!config.contains("enabled")) {
								try {
									// Defaults are written before the list is replaced so that the
									// saved file keeps an "enabled" key. Without that key, the
									// next startup would overwrite the file with the defaults and
									// discard the saved list.
									BufferedWriter out = new BufferedWriter(new FileWriter(file));
									out.write("#Write those achievements that should be enabled in the achievements-enabled list." + System.getProperty("line.separator"));
									out.append("enabled: true" + System.getProperty("line.separator"));
									out.append("achievements-enabled:" + System.getProperty("line.separator"));
									out.append("- 'NETHER_PORTAL'" + System.getProperty("line.separator"));
									out.append("- 'BUILD_FURNACE'");
									out.close();
									// Reload the file
									config.load(file);
								} catch (Exception exception) {
									exception.printStackTrace();
									sender.sendMessage(MESSAGE_PREFIX + "An error occured while trying to write to the config file.");
									return false;
								}
							}
							// Prepare Achievements to be saved
							List<String> achievementStr = new ArrayList<String>();
							// Achievements are stored by enum name through toString. Translated
							// titles written in the config are therefore replaced by enum names
							// after a save.
							for (Achievement a : PlayerListener.getAchievements()) {
								achievementStr.add(a.toString());
							}
							// Only the list key is replaced. "enabled" and any other keys loaded
							// from the file are written back as they were.
							config.set("achievements-enabled", achievementStr);
							try {
								config.save(file);
							} catch (Exception exception) {
								exception.printStackTrace();
								sender.sendMessage(MESSAGE_PREFIX + "An error occurred while trying to save the config file.");
								return false;
							}
							sender.sendMessage(MESSAGE_PREFIX + "Plugin configuration successfully saved to disk.");
							return true;
					}
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
			
		}
		// If command used is of the form "/la <something> <something2>"
		else if (args.length == 2) {
			// If command used is of form "/la add <name>"
			if (args[0].equalsIgnoreCase("add")) {
				// If user has permission to add an achievement
				if (sender.hasPermission("limitachievements.add") || sender.hasPermission("limitachievements.*")) {
					// Check if achievement exists
					Achievement achievement = Utils.getAchievement(args[1]);
					// Here add resolves names only through Utils.getAchievement. The translated
					// titles accepted in the config are not looked up.
					if (achievement == null) {
						// Couldn't get achievement by name. Display err message to user
						sender.sendMessage(MESSAGE_PREFIX + "There is no achievement by the name " + ChatColor.AQUA + "\"" + args[1] + "\" " + ChatColor.YELLOW + ".");
						return false;
					}
					// Check if achievement is already enabled
					if (PlayerListener.containsAchievement(achievement)) {
						sender.sendMessage(MESSAGE_PREFIX + "The achievement " + ChatColor.AQUA + "\"" + achievement.toString() + "\" " + ChatColor.YELLOW +"is already enabled.");
						return false;
					}
					// Add the achievement
					PlayerListener.addAchievement(achievement);
					sender.sendMessage(MESSAGE_PREFIX + "The achievement " + ChatColor.AQUA + "\"" + achievement.toString() + "\" " + ChatColor.YELLOW + "has been enabled.");
					return true;
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
			// If command used is of form "/la remove <name>"
			else if (args[0].equalsIgnoreCase("remove")) {
				// If user has permission to remove an achievement
				if (sender.hasPermission("limitachievements.remove") || sender.hasPermission("limitachievements.*")) {
					// Check if achievement exists
					Achievement achievement = Utils.getAchievement(args[1]);
					// Like add, remove accepts only names Utils.getAchievement resolves, not
					// translated titles.
					if (achievement == null) {
						// Couldn't get achievement by name. Display err message to user
						sender.sendMessage(MESSAGE_PREFIX + "There is no achievement by the name " + ChatColor.AQUA + "\"" + args[1] + "\" " + ChatColor.YELLOW + ".");
						return false;
					}
					// Check if achievement is enabled
					if (!PlayerListener.containsAchievement(achievement)) {
						// Removing an achievement that is not enabled is refused and reported
						// rather than silently ignored.
						sender.sendMessage(MESSAGE_PREFIX + "The achievement " + ChatColor.AQUA + "\"" + achievement.toString() + "\" " + ChatColor.YELLOW +"is not even enabled.");
						return false;
					}
					// Remove the achievement
					PlayerListener.removeAchievement(achievement);
					sender.sendMessage(MESSAGE_PREFIX + "The achievement " + ChatColor.AQUA + "\"" + achievement.toString() + "\" " + ChatColor.YELLOW + "has been disabled.");
					return true;
				}
				// Not enough permissions
				else {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
					return false;
				}
			}
		}
		return true;
	}

}
