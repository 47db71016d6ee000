// Stand-in for Bukkit's ConfigurationSection: values by dotted path, keys in file order.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private ConfigurationSection defaults;

    // Nested maps become sections.
    protected void read(Map<?, ?> map) {
        values.clear();
        map.forEach((key, value) -> {
            // Sections built by read keep no defaults, so a lookup through a child section never
            // falls back; Bukkit resolves a child's missing value against the root's defaults.
            ConfigurationSection section = new ConfigurationSection();
            if (value instanceof Map<?, ?> child) {
                section.read(child);
            }
            values.put(String.valueOf(key), value instanceof Map ? section : value);
        });
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public Object get(String path) {
        String[] keys = path.split("\\.", 2);
        Object value = values.get(keys[0]);
        if (keys.length > 1) {
            value = value instanceof ConfigurationSection section ? section.get(keys[1]) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }
}
