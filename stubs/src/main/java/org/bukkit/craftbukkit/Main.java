// Stand-in for CraftBukkit's Main: starts the stand-in server in the current folder, loads and
// enables plugins/*.jar, then runs console lines from standard input until "stop" or its end.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.craftbukkit.v1_7_R3.CraftServer;

public class Main {

	public static void main(String[] args) throws Exception {
		File pluginsFolder = new File("plugins");
		pluginsFolder.mkdirs();
		CraftServer server = new CraftServer(pluginsFolder);
		server.getPluginManager().loadPlugins(pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.runLine(line);
			} catch (RuntimeException exception) {
				exception.printStackTrace();
			}
		}
		server.shutdown();
	}
}
