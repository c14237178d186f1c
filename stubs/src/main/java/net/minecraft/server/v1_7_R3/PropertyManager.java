// Stand-in for the Minecraft server's PropertyManager: the server.properties settings, here kept
// in memory with their defaults.
package net.minecraft.server.v1_7_R3;

import java.util.Properties;

public class PropertyManager {

	private final Properties properties = new Properties();

	public boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(defaultValue)));
	}
}
