// Stand-in of the PlaceholderAPI type of the same name (no registry here serves PlaceholderAPI).
// Holds the registered expansions and replaces %identifier_params% in a text, as the real one does.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /** The expansions of the running PlaceholderAPI; none when it is absent or disabled. */
    private static Map<String, PlaceholderExpansion> expansions() {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin plugin && plugin.isEnabled()
                ? plugin.expansions() : new ConcurrentHashMap<>();
    }

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        return expansions().putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    public static Map<String, PlaceholderExpansion> getRegisteredExpansions() {
        return Map.copyOf(expansions());
    }

    /** Each known placeholder is replaced by its expansion's answer; unknown ones, or a null answer, stay as written. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Map<String, PlaceholderExpansion> expansions = expansions();
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
