// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML config: dotted paths such as "ai.model" name nested keys. A getter without a default
 * falls back to the plugin jar's config.yml; one with a default returns that default instead.
 */
public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values != null ? values : new LinkedHashMap<>();
        this.defaults = defaults != null ? defaults : new LinkedHashMap<>();
    }

    private static Object find(Map<String, Object> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public Object get(String path, Object def) {
        Object value = find(values, path);
        return value != null ? value : def;
    }

    public Object get(String path) {
        return get(path, find(defaults, path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : null;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean bool ? bool : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = values;
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // Storing null keeps the key with a null value, which later reads treat as missing;
        // Bukkit's set removes the key instead.
        node.put(keys[keys.length - 1], value);
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            // Unlike Bukkit, no parent folders are made and a write failure is thrown unchecked
            // rather than as IOException.
            Files.writeString(file.toPath(), new Yaml(options).dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
