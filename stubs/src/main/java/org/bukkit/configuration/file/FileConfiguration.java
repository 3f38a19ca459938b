// Stand-in for Bukkit's file configuration: values read by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {

	protected final Map<String, Object> root = new LinkedHashMap<>();
	protected final Map<String, Object> defaults = new HashMap<>();

	private Object find(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	private Object get(String path) {
		Object value = find(path);
		// Defaults are keyed by full path, so only an exact path reaches one: after
		// addDefault("a.b", 1), getConfigurationSection("a") gives null here, while Bukkit would
		// build a section from the default.
		return value != null ? value : defaults.get(path);
	}

	@SuppressWarnings("unchecked")
	protected void set(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		map.put(keys[keys.length - 1], value);
	}

	public boolean isSet(String path) { return find(path) != null; }

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public String getString(String path) { return Objects.toString(get(path), null); }

	public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }

	public boolean getBoolean(String path) { return getBoolean(path, false); }

	public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? deep -> keys((Map<?, ?>) value, deep) : null;
	}

	private static Set<String> keys(Map<?, ?> map, boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		map.forEach((key, value) -> {
			keys.add(key.toString());
			if (deep && value instanceof Map) {
				keys((Map<?, ?>) value, true).forEach(sub -> keys.add(key + "." + sub));
			}
		});
		return keys;
	}

}
