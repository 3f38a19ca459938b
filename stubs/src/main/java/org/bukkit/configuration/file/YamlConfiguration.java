// Stand-in for Bukkit's YAML configuration, on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	/** A file that is missing or can't be read gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			// Malformed YAML throws here, while Bukkit logs it and returns an empty configuration.
			Map<String, Object> map = new Yaml().load(reader);
			config.root.putAll(map == null ? Map.of() : map);
		} catch (IOException e) {
			// stays empty
		}
		return config;
	}

	public YamlConfigurationOptions options() { return options; }

	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			defaults.forEach((path, value) -> {
				if (!isSet(path)) {
					set(path, value);
				}
			});
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), (options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n") + new Yaml(dumper).dump(root));
	}

}
