/*
 * Fills %key% and {key} markers in text with given values. The player helpers supply "player" and
 * "uuid" from a player or offline player.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.Map;
import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class Placeholders {

    private Placeholders() {
    }

    public static String applyPlayer(String text, Player player) {
        Objects.requireNonNull(player, "player");
        return apply(text, Map.of(
                "player", player.getName(),
                "uuid", player.getUniqueId().toString()
        ));
    }

    public static String applyOfflinePlayer(String text, OfflinePlayer player) {
        // An offline player may have no known name, so null becomes an empty string; Map.of would
        // otherwise reject it.
        Objects.requireNonNull(player, "player");
        return apply(text, Map.of(
                "player", player.getName() == null ? "" : player.getName(),
                "uuid", player.getUniqueId().toString()
        ));
    }

    public static String apply(String text, Map<String, String> placeholders) {
        String result = Objects.toString(text, "");
        if (placeholders == null || placeholders.isEmpty()) return result;

        // Entries are applied one after another in the map's iteration order, so a value that
        // itself contains a marker can be replaced by a later entry. Null text becomes "" and null
        // values become "", e.g. "Hi {player}" with player "Steve" gives "Hi Steve".
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            result = result
                    .replace("%" + entry.getKey() + "%", value)
                    .replace("{" + entry.getKey() + "}", value);
        }
        return result;
    }
}
