package me.norrerio.foBounty.libs.core.plugin;

import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shared helpers for the plugin's configurable visible title.
 */
public final class PluginTitles {
    public static final String TITLE_KEY = "plugin-title";

    private PluginTitles() {
    }

    /**
     * Resolve the current visible plugin title from the plugin config.
     *
     * @param plugin plugin to inspect
     * @return configured title or the plugin name fallback
     */
    public static String titleOf(JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        return resolveTitle(plugin.getConfig(), plugin.getName());
    }

    /**
     * Resolve one visible title from an already loaded config.
     *
     * @param config loaded plugin config, if any
     * @param fallbackTitle fallback plugin name
     * @return configured title or fallback
     */
    public static String resolveTitle(FileConfiguration config, String fallbackTitle) {
        // The fallback is itself trimmed and blank-checked, so a null or blank plugin name still
        // yields "FoPlugin" and the result is never blank.
        String fallback = firstNonBlank(fallbackTitle, "FoPlugin");
        if (config == null) {
            return fallback;
        }
        // A missing, null or whitespace-only config value falls back to the plugin name, and a
        // configured value is returned trimmed.
        return firstNonBlank(config.getString(TITLE_KEY), fallback);
    }

    /**
     * Add the default title key to a config.
     *
     * @param config target config
     * @param fallbackTitle fallback plugin name
     */
    public static void setDefaults(FileConfiguration config, String fallbackTitle) {
        Objects.requireNonNull(config, "config");
        // Only a default is added, so an explicit value already in the file is kept when defaults
        // are copied.
        config.addDefault(TITLE_KEY, firstNonBlank(fallbackTitle, "FoPlugin"));
        addComments(config);
        // Copying defaults makes the key appear in the saved file, not only in reads.
        config.options().copyDefaults(true);
    }

    /**
     * Ensure the standard plugin-title comment exists.
     *
     * @param config target config
     */
    public static void addComments(FileConfiguration config) {
        Objects.requireNonNull(config, "config");
        // Comment parsing must be on, or existing comments would not be read back and a save would
        // drop them.
        config.options().parseComments(true);
        // The standard comment is written only when the key has none, so a comment edited by the
        // user survives.
        if (config.getComments(TITLE_KEY).isEmpty()) {
            config.setComments(TITLE_KEY, List.of(
                    "Visible plugin name used in prefixes, update notices, and default webhook display names.",
                    "This does not change plugin.yml command names or permissions."));
        }
    }

    /**
     * Build one default title config section using the given plugin name.
     *
     * @param fallbackTitle fallback plugin name
     * @return YAML snippet for a fresh config
     */
    public static String defaultConfigSection(String fallbackTitle) {
        String title = firstNonBlank(fallbackTitle, "FoPlugin");
        return """
                # Visible plugin name used in prefixes, update notices, and default webhook display names.
                # This does not change plugin.yml command names or permissions.
                plugin-title: "%s"
                """.formatted(escapeYaml(title));
    }

    private static String firstNonBlank(String value, String fallback) {
        String clean = Objects.toString(value, "").trim();
        return clean.isBlank() ? fallback : clean;
    }

    private static String escapeYaml(String value) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
