/*
 * Sets up the native-dialogs section of a plugin's Bukkit config: two boolean keys, both
 * defaulting to true, with explanatory comments. addDefaults registers the defaults, writes any
 * missing keys into the config, and attaches comments. It then turns on copyDefaults so the keys
 * appear when the config is saved. defaultConfigSection returns the same keys and comments as
 * ready-made YAML text.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class NativeDialogConfigDefaults {
    public static final String ENABLED_PATH = "native-dialogs.enabled";
    public static final String WARN_ON_FALLBACK_PATH = "native-dialogs.warn-on-fallback";

    private NativeDialogConfigDefaults() {
    }

    /**
     * Works on the plugin's loaded config only; nothing is saved to disk here.
     */
    public static void addDefaults(JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        addDefaults(plugin.getConfig());
    }

    public static void addDefaults(FileConfiguration config) {
        Objects.requireNonNull(config, "config");
        config.addDefault(ENABLED_PATH, true);
        config.addDefault(WARN_ON_FALLBACK_PATH, true);
        // Comments attach only to keys the config holds itself, so missing keys are set first.
        for (String path : List.of(ENABLED_PATH, WARN_ON_FALLBACK_PATH)) {
            // contains with ignoreDefault=true looks only at values the config holds itself.
            // config.get then returns the default just registered, so a missing key becomes true.
            if (!config.contains(path, true)) {
                config.set(path, config.get(path));
            }
        }
        addComments(config);
        config.options().copyDefaults(true);
    }

    /**
     * Turns on comment parsing and adds each comment only where none exists, so comments a user
     * has edited are kept.
     */
    public static void addComments(FileConfiguration config) {
        Objects.requireNonNull(config, "config");
        config.options().parseComments(true);
        setCommentIfAbsent(config, "native-dialogs", List.of(
                "Uses Minecraft's native dialog/input screens for search and text/number input when supported.",
                "Requires a compatible Paper or Paper-fork server with the Dialog API.",
                "Spigot and older versions automatically fall back to inventory/chat GUI mode."));
        setCommentIfAbsent(config, ENABLED_PATH, List.of(
                "Set this to false to always use inventory/chat GUI mode."));
        setCommentIfAbsent(config, WARN_ON_FALLBACK_PATH, List.of(
                "Sends admins a short warning when native dialogs are enabled but unavailable and the plugin falls back."));
    }

    /**
     * Returns the section as YAML text with the same keys, defaults and comment wording that
     * addDefaults and addComments produce.
     */
    public static String defaultConfigSection() {
        return """
                native-dialogs:
                  # Uses Minecraft's native dialog/input screens for search and text/number input when supported.
                  # Requires a compatible Paper or Paper-fork server with the Dialog API.
                  # Spigot and older versions automatically fall back to inventory/chat GUI mode.
                  # Set this to false to always use inventory/chat GUI mode.
                  enabled: true

                  # Sends admins a short warning when native dialogs are enabled but unavailable and the plugin falls back.
                  warn-on-fallback: true
                """;
    }

    private static void setCommentIfAbsent(FileConfiguration config, String path, List<String> comments) {
        if (config.getComments(path).isEmpty()) {
            config.setComments(path, comments);
        }
    }
}
