// Stand-in for the Minecraft server's ServerStatisticManager: a player's achievements, announced
// when earned while the announce-player-achievements property is on.
package net.minecraft.server.v1_7_R3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerStatisticManager {

	private final MinecraftServer server;
	private final Map<Achievement, Integer> statistics = new LinkedHashMap<Achievement, Integer>();

	public ServerStatisticManager(MinecraftServer server) {
		this.server = server;
	}

	public void setStatistic(EntityPlayer player, Achievement achievement, int value) {
		Integer previous = statistics.put(achievement, value);
		if (value > 0 && (previous == null || previous == 0) && server.getPropertyManager().getBoolean("announce-player-achievements", true)) {
			server.server.broadcastMessage(player.getName() + " has just earned the achievement [" + achievement.name + "]");
		}
	}

	/**
	 * Sends the player's achievements to their client; here they are printed.
	 */
	public void updateStatistics(EntityPlayer player) {
		List<String> earned = new ArrayList<String>();
		for (Map.Entry<Achievement, Integer> entry : statistics.entrySet()) {
			if (entry.getValue() > 0) {
				earned.add(entry.getKey().name);
			}
		}
		System.out.println("Achievements sent to " + player.getName() + ": " + earned);
	}
}
