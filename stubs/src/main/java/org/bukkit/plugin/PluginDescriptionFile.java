// Stand-in for Bukkit's view of a plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	/**
	 * No check happens here, while Bukkit rejects a plugin.yml lacking name, version or main.
	 */
	public PluginDescriptionFile(Map<String, Object> yaml) { this.yaml = yaml; }

	public String getName() { return (String) yaml.get("name"); }

	public String getVersion() { return String.valueOf(yaml.get("version")); }

	public String getMain() { return (String) yaml.get("main"); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of()); }

}
