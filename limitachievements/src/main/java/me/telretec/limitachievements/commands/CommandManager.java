/*
 * Binds a separate LimitAchievementsCommand executor to each of the la and limitachievements
 * commands; it is called from onEnable.
 */
package me.telretec.limitachievements.commands;

import me.telretec.limitachievements.LimitAchievements;

public class CommandManager {
	
	public static void load() {
		LimitAchievements.getPlugin().getCommand("la").setExecutor(new LimitAchievementsCommand());
		LimitAchievements.getPlugin().getCommand("limitachievements").setExecutor(new LimitAchievementsCommand());
	}
	
}
