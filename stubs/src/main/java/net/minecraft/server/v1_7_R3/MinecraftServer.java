// Stand-in for the Minecraft server's MinecraftServer: the game server behind the CraftServer.
package net.minecraft.server.v1_7_R3;

import java.io.File;

import org.bukkit.craftbukkit.v1_7_R3.CraftServer;

public class MinecraftServer {

	public final CraftServer server;
	private final PropertyManager propertyManager;

	public MinecraftServer(CraftServer server, File propertiesFile) {
		this.server = server;
		this.propertyManager = new PropertyManager(propertiesFile);
	}

	public PropertyManager getPropertyManager() {
		return propertyManager;
	}
}
