/*
 * Registers default values and comments for the discord-webhook section of a Bukkit
 * FileConfiguration, and also offers that section as ready YAML text. addDefaults sets the five
 * base keys, adds their comments and turns on copyDefaults, so keys missing from the file are
 * copied in from the defaults. addEventDefaults adds one per-event toggle under
 * discord-webhook.events, each defaulting to true. Comments are set only on paths that have none
 * yet, so comments already in the file are kept.
 */
package me.norrerio.foBounty.libs.core.discord;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class DiscordWebhookConfigDefaults {

    public static final String ENABLED_PATH = "discord-webhook.enabled";
    public static final String WEBHOOK_URL_PATH = "discord-webhook.webhook-url";
    public static final String USERNAME_PATH = "discord-webhook.username";
    public static final String AVATAR_URL_PATH = "discord-webhook.avatar-url";
    public static final String LOG_FAILURES_PATH = "discord-webhook.log-failures";

    private DiscordWebhookConfigDefaults() {
    }

    public static void addDefaults(JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        addDefaults(plugin.getConfig(), plugin.getName());
    }

    public static void addDefaults(FileConfiguration config, String ignoredPluginName) {
        Objects.requireNonNull(config, "config");

        config.addDefault(ENABLED_PATH, false);
        config.addDefault(WEBHOOK_URL_PATH, "");
        config.addDefault(USERNAME_PATH, "");
        config.addDefault(AVATAR_URL_PATH, "");
        config.addDefault(LOG_FAILURES_PATH, true);
        addComments(config);
        config.options().copyDefaults(true);
    }

    public static void addEventDefaults(
            FileConfiguration config,
            Collection<String> eventNames
    ) {
        Objects.requireNonNull(config, "config");
        // A null or empty collection leaves the config untouched, and copyDefaults is not switched
        // on by this method in that case.
        if (eventNames == null || eventNames.isEmpty()) {
            return;
        }

        for (String eventName : eventNames) {
            // Each event name is normalized with the settings class's own method before it becomes
            // a key, and names that normalize to blank get no key at all.
            String normalized = DiscordWebhookSettings.normalizeEventKey(eventName);
            if (!normalized.isBlank()) {
                // A value the user already set in the file still wins over this default of true.
                config.addDefault("discord-webhook.events." + normalized, true);
            }
        }
        config.options().copyDefaults(true);
    }

    public static void addComments(FileConfiguration config) {
        Objects.requireNonNull(config, "config");
        // Comment parsing is turned on so that comments already in the file are loaded and then
        // written back on save.
        config.options().parseComments(true);
        setCommentIfAbsent(config, "discord-webhook", List.of(
                "Sends selected plugin events to a Discord webhook when enabled.",
                "No Discord bot token or gateway connection is used."
        ));
        setCommentIfAbsent(config, ENABLED_PATH, List.of(
                "Set this to true to enable webhook sends."
        ));
        setCommentIfAbsent(config, WEBHOOK_URL_PATH, List.of(
                "Discord webhook URL. Leave blank to disable sends safely."
        ));
        setCommentIfAbsent(config, USERNAME_PATH, List.of(
                "Webhook display name. Leave blank to use plugin-title."
        ));
        setCommentIfAbsent(config, AVATAR_URL_PATH, List.of(
                "Optional webhook avatar image URL."
        ));
        setCommentIfAbsent(config, LOG_FAILURES_PATH, List.of(
                "Logs the first send failure until a later send succeeds."
        ));
    }

    /**
     * Returns a fixed YAML block with the same keys, default values and comment text that
     * addDefaults and addComments register.
     */
    public static String defaultConfigSection(String pluginTitle) {
        return """
                discord-webhook:
                  # Sends selected plugin events to a Discord webhook when enabled.
                  # No Discord bot token or gateway connection is used.
                  # Set this to true to enable webhook sends.
                  enabled: false

                  # Discord webhook URL. Leave blank to disable sends safely.
                  webhook-url: ""

                  # Webhook display name. Leave blank to use plugin-title.
                  username: ""

                  # Optional webhook avatar image URL.
                  avatar-url: ""

                  # Logs the first send failure until a later send succeeds.
                  log-failures: true
                """;
    }

    private static void setCommentIfAbsent(FileConfiguration config, String path, List<String> comments) {
        // A path with no comments returns an empty list here, so only such paths get the built-in
        // text and user-edited comments are left alone.
        if (config.getComments(path).isEmpty()) {
            config.setComments(path, comments);
        }
    }
}
