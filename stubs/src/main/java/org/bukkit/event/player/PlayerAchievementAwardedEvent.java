// Stand-in for Bukkit's org.bukkit.event.player.PlayerAchievementAwardedEvent: a player earns an
// achievement; when a listener cancels it, the server does not award it.
package org.bukkit.event.player;

import org.bukkit.Achievement;
import org.bukkit.entity.Player;

public class PlayerAchievementAwardedEvent extends PlayerEvent {

	private final Achievement achievement;
	private boolean cancelled;

	public PlayerAchievementAwardedEvent(Player player, Achievement achievement) {
		super(player);
		this.achievement = achievement;
	}

	public Achievement getAchievement() {
		return achievement;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
