// Stand-in for the Minecraft server's EntityPlayer: a player in the game and their statistics.
package net.minecraft.server.v1_7_R3;

public class EntityPlayer {

	private final String name;
	private final ServerStatisticManager statisticManager;

	public EntityPlayer(MinecraftServer server, String name) {
		this.name = name;
		this.statisticManager = new ServerStatisticManager(server);
	}

	public String getName() {
		return name;
	}

	public ServerStatisticManager getStatisticManager() {
		return statisticManager;
	}
}
