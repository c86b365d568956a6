// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {

	private final Map<String, Object> defaults = new HashMap<>();
	private Map<String, Object> values = new HashMap<>();

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	private Object get(String path) {
		// Paths are flat keys here, while Bukkit also resolves dotted paths.
		return values.getOrDefault(path, defaults.get(path));
	}

	public String getString(String path) {
		return get(path) == null ? null : get(path).toString();
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		return get(path) instanceof List ? new ArrayList<>((List<String>) get(path)) : new ArrayList<>();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		return get(path) instanceof Number ? ((Number) get(path)).intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean ? (Boolean) get(path) : def;
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		try {
			Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
			values = loaded == null ? new HashMap<>() : loaded;
		} catch(YAMLException | ClassCastException e) {
			throw new InvalidConfigurationException(e.toString());
		}
	}

	public void save(File file) throws IOException {
		// Parent folders are not created, unlike Bukkit.
		Files.writeString(file.toPath(), new Yaml().dump(values));
	}

}
