// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration, reading and writing
// through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return config;
	}

	@Override
	public void load(Reader reader) throws IOException {
		values.clear();
		// A top level that is not a mapping throws ClassCastException here; Bukkit reports it as
		// an InvalidConfigurationException.
		Map<?, ?> map = (Map<?, ?>) new Yaml().load(reader);
		if (map != null) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				values.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	@Override
	public void save(Writer writer) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		new Yaml(options).dump(values, writer);
	}
}
