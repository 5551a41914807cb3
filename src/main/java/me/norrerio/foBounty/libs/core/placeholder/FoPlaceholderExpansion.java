/*
 * Serves PlaceholderAPI requests from a map of key-to-resolver entries, reporting back the
 * identifier, author, version and persistence flag it was constructed with. Both request
 * callbacks, for offline and for online players, go through one lookup. That lookup normalizes the
 * requested key the same way registration did, so a request for "Total-Bounty" finds the entry
 * stored as "total_bounty".
 */
package me.norrerio.foBounty.libs.core.placeholder;

import java.util.Map;
import java.util.Objects;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class FoPlaceholderExpansion extends PlaceholderExpansion {
    private final String identifier;
    private final String author;
    private final String version;
    private final boolean persistFlag;
    private final Map<String, FoPlaceholders.OfflinePlayerPlaceholder> placeholders;

    FoPlaceholderExpansion(String identifier, String author, String version, boolean persistFlag,
                           Map<String, FoPlaceholders.OfflinePlayerPlaceholder> placeholders) {
        this.identifier = identifier;
        this.author = author;
        this.version = version;
        this.persistFlag = persistFlag;
        this.placeholders = placeholders;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean persist() {
        return persistFlag;
    }

    @Override
    public String onRequest(OfflinePlayer player, String key) {
        return resolvePlaceholder(player, key);
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        return resolvePlaceholder(player, identifier);
    }

    private String resolvePlaceholder(OfflinePlayer player, String key) {
        // A null key, an unregistered key and a resolver that returns null all give an empty
        // string, so callers of this expansion never see null.
        if (key == null) {
            return "";
        }
        FoPlaceholders.OfflinePlayerPlaceholder placeholder = placeholders.get(FoPlaceholders.normalizeKey(key));
        if (placeholder == null) {
            return "";
        }
        return Objects.toString(placeholder.resolve(player), "");
    }
}
