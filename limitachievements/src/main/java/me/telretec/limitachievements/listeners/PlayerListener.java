/*
 * Keeps PlayerManager in step with joins and quits, and changes how achievement awards are
 * handled. The static achievement set is shared by every listener instance and the static
 * accessors. For each uncancelled award to a tracked player, the achievement is stored as that
 * player's last one. If the achievement is not in the set, the statistic is set directly while
 * server announcements are switched off through reflection, and the event is cancelled.
 * Achievements in the set pass through unchanged.
 */
package me.telretec.limitachievements.listeners;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Set;

import me.telretec.limitachievements.players.LAPlayer;
import me.telretec.limitachievements.players.PlayerManager;

import net.minecraft.server.v1_7_R3.MinecraftServer;
import net.minecraft.server.v1_7_R3.PropertyManager;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.bukkit.craftbukkit.v1_7_R3.CraftStatistic;
import org.bukkit.craftbukkit.v1_7_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

	/**
	 * The constructor and setAchievements store the given set without copying it, so later changes
	 * through the accessors reach the caller's set. It stays null until one of them runs.
	 */
	private static Set<Achievement> achievements;

	public PlayerListener(Set<Achievement> achieve){
		achievements = achieve;
	}

	
	public static void addAchievement(Achievement achieve){
		achievements.add(achieve);
	}

	
	public static void removeAchievement(Achievement achieve){
		achievements.remove(achieve);
	}

	
	public static boolean containsAchievement(Achievement achieve){
		return achievements.contains(achieve);
	}
	
	public static void setAchievements(Set<Achievement> achieve){
		achievements = achieve;
	}
	
	public static Set<Achievement> getAchievements(){
		return achievements;
	}

	

	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event){
		PlayerManager.addPlayer(event.getPlayer());

	}
	
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event){
		// A player with no tracked entry is ignored, so removal never receives null.
		LAPlayer laPlayer = PlayerManager.getLAPlayer(event.getPlayer());
		if(laPlayer == null) return;
		PlayerManager.removePlayer(laPlayer);

	}

	
	@EventHandler
	public void onPlayerAchievementAwardedEvent(PlayerAchievementAwardedEvent event){

		// An award already cancelled by another listener is left alone and not recorded.
		if(event.isCancelled())return; 
		Achievement achieve = event.getAchievement();
		
		LAPlayer laPlayer = PlayerManager.getLAPlayer(event.getPlayer());
		if(laPlayer == null ) return;
		
		// Stored before the set check, so the last achievement is updated whether the award goes
		// through normally or is granted silently.
		laPlayer.setLastAchievement(achieve);
		if(!achievements.contains(achieve)){

			// Grant the achievement without a broadcast: announcements are switched off
			// in the server properties while the statistic is set, then the event is cancelled.
			CraftPlayer cplayer = (CraftPlayer)event.getPlayer();
			try {

				MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();
				// getDeclaredField looks only at fields declared on the server's runtime class
				// itself, not on its superclasses.
				Field property_manager = server.getClass().getDeclaredField("propertyManager");
				property_manager.setAccessible(true);
				PropertyManager propertyManager = (PropertyManager)property_manager.get(server);
				property_manager.setAccessible(false);
				Field properties_field = propertyManager.getClass().getDeclaredField("properties");
				properties_field.setAccessible(true);
				Properties properties = (Properties)properties_field.get(propertyManager);
				properties_field.setAccessible(false);
				// The server's own setting, true when it is not set, is put back afterwards.
				String announce = properties.getProperty("announce-player-achievements", "true");
				properties.setProperty("announce-player-achievements", "false");
				// Sets the achievement statistic to 1 and then sends the updated statistics to the
				// player, while announcements are off.
				cplayer.getHandle().getStatisticManager().setStatistic(cplayer.getHandle(), CraftStatistic.getNMSAchievement(achieve), 1);
				cplayer.getHandle().getStatisticManager().updateStatistics(cplayer.getHandle());
				properties.setProperty("announce-player-achievements", announce);
				// Cancelling stops the server's normal award, and with it the announcement.
				event.setCancelled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		

	}






}
