package me.telretec.limitachievements.listeners;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Set;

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

/**
 * Bukkit listener that lets whitelisted achievements go through as usual, while any other
 * achievement is written into the player's statistics with announcements switched off and its
 * event is then cancelled.
 */
public class PlayerListener implements Listener {
    /**
     * Static, so a change made through any instance or setAchievements applies to every listener;
     * it must be set before the first event, since contains is called on it directly.
     */
    private static Set<Achievement> achievements;

    public PlayerListener(Set<Achievement> achieve) {
        setAchievements(achieve);
    }

    /**
     * Keeps a reference to the given set, not a copy, so later edits to that set change which
     * achievements pass.
     */
    public static void setAchievements(Set<Achievement> achieve) {
        achievements = achieve;
    }

    public static Set<Achievement> getAchievements() {
        return achievements;
    }

    @EventHandler
    public void onPlayerAchievementAwardedEvent(PlayerAchievementAwardedEvent event) {
        Achievement achieve = event.getAchievement();

        //If it is an allowed achieve, award it
        if (achievements.contains(achieve)) {
            // Returning leaves the event uncancelled, so the server awards it the normal way.
            return;
        }

        //Get player
        CraftPlayer cplayer = (CraftPlayer) event.getPlayer();

        try {
            //Get properties of server.
            MinecraftServer server = ((CraftServer) Bukkit.getServer()).getServer();
            // Reflection reads the server's private property manager field; if that field name is
            // absent, NoSuchFieldException is thrown and caught below.
            Field property_manager = server.getClass().getDeclaredField("propertyManager");
            property_manager.setAccessible(true);
            PropertyManager propertyManager = (PropertyManager) property_manager.get(server);
            property_manager.setAccessible(false);
            Field properties_field = propertyManager.getClass().getDeclaredField("properties");
            properties_field.setAccessible(true);
            // This is the live Properties object, so edits to it change the running server's
            // setting.
            Properties properties = (Properties) properties_field.get(propertyManager);
            properties_field.setAccessible(false);

            //Disable broadcast, award player achievement silently, restore broadcast setting
            String announce = properties.getProperty("announce-player-achievements", "true");
            properties.setProperty("announce-player-achievements", "false");
                    // A value of 1 for the achievement's statistic records it as earned.
                    cplayer.getHandle().getStatisticManager().setStatistic(
                            cplayer.getHandle(), CraftStatistic.getNMSAchievement(achieve), 1
                    );
                    cplayer.getHandle().getStatisticManager().updateStatistics(cplayer.getHandle());
            // Puts back the value read before, true when the server has none.
            properties.setProperty("announce-player-achievements", announce);

            //To disable the event
            event.setCancelled(true);
        } catch (Exception e) {
            // On any failure the event stays uncancelled, because setCancelled is only reached
            // after the award succeeds.
            e.printStackTrace();
        }
    }
}
