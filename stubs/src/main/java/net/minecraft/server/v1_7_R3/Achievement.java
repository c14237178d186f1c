// Stand-in for the Minecraft server's Achievement statistic.
package net.minecraft.server.v1_7_R3;

public class Achievement {

	public final String name;

	public Achievement(String name) {
		this.name = name;
	}
}
