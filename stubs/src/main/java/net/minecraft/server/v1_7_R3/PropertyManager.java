// Stand-in for the Minecraft server's PropertyManager: the server.properties settings, read from
// the file when there is one and kept in memory with their defaults.
package net.minecraft.server.v1_7_R3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyManager {

	private final Properties properties = new Properties();

	public PropertyManager(File file) {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(defaultValue)));
	}
}
