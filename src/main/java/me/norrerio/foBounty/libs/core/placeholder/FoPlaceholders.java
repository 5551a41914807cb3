/*
 * Collects placeholder resolvers through a fluent builder and hands a snapshot of them to a
 * PlaceholderAPI expansion once that plugin is enabled. Every registration path (player-only,
 * offline, global and numeric) ends in offline(), which normalizes the key and stores a resolver
 * taking an OfflinePlayer; the other variants adapt their callbacks to that shape. Numeric
 * variants register a formatted key plus a "_raw" companion, and both convert the amount to
 * BigDecimal before formatting. Registrations must be made before registerIfAvailable, because the
 * expansion receives a copy of the map taken at that moment.
 */
package me.norrerio.foBounty.libs.core.placeholder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.number.NumberFormatters;
import me.norrerio.foBounty.libs.core.plugin.CommandIdentity;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PlaceholderAPI expansion builder that registers only when PlaceholderAPI is enabled.
 *
 * <p>Keys are normalized to lowercase names and exposed as {@code %identifier_key%}.
 */
public final class FoPlaceholders {
    /**
     * Name checked in the plugin manager; the expansion is built only while a plugin by this name
     * is enabled.
     */
    static final String PLUGIN_NAME = "PlaceholderAPI";

    private final JavaPlugin plugin;
    private final String identifier;
    /**
     * Maps each normalized key to its resolver. Insertion order is kept, so the registration log
     * lists keys in the order they were added, and re-registering a key replaces its resolver
     * without moving it.
     */
    private final Map<String, OfflinePlayerPlaceholder> placeholders = new LinkedHashMap<>();
    private String author;
    private boolean persistFlag = true;
    private boolean logRegistration = true;

