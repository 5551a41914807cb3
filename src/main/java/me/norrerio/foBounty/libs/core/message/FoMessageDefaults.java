/*
 * Holds default update-check templates and edits a messages configuration in place.
 * addTokenDefaults only registers defaults, while backfillTokenDefaults writes missing tokens
 * values into the config itself. removeLegacySharedDefaults deletes the general, admin,
 * native-dialogs and editor sections when they are either a stringified section or exactly the
 * shared defaults. The backfill and cleanup methods return whether they changed anything, so the
 * caller knows to save.
 */
package me.norrerio.foBounty.libs.core.message;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** Shared defaults for message files. */
public final class FoMessageDefaults {

    /**
     * The {current_version}, {latest_version}, {url} and {error} tokens are not among the default
     * tokens, so they stay as written unless the caller passes them.
     */
    public static final String UPDATE_CHECKING = "{prefix}{muted}Checking for updates...";
    public static final String UPDATE_CURRENT = "{prefix}{good}You have the latest version: {theme}{current_version}";
    public static final String UPDATE_AVAILABLE = "{prefix}{bad}Update available: {theme}{latest_version}{muted}. {url}";
    public static final String UPDATE_UP_TO_DATE = "{prefix}{good}You have the latest version: {theme}{current_version}";
    public static final String UPDATE_FAILED = "{prefix}{bad}Update check failed. {muted}{error}";

    private FoMessageDefaults() {
    }

    public static void addDefaults(FileConfiguration config, String pluginName) {
        addTokenDefaults(config, pluginName);
    }

    /**
     * addDefault only records defaults, so the file is not changed and values already set take
     * priority.
     */
    public static void addTokenDefaults(FileConfiguration config, String pluginName) {
        Objects.requireNonNull(config, "config");
        Map<String, String> tokens = FoStyle.defaultTokens(pluginName);
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            config.addDefault("tokens." + token.getKey(), token.getValue());
        }
    }

    /** Adds missing token keys to an existing config without overwriting existing values. */
    public static boolean backfillTokenDefaults(FileConfiguration config, String pluginName) {
        Objects.requireNonNull(config, "config");
        boolean changed = false;
        // Only absent paths are written, so a user-edited token such as tokens.theme is kept; a
        // token set to an empty string still counts as present.
        for (Map.Entry<String, String> token : FoStyle.defaultTokens(pluginName).entrySet()) {
            String path = "tokens." + token.getKey();
            if (!config.contains(path)) {
                config.set(path, token.getValue());
                changed = true;
            }
        }
        return changed;
    }

    /** Removes stale shared sections and unchanged shared defaults from messages.yml. */
    public static boolean removeLegacySharedDefaults(FileConfiguration config) {
        Objects.requireNonNull(config, "config");
        boolean changed = false;
        // Stringified sections are removed first; a path removed here no longer has a section, so
        // the matching pass below returns false for it.
        for (String section : List.of("general", "admin", "native-dialogs", "editor")) {
            changed |= removeLegacySection(config, section);
        }
        // The non-short-circuit |= runs every cleanup even after an earlier one has changed the
        // config.
        changed |= removeMatchingSection(config, "general", Map.of(
                "no-permission", "{prefix}{bad}No permission.",
                "reload", "{prefix}{good}Reloaded.",
                "invalid-syntax", "{prefix}{bad}Invalid syntax. {muted}Check command usage.",
                "player-only", "{prefix}{bad}Player only."
        ));
        changed |= removeMatchingSection(config, "admin", Map.of(
                "usage", "{prefix}{bad}Usage: {muted}/{label} {usage}",
                "command-failed", "{prefix}{bad}Command failed. {muted}{error}",
                "reload-failed", "{prefix}{bad}Reload failed at {theme}{step}{bad}. {muted}{error}",
                "command-missing", "{prefix}{bad}Admin command is missing from plugin.yml: {theme}{command}"
        ));
        changed |= removeMatchingSection(config, "native-dialogs", Map.of(
                "unavailable", "{prefix}{bad}Native dialogs unavailable. {muted}Using fallback input."
        ));
        changed |= removeMatchingSection(config, "editor", Map.of(
                "opened", "{prefix}{theme}Editor opened.",
                "saved", "{prefix}{good}Saved {theme}{setting}{good}.",
                "save-failed", "{prefix}{bad}Could not save {theme}{setting}{bad}. {muted}{error}",
                "invalid-input", "{prefix}{bad}Invalid input. {muted}{format}",
                "cancelled", "{prefix}{muted}Editor input cancelled.",
                "search-applied", "{prefix}{theme}Search applied: {white}{query}",
                "search-cleared", "{prefix}{muted}Search cleared.",
                "item-required", "{prefix}{bad}Hold an item on your cursor or in your main hand first.",
                "deleted", "{prefix}{bad}Deleted {theme}{entry}{bad}."
        ));
        return changed;
    }

    /**
     * Example: general stored as the text {prefix}MemorySection[path='general',
     * root='YamlConfiguration'] loses its prefix, equals the expected text and is deleted; any
     * other string is kept.
     */
    private static boolean removeLegacySection(FileConfiguration config, String path) {
        // getString gives a real section's toString too, so only a string value is looked at.
        String raw = config.isString(path) ? config.getString(path) : null;
        if (raw == null) {
            return false;
        }
        String withoutPrefix = raw.startsWith("{prefix}") ? raw.substring("{prefix}".length()) : raw;
        if (!withoutPrefix.equals("MemorySection[path='" + path + "', root='YamlConfiguration']")) {
            return false;
        }
        config.set(path, null);
        return true;
    }

    private static boolean removeMatchingSection(FileConfiguration config, String path, Map<String, String> defaults) {
        ConfigurationSection section = config.getConfigurationSection(path);
        if (section == null) {
            return false;
        }
        // getKeys(true) walks nested keys too, so any nested section, extra key or edited value
        // keeps the whole section.
        for (String key : section.getKeys(true)) {
            if (section.isConfigurationSection(key) || !defaults.containsKey(key)) {
                return false;
            }
            if (!Objects.equals(defaults.get(key), section.getString(key))) {
                return false;
            }
        }
        // Each default key must also be present: a section holding only no-permission and reload
        // at their defaults is kept, and so is an empty section.
        for (String key : defaults.keySet()) {
            if (!section.contains(key)) {
                return false;
            }
        }
        // Only a section equal to its defaults is removed, and it goes as a whole.
        config.set(path, null);
        return true;
    }

}
