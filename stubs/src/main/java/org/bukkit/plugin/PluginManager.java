// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: loads, enables and disables the plug-ins
// and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final File pluginsFolder;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Registration> registrations = new ArrayList<Registration>();

	public PluginManager(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/**
	 * Loads each plug-in, a jar or a folder of classes holding plugin.yml, then enables them all.
	 */
	public void loadPlugins(File... files) throws Exception {
		for (File file : files) {
			URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
			PluginDescriptionFile description;
			try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
				description = new PluginDescriptionFile(stream);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
			plugin.init(description, new File(pluginsFolder, description.getName()));
			plugins.add(plugin);
		}
		// Enables every plug-in in the list; Bukkit's loadPlugins only loads them and leaves
		// enabling to the server.
		for (JavaPlugin plugin : plugins) {
			plugin.setEnabled(true);
		}
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		for (Iterator<Registration> it = registrations.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	/**
	 * Accepts a disabled plug-in and finds only public handlers; Bukkit throws for a disabled
	 * plug-in and also finds non-public handlers.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				registrations.add(new Registration(plugin, listener, method));
			}
		}
	}

	/**
	 * Handlers run in registration order, with no event priorities.
	 */
	public void callEvent(Event event) {
		for (Registration registration : new ArrayList<Registration>(registrations)) {
			if (registration.method.getParameterTypes()[0].isInstance(event)) {
				try {
					registration.method.invoke(registration.listener, event);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	private static final class Registration {

		private final JavaPlugin plugin;
		private final Listener listener;
		private final Method method;

		private Registration(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}
}
