// Stand-in for the Minecraft server's MinecraftServer: the game server behind the CraftServer.
package net.minecraft.server.v1_7_R3;

import org.bukkit.craftbukkit.v1_7_R3.CraftServer;

public class MinecraftServer {

	public final CraftServer server;
	private final PropertyManager propertyManager = new PropertyManager();

	public MinecraftServer(CraftServer server) {
		this.server = server;
	}

	public PropertyManager getPropertyManager() {
		return propertyManager;
	}
}
