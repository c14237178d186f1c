// Stand-in for CraftBukkit's CraftStatistic: maps Bukkit achievements to the server's own.
package org.bukkit.craftbukkit.v1_7_R3;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.v1_7_R3.Achievement;

public final class CraftStatistic {

	private static final Map<org.bukkit.Achievement, Achievement> achievements = new EnumMap<org.bukkit.Achievement, Achievement>(org.bukkit.Achievement.class);

	static {
		for (org.bukkit.Achievement achievement : org.bukkit.Achievement.values()) {
			// Each one is created here and named after the Bukkit constant, rather than taken from
			// the game's own achievements.
			achievements.put(achievement, new Achievement(achievement.name()));
		}
	}

	private CraftStatistic() {
	}

	public static Achievement getNMSAchievement(org.bukkit.Achievement achievement) {
		return achievements.get(achievement);
	}
}
