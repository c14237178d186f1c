/*
 * Sets the plugin up when the server enables it. It makes sure a config.yml exists in the data
 * folder and writes a default one when the enabled key is missing. If enabled is true, it turns
 * the achievements-enabled list into a set of Achievement values, hands that set to a new
 * PlayerListener, and then registers the commands. Each entry is matched first as an exact enum
 * name, then against titles from a bundled translations resource.
 */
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

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class LimitAchievements extends JavaPlugin {
	
	private static LimitAchievements plugin;
	
	/**
	 * Returns null until onEnable has run, since only onEnable assigns the field.
	 */
	public static LimitAchievements getPlugin() {
		return plugin;
	}
	
	public void onEnable() {
		// Must come before CommandManager.load below, which reaches the plugin through getPlugin.
		plugin = this;
		
		File folder = getDataFolder();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder + "/config.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here ends onEnable early, so neither the listener nor the commands
				// are registered.
				return;
			}
		}
		FileConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A file without the enabled key is overwritten with the default config and then reloaded,
		// whether it was new and empty or held other text.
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
				return;
			}
		}
		
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");
		
		if (!config.getBoolean("enabled")) {
			System.out.println("Plugin is disabled in config. Will not listen for any events.");
			return;
		} else {
			InputStream is = getClass().getResourceAsStream("/resources/achievement-translations.yml");
			InputStreamReader isr = new InputStreamReader(is);
			FileConfiguration translations = YamlConfiguration.loadConfiguration(isr);
			// get and containsKey scan every entry and compare keys ignoring case, so a title
			// stored as "Abc Def" is found by "abc def"; put still hashes the exact key.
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
				// Each top-level key is read as an Achievement enum name and its string value as
				// that achievement's title, and the map is filled from title to achievement.
				for (String key : translations.getKeys(false)) {
					String title = translations.getString(key);
					Achievement a = Achievement.valueOf(key);
					if (a == null) continue;
					translationsMap.put(title, a);
				}
			}
			
			List<String> achievementsStr = config.getStringList("achievements-enabled");
			if (achievementsStr == null) achievementsStr = new ArrayList<String>();
			Set<Achievement> achievements = new HashSet<Achievement>();
			// valueOf is case-sensitive, so "NETHER_PORTAL" matches directly while "nether_portal"
			// falls through to the title lookup; a duplicate entry is absorbed by the set.
			for (String s : achievementsStr) {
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
				System.out.println("There is no achievement by the name \""+ s +"\"");
			}
			
			Bukkit.getPluginManager().registerEvents(new PlayerListener(achievements), this);
			
			CommandManager.load();
		}
	}
	
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println(pdfFile.getName() + " has been disabled!");
	}
}
