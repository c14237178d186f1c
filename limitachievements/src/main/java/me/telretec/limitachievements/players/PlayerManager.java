/*
 * Holds a static set of LAPlayer wrappers: one is added per join, removed on quit and looked up by
 * its wrapped player.
 */
package me.telretec.limitachievements.players;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.entity.Player;

public class PlayerManager {
	
	private static Set<LAPlayer> players = new HashSet<LAPlayer>();
	
	public static void addPlayer(LAPlayer laPlayer){
		players.add(laPlayer);
	}
	
	public static void addPlayer(Player player){
		players.add(new LAPlayer(player));
	}

	/**
	 * Scans the set linearly and compares wrapped players with equals, returning the first match
	 * or null. LAPlayer does not override equals, so adding the same player twice creates two
	 * entries.
	 */
	public static LAPlayer getLAPlayer(Player player){
		Iterator<LAPlayer> itr = players.iterator();
		LAPlayer laPlayer;
		while(itr.hasNext()){
			laPlayer = itr.next();
			if(laPlayer.getPlayer().equals(player)){
				return laPlayer;
			}
		}
		
		return null;
	}
	
	public static void removePlayer(LAPlayer laPlayer){
		players.remove(laPlayer);
	}
	
}
