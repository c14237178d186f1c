// Stand-in for CraftBukkit's CraftPlayer: an online player; an op has every permission, any other
// player none. Messages to the player print on standard output, marked with the player's name.
package org.bukkit.craftbukkit.v1_7_R3.entity;

import net.minecraft.server.v1_7_R3.EntityPlayer;

import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final CraftServer server;
	private final EntityPlayer handle;

	public CraftPlayer(CraftServer server, EntityPlayer handle) {
		this.server = server;
		this.handle = handle;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return handle.getName();
	}

	@Override
	public void sendMessage(String message) {
		CraftServer.print("[" + getName() + "] " + message);
	}

	@Override
	public boolean hasPermission(String name) {
		return server.isOp(getName());
	}
}
