package me.telretec.limitachievements;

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

import me.telretec.limitachievements.commands.CommandManager;
import me.telretec.limitachievements.listeners.PlayerListener;
import me.telretec.limitachievements.utils.Utils;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class LimitAchievements extends JavaPlugin {

	private static LimitAchievements plugin;

	public static LimitAchievements getPlugin() {
		return plugin;
	}

	@Override
	public void onEnable() {
		// Set before anything else so that getPlugin() returns this instance to the command
		// handlers, even when enabling stops early below.
		plugin = this;
		File folder = getDataFolder();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder + "/config.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
		}
		FileConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
		// A file without the "enabled" key, including the empty one just created, is overwritten
		// whole with the defaults, and any other content is lost.
		if (!config.contains("enabled")) {
			try {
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
				return;
			}
		}
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");
		// Check if plugin is enabled
		if (!config.getBoolean("enabled")) {
			// Returning here leaves no listener and no commands registered, but the plugin itself
			// stays enabled.
			System.out.println("Plugin is disabled in config. Will not listen for any events.");
			return;
		}
		// Load achievement translations
		InputStream is = getClass().getResourceAsStream("/resources/achievement-translations.yml");
		InputStreamReader isr = new InputStreamReader(is);
		FileConfiguration translations = YamlConfiguration.loadConfiguration(isr);
		// Prepare achievements map
		Map<String, Achievement> translationsMap = new HashMap<String, Achievement>() {
			// Only get and containsKey ignore case. Each lookup scans every key, and put still
			// treats keys by exact case. If two titles differ only by case, the iteration order
			// decides which one get returns.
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
			// Each top-level key is an enum name and its value a display title. The map is
			// inverted to title to achievement, and keys Utils.getAchievement rejects are skipped.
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
		List<String> achievementsStr = config.getStringList("achievements-enabled");
		if (achievementsStr == null) {
			achievementsStr = new ArrayList<String>();
		}
		Set<Achievement> achievements = new HashSet<Achievement>();
		// Enum names are tried before translated titles. Listing an achievement twice, or by both
		// names, still enables it once.
		for (String s : achievementsStr) {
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
				// Not translated name, not enum name. No achievement by that name. Log err message to console
				else {
					System.out.println("There is no achievement by the name \"" + s + "\"");
				}
			}
		}
		// Register events
		Bukkit.getPluginManager().registerEvents(new PlayerListener(achievements), this);
		// Load commands
		CommandManager.load();
	}

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println(pdfFile.getName() + " has been disabled!");
	}
}
