// Stand-in of the PlaceholderAPI type of the same name (no registry here serves PlaceholderAPI).
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** Registers under the identifier; false when PlaceholderAPI is not running or the identifier is taken. */
    public boolean register() {
        return me.clip.placeholderapi.PlaceholderAPI.registerExpansion(this);
    }

    public String onRequest(OfflinePlayer player, String params) {
        // An offline player gives null; PlaceholderAPI requests with a null player.
        return player == null || player instanceof Player ? onPlaceholderRequest((Player) player, params) : null;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
