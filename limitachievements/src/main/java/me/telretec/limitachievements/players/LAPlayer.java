/*
 * Pairs a Bukkit player with the last achievement recorded for them, which stays null until
 * PlayerListener stores one.
 */
package me.telretec.limitachievements.players;

import org.bukkit.Achievement;
import org.bukkit.entity.Player;

public class LAPlayer {
	
	private Player player;
	private Achievement lastAchievement = null;
	
	public LAPlayer(Player player){
		this.player = player;
	}
	
	public Player getPlayer(){
		return this.player;
	}
	
	public Achievement getLastAchievement(){
		return lastAchievement;
	}
	
	public void setLastAchievement(Achievement achievement){
		this.lastAchievement = achievement;
	}

}