    private FoPlaceholders(JavaPlugin plugin, String requestedIdentifier) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.identifier = resolveIdentifier(requestedIdentifier, CommandIdentity.of(plugin).identifier());
        this.author = defaultAuthor(plugin);
    }

    public static FoPlaceholders register(JavaPlugin plugin) {
        return new FoPlaceholders(plugin, CommandIdentity.of(plugin).identifier());
    }

    public static FoPlaceholders register(JavaPlugin plugin, String identifier) {
        return new FoPlaceholders(plugin, identifier);
    }

    /**
     * Null or blank input is ignored, so the author taken from the plugin description, or its
     * fixed fallback, stays in place.
     */
    public FoPlaceholders author(String author) {
        String clean = Objects.toString(author, "").trim();
        if (!clean.isBlank()) {
            this.author = clean;
        }
        return this;
    }

    public FoPlaceholders persist(boolean persist) {
        this.persistFlag = persist;
        return this;
    }

    public FoPlaceholders logRegistration(boolean logRegistration) {
        this.logRegistration = logRegistration;
        return this;
    }

    public FoPlaceholders player(String key, PlayerPlaceholder placeholder) {
        Objects.requireNonNull(placeholder, "placeholder");
        // Adapts an online-only resolver: when the requested OfflinePlayer is not a live Player
        // instance, the placeholder resolves to an empty string without calling the resolver.
        return offline(key, player -> player instanceof Player onlinePlayer
                ? placeholder.resolve(onlinePlayer)
                : "");
    }

    public FoPlaceholders offline(String key, OfflinePlayerPlaceholder placeholder) {
        // A key that normalizes to blank throws IllegalArgumentException; a repeated key silently
        // overwrites the earlier resolver.
        placeholders.put(requireKey(key), Objects.requireNonNull(placeholder, "placeholder"));
        return this;
    }

    public FoPlaceholders global(String key, GlobalPlaceholder placeholder) {
        Objects.requireNonNull(placeholder, "placeholder");
        // The player argument is ignored, so every player sees the same value.
        return offline(key, player -> placeholder.resolve());
    }

    public FoPlaceholders formattedRaw(String baseKey, PlayerPlaceholder formatted,
                                       PlayerPlaceholder raw) {
        // For base key "kills" this registers "kills" for the formatted text and "kills_raw" for
        // the raw text. A base already ending in _raw is rejected, so the pair never becomes
        // "kills_raw_raw".
        String base = requireNumericKey(baseKey);
        player(base, formatted);
        player(base + "_raw", raw);
        return this;
    }

    public FoPlaceholders offlineFormattedRaw(String baseKey,
                                              OfflinePlayerPlaceholder formatted,
                                              OfflinePlayerPlaceholder raw) {
        String base = requireNumericKey(baseKey);
        offline(base, formatted);
        offline(base + "_raw", raw);
        return this;
    }

    public FoPlaceholders number(String baseKey, PlayerNumberPlaceholder amount) {
        Objects.requireNonNull(amount, "placeholder");
        // The amount callback is invoked on every request for either key, not cached, and a null
        // result is formatted as zero by toBigDecimal.
        return formattedRaw(
                baseKey,
                player -> formatDecimal(amount.resolve(player)),
                player -> formatRaw(amount.resolve(player))
        );
    }

    public FoPlaceholders money(String baseKey, PlayerNumberPlaceholder amount) {
        return number(baseKey, amount);
    }

    public FoPlaceholders offlineNumber(String baseKey, OfflinePlayerNumberPlaceholder amount) {
        Objects.requireNonNull(amount, "placeholder");
        return offlineFormattedRaw(
                baseKey,
                player -> formatDecimal(amount.resolve(player)),
                player -> formatRaw(amount.resolve(player))
        );
    }

    public FoPlaceholders offlineMoney(String baseKey, OfflinePlayerNumberPlaceholder amount) {
        return offlineNumber(baseKey, amount);
    }

    public FoPlaceholders globalNumber(String baseKey, GlobalNumberPlaceholder amount) {
        Objects.requireNonNull(amount, "placeholder");
        return offlineFormattedRaw(
                baseKey,
                player -> formatDecimal(amount.resolve()),
                player -> formatRaw(amount.resolve())
        );
    }

    public boolean registerIfAvailable() {
        // Returns false before any PlaceholderAPI type is used when nothing has been registered or
        // the plugin is not enabled.
        if (placeholders.isEmpty()
                || !plugin.getServer().getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
            return false;
        }
        try {
            // A copy of the map, wrapped as unmodifiable, is handed over, so builder calls after
            // this point do not change what the registered expansion serves; register() reports
            // whether PlaceholderAPI accepted it.
            boolean registered = new FoPlaceholderExpansion(
                    identifier,
                    author,
                    plugin.getDescription().getVersion(),
                    persistFlag,
                    Collections.unmodifiableMap(new LinkedHashMap<>(placeholders))
            ).register();
            if (registered && logRegistration) {
                plugin.getLogger().info("Registered PlaceholderAPI placeholders: "
                        + String.join(", ", placeholderNames()));
            }
            return registered;
        } catch (NoClassDefFoundError error) {
            plugin.getLogger().warning("PlaceholderAPI is enabled but its API was not available: "
                    + error.getMessage());
            return false;
        }
    }

    String resolvePlaceholder(OfflinePlayer player, String request) {
        if (request == null) {
            return "";
        }
        OfflinePlayerPlaceholder placeholder = placeholders.get(normalizeKey(request));
        if (placeholder == null) {
            return "";
        }
        return Objects.toString(placeholder.resolve(player), "");
    }

    private List<String> placeholderNames() {
        List<String> names = new ArrayList<>(placeholders.size());
        for (String key : placeholders.keySet()) {
            // Formats each key as it appears in text, e.g. identifier "fobounty" and key "total"
            // give "%fobounty_total%".
            names.add("%" + identifier + "_" + key + "%");
        }
        return names;
    }

    private static String defaultAuthor(JavaPlugin plugin) {
        var authors = plugin.getDescription().getAuthors();
        if (authors == null || authors.isEmpty()) {
            return "ExampleDev";
        }
        return String.join(", ", authors);
    }

    private static String resolveIdentifier(String requestedIdentifier, String fallback) {
        String normalized = normalizeKey(requestedIdentifier);
        if (normalized.isBlank()) {
            normalized = normalizeKey(fallback);
        }
        // For example, a requested "!!!" normalizes to empty, so the fallback is normalized and
        // used; if that is empty too, the fixed default applies.
        return normalized.isBlank() ? "foplugin" : normalized;
    }

    private static String requireKey(String key) {
        String normalized = normalizeKey(key);
        if (normalized.isBlank()) {
            throw new IllegalArgumentException("Placeholder key cannot be blank.");
        }
        return normalized;
    }

    private static String requireNumericKey(String key) {
        String normalized = requireKey(key);
        // Checked after normalization, so "Kills-Raw" also fails because it becomes "kills_raw".
        if (normalized.endsWith("_raw")) {
            throw new IllegalArgumentException("Register numeric placeholders with the formatted "
                    + "base key, not _raw.");
        }
        return normalized;
    }

    static String normalizeKey(String key) {
        // Example: " Bounty-Total Amount! " trims to "Bounty-Total Amount!", then dashes and
        // spaces become underscores, it lowercases with the root locale, and the "!" is dropped,
        // giving "bounty_total_amount". Null input yields an empty string.
        return Objects.toString(key, "")
                .trim()
                .replace('-', '_')
                .replace(' ', '_')
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_]", "");
    }

    private static String formatDecimal(Number amount) {
        return NumberFormatters.decimal(toBigDecimal(amount));
    }

    private static String formatRaw(Number amount) {
        return NumberFormatters.raw(toBigDecimal(amount));
    }

    /**
     * Converts any Number, keeping exact values where it can: whole primitives go through long,
     * BigInteger is wrapped exactly, and other Number types are parsed from their toString text.
     */
    private static BigDecimal toBigDecimal(Number amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        if (amount instanceof BigDecimal value) {
            return value;
        }
        if (amount instanceof BigInteger value) {
            return new BigDecimal(value);
        }
        if (amount instanceof Byte || amount instanceof Short
                || amount instanceof Integer || amount instanceof Long) {
            return BigDecimal.valueOf(amount.longValue());
        }
        if (amount instanceof Float || amount instanceof Double) {
            double value = amount.doubleValue();
            // NaN and infinities have no BigDecimal form, so they become zero. Finite values use
            // BigDecimal.valueOf, which goes through the double's shortest decimal string, so 0.1
            // stays 0.1.
            return Double.isFinite(value) ? BigDecimal.valueOf(value) : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(amount.toString());
        } catch (NumberFormatException ignored) {
            return BigDecimal.ZERO;
        }
    }

    @FunctionalInterface
    public interface PlayerPlaceholder {
        String resolve(Player player);
    }

    @FunctionalInterface
    public interface PlayerNumberPlaceholder {
        Number resolve(Player player);
    }

    @FunctionalInterface
    public interface OfflinePlayerPlaceholder {
        String resolve(OfflinePlayer player);
    }

    @FunctionalInterface
    public interface OfflinePlayerNumberPlaceholder {
        Number resolve(OfflinePlayer player);
    }

    @FunctionalInterface
    public interface GlobalPlaceholder {
        String resolve();
    }

    @FunctionalInterface
    public interface GlobalNumberPlaceholder {
        Number resolve();
    }
}
