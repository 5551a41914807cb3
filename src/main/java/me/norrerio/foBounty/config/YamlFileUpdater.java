package me.norrerio.foBounty.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps a data-folder copy of a bundled YAML resource up to date without touching edited values.
 */
public final class YamlFileUpdater {

    private YamlFileUpdater() {
    }

    /**
     * Copies the resource when the file is absent, moves each renamed key (old path to new path)
     * that has no value under its new path, and fills keys missing from the file, except the
     * skipped ones, from the bundled copy. The file is saved only when something changed.
     */
    public static YamlConfiguration update(JavaPlugin plugin, String resource, Set<String> skipKeys, Map<String, String> renamedKeys) {
        File file = new File(plugin.getDataFolder(), resource);
        // The file is copied only when the jar bundles the resource. Otherwise the load below
        // starts from an empty config.
        if (!file.exists() && plugin.getResource(resource) != null) {
            plugin.saveResource(resource, false);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        boolean changed = false;
        // Renames must run before the defaults are filled. If they ran after, the bundled default
        // would already sit on the new path, and the old value would stay behind.
        for (Map.Entry<String, String> rename : renamedKeys.entrySet()) {
            // When the new path already holds a value, the rename is skipped and the old key is
            // left in the file.
            if (config.contains(rename.getKey()) && !config.contains(rename.getValue())) {
                config.set(rename.getValue(), config.get(rename.getKey()));
                config.set(rename.getKey(), null);
                changed = true;
            }
        }
        try (InputStream stream = plugin.getResource(resource)) {
            if (stream != null) {
                YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
                for (String key : bundled.getKeys(true)) {
                    // Only leaf values are copied, so a bundled section with no keys is never
                    // added. Skip keys are full dotted paths.
                    if (!bundled.isConfigurationSection(key) && !skipKeys.contains(key) && !config.contains(key)) {
                        config.set(key, bundled.get(key));
                        changed = true;
                    }
                }
            }
            if (changed) {
                config.save(file);
            }
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not update " + resource + ": " + exception.getMessage());
        }
        return config;
    }
}
