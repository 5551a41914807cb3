// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API):
// an in-memory tree of values addressed by dotted paths, with defaults and per-path comments.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    protected MemorySection() {
        this.parent = null;
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    protected FileConfiguration root() {
        MemorySection section = this;
        while (section.parent != null) {
            section = section.parent;
        }
        return section instanceof FileConfiguration file ? file : null;
    }

    /** This section's own values, without defaults. */
    public Map<String, Object> values() {
        return map;
    }

    @Override
    public String getCurrentPath() {
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getCurrentPath();
        return parentPath.isEmpty() ? name : parentPath + "." + name;
    }

    @Override
    public String getName() {
        return name;
    }

    private String fullPath(String path) {
        String current = getCurrentPath();
        return current.isEmpty() ? path : current + "." + path;
    }

    /** The section of the defaults tree that mirrors this one, or null. */
    private MemorySection defaultSection() {
        FileConfiguration root = root();
        if (root == null || root.getDefaults() == null) {
            return null;
        }
        String current = getCurrentPath();
        return current.isEmpty() ? root.getDefaults() : root.getDefaults().getConfigurationSection(current) instanceof MemorySection section ? section : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(keys, "", deep);
        FileConfiguration root = root();
        MemorySection defaults = defaultSection();
        if (defaults != null && root.options().copyDefaults()) {
            keys.addAll(defaults.getKeys(deep));
        }
        return keys;
    }

    private void collectKeys(Set<String> keys, String prefix, boolean deep) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(prefix + entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection child) {
                child.collectKeys(keys, prefix + entry.getKey() + ".", true);
            }
        }
    }

    /** This section's own value at the path, without defaults. */
    protected Object getOwn(String path) {
        MemorySection section = this;
        // The separator is fixed to a dot here, where Bukkit takes it from the root's options, and
        // an empty path finds nothing instead of giving this section.
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection child)) {
                return null;
            }
            section = child;
        }
        return section.map.get(parts[parts.length - 1]);
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return ignoreDefault ? getOwn(path) != null : contains(path);
    }

    /**
     * Unlike Bukkit, where isSet also counts defaults when copyDefaults is on, this stub counts
     * only values set in this tree.
     */
    @Override
    public boolean isSet(String path) {
        return getOwn(path) != null;
    }

    @Override
    public Object get(String path) {
        Object own = getOwn(path);
        if (own != null) {
            return own;
        }
        MemorySection defaults = defaultSection();
        return defaults == null ? null : defaults.get(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object own = getOwn(path);
        return own == null ? def : own;
    }

    @Override
    public void set(String path, Object value) {
        MemorySection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (!(child instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                child = new MemorySection(section, parts[i]);
                section.map.put(parts[i], child);
            }
            section = (MemorySection) child;
        }
        String key = parts[parts.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map<?, ?> values) {
            // A map value becomes a nested section here, filled key by key, while Bukkit's set
            // stores a map as a plain value that getConfigurationSection does not return.
            MemorySection child = new MemorySection(section, key);
            section.map.put(key, child);
            values.forEach((childKey, childValue) -> child.set(String.valueOf(childKey), childValue));
        } else {
            section.map.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, Map.of());
        return getConfigurationSection(path);
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number number ? number.longValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
                    result.add(String.valueOf(value));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        FileConfiguration root = root();
        root.defaultsOrCreate().set(fullPath(path), value);
    }

    @Override
    public List<String> getComments(String path) {
        // Comments are kept in the root's map by full path rather than with the value, so unlike
        // Bukkit they remain after set(path, null) removes that value.
        return root().comments().getOrDefault(fullPath(path), List.of());
    }

    @Override
    public void setComments(String path, List<String> comments) {
        if (comments == null || comments.isEmpty()) {
            root().comments().remove(fullPath(path));
        } else {
            root().comments().put(fullPath(path), List.copyOf(comments));
        }
    }

    @Override
    public String toString() {
        FileConfiguration root = root();
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', root='"
                + (root == null ? null : root.getClass().getSimpleName()) + "']";
    }
}
