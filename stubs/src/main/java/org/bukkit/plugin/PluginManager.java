// Stand-in for Bukkit's plug-in manager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public void addPlugin(Plugin plugin) { plugins.put(plugin.getDescription().getName(), plugin); }

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }

	/**
	 * The plugin argument is ignored, so handlers keep running after their plug-in is disabled;
	 * Bukkit unregisters them on disable.
	 */
	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

	/** Hands the event to every @EventHandler method that takes it. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						// A throwing handler stops the event here, while Bukkit logs the error and
						// continues.
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

}
