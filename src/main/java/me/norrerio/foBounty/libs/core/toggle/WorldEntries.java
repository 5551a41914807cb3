/*
 * Builds menu entries for a world picker by merging the worlds loaded on the server with names
 * from configuration, and recognizes such a menu later. Names are sorted case-insensitively. Each
 * entry's single lore line says whether that world is loaded or only configured.
 */
package me.norrerio.foBounty.libs.core.toggle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import me.norrerio.foBounty.libs.core.gui.GuiTitles;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class WorldEntries {
    public static final String worldsTitle = "\u1d21\u1d0f\u0280\u029f\u1d05 \ua731\u1d07\u029f\u1d07\u1d04\u1d1b\u026a\u1d0f\u0274";
    /**
     * The two lore strings also serve as markers: isWorldEntry detects world entries by exact lore
     * match, so editing them changes which menus count as world menus.
     */
    private static final String loadedLore = "#a7b8b0Loaded world.";
    private static final String unloadedLore = "#a7b8b0Configured but not loaded.";

    private WorldEntries() {
    }

    public static String getTitle() {
        return worldsTitle;
    }

    public static List<MenuEntry> listAllWorlds() {
        return listWorldsWith(List.of());
    }

    public static List<MenuEntry> listPluginWorlds(JavaPlugin plugin) {
        return buildEntries(plugin, List.of());
    }

    public static List<MenuEntry> listWorldsWith(Collection<String> extraWorlds) {
        return buildEntries(null, extraWorlds);
    }

    public static List<MenuEntry> buildEntries(JavaPlugin plugin, Collection<String> configured) {
        // With compareToIgnoreCase as the comparator, "World" and "world" are one key, and the
        // first spelling inserted is kept.
        Map<String, Boolean> worldNames = new TreeMap<>(String::compareToIgnoreCase);
        // Without a plugin, the static Bukkit server's world list is used.
        Collection<World> loaded = plugin == null ? Bukkit.getWorlds() : plugin.getServer().getWorlds();
        for (World world : loaded) {
            // Loaded worlds go in first, so a configured name that differs only in case cannot
            // flip a loaded world to false.
            worldNames.putIfAbsent(world.getName(), true);
        }
        if (configured != null) {
            for (String name : configured) {
                // Null names become empty and are skipped, along with blank ones.
                String trimmed = Objects.requireNonNullElse(name, "").trim();
                if (!trimmed.isBlank()) {
                    worldNames.putIfAbsent(trimmed, false);
                }
            }
        }
        List<MenuEntry> entries = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : worldNames.entrySet()) {
            List<String> lore = List.of(entry.getValue() ? loadedLore : unloadedLore);
            // The world name serves as both the entry key and its display text.
            entries.add(MenuEntry.of(entry.getKey(), entry.getKey(), lore));
        }
        return entries;
    }

    // A menu counts as the world selector by mode, by title, or when every entry carries world lore.
    static boolean isWorldsGui(MenuState menuState) {
        if (menuState == null) {
            return false;
        }
        if (menuState.isPickMode()) {
            return true;
        }
        // The menu title is passed through GuiTitles.format and then compared with worldsTitle.
        if (worldsTitle.equals(GuiTitles.format(menuState.title()))) {
            return true;
        }
        // The isEmpty check is needed because allMatch on an empty stream is true, which would
        // make any empty menu count as the world selector.
        return !menuState.entries().isEmpty() && menuState.entries().stream().allMatch(WorldEntries::isWorldEntry);
    }

    private static boolean isWorldEntry(MenuEntry entry) {
        // A null entry, or one without either lore marker, is not a world entry.
        return entry != null
                && (entry.lore().contains(loadedLore) || entry.lore().contains(unloadedLore));
    }
}
