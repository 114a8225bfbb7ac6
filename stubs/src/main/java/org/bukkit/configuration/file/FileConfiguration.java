// Stand-in for the Bukkit API: a config of nested sections, stored as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	/** A dotted path names nested sections: "2Leben.Alex" is Alex in the section 2Leben. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = values;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}

	/** False when the path is missing or holds no true. */
	public boolean getBoolean(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return Boolean.TRUE.equals(value);
	}

	/** The top-level keys; with deep, every path below them too. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		addKeys(keys, "", values, deep);
		return keys;
	}

	private static void addKeys(Set<String> keys, String prefix, Map<?, ?> section, boolean deep) {
		for (Map.Entry<?, ?> entry : section.entrySet()) {
			keys.add(prefix + entry.getKey());
			if (deep && entry.getValue() instanceof Map) {
				addKeys(keys, prefix + entry.getKey() + ".", (Map<?, ?>) entry.getValue(), true);
			}
		}
	}

	public void save(File file) {
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n\n";
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads the file's values, and its leading "# " lines as the header. */
	public void load(File file) {
		String text;
		try {
			text = Files.readString(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<String> header = new ArrayList<>();
		for (String line : text.lines().toList()) {
			if (!line.startsWith("# ")) {
				break;
			}
			header.add(line.substring(2));
		}
		if (!header.isEmpty()) {
			options.header(String.join("\n", header));
		}
		Map<String, Object> loaded = new Yaml().load(text);
		if (loaded != null) {
			values.putAll(loaded);
		}
	}
}
