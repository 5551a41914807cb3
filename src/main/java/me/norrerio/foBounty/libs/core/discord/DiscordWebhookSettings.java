/*
 * Reads the discord-webhook block once into an immutable record, so config changes take effect
 * only after fromConfig is called again. Event keys are normalized both when they are read and
 * when they are looked up, so a config key and an event name match regardless of case, spaces or
 * punctuation.
 */
package me.norrerio.foBounty.libs.core.discord;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.plugin.PluginTitles;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One snapshot of the discord-webhook block of config.yml.
 */
public record DiscordWebhookSettings(
        boolean enabled,
        String webhookUrl,
        String username,
        String avatarUrl,
        boolean logFailures,
        Map<String, Boolean> events
) {

    /**
     * Fixed at ten seconds; the config has no key for it.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    /** A blank username falls back to the plugin title. */
    public static DiscordWebhookSettings fromConfig(JavaPlugin plugin) {
        FileConfiguration config = plugin.getConfig();
        String username = config.getString(DiscordWebhookConfigDefaults.USERNAME_PATH, "");
        ConfigurationSection section = config.getConfigurationSection("discord-webhook.events");
        Map<String, Boolean> events = new LinkedHashMap<>();
        if (section != null) {
            // Only direct children are read. Keys that normalize to the same value overwrite each
            // other, so "Bounty Claimed" and "bounty_claimed" both end up as "bounty-claimed", and
            // the later key wins.
            for (String key : section.getKeys(false)) {
                // A value that is not a boolean counts as true.
                events.put(normalizeEventKey(key), section.getBoolean(key, true));
            }
        }
        return new DiscordWebhookSettings(
                config.getBoolean(DiscordWebhookConfigDefaults.ENABLED_PATH, false),
                config.getString(DiscordWebhookConfigDefaults.WEBHOOK_URL_PATH, ""),
                username == null || username.isBlank() ? PluginTitles.titleOf(plugin) : username.trim(),
                config.getString(DiscordWebhookConfigDefaults.AVATAR_URL_PATH, ""),
                config.getBoolean(DiscordWebhookConfigDefaults.LOG_FAILURES_PATH, true),
                Map.copyOf(events));
    }

    /** "Bounty Claimed" gives "bounty-claimed"; null gives "". */
    public static String normalizeEventKey(String eventName) {
        // Worked example: "  Bounty  Claimed! " is trimmed and lowercased to "bounty  claimed!".
        // Each run of other characters becomes "-", giving "bounty-claimed-". The edge dashes are
        // then stripped, giving "bounty-claimed".
        return Objects.toString(eventName, "").trim().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
    }

    /** A blank event name, or one without its own key, is enabled. */
    public boolean eventEnabled(String eventName) {
        String key = normalizeEventKey(eventName);
        // Events are enabled unless their key is present and set to false.
        return key.isEmpty() || events.getOrDefault(key, true);
    }

    /** The trimmed URL, or "" when none is set. */
    public String normalizedWebhookUrl() {
        return Objects.toString(webhookUrl, "").trim();
    }

    public Duration timeout() {
        return TIMEOUT;
    }
}
