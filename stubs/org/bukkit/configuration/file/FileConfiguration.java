// Bukkit API stand-in: YAML settings with defaults, by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private final Map<String, Object> defaults;
	private Map<String, Object> values = new LinkedHashMap<>();

	public FileConfiguration(InputStream defaults) { this.defaults = new Yaml().load(defaults); }

	public void load(File file) throws IOException {
		// A missing file leaves only the defaults; Bukkit's load(File) throws
		// FileNotFoundException instead.
		if (file.exists())
			try (Reader reader = new FileReader(file)) {
				Map<String, Object> read = new Yaml().load(reader);
				if (read != null) values = read;
			}
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults) copyMissing(defaults, values);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) { new Yaml().dump(values, writer); }
	}

	private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object have = to.get(entry.getKey());
			if (have == null) to.put(entry.getKey(), entry.getValue());
			else if (have instanceof Map && entry.getValue() instanceof Map)
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
		}
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\."))
			section = section instanceof Map ? ((Map<String, Object>) section).get(key) : null;
		return section;
	}

	public FileConfigurationOptions options() { return options; }
	public int getInt(String path) { Object value = get(path); return value instanceof Number ? ((Number) value).intValue() : 0; }
	public String getString(String path) { Object value = get(path); return value == null ? null : value.toString(); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		if (!(value instanceof Map)) return null;
		// Ignores deep and gives only the direct keys; Bukkit also gives nested paths when deep is
		// true.
		return deep -> ((Map<String, Object>) value).keySet();
	}
}
