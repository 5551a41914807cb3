package me.norrerio.foBounty.libs.core.toggle;

import java.util.List;

/**
 * One toggle menu entry: its state key, the name shown and extra lore lines.
 */
public record MenuEntry(String key, String displayName, List<String> lore) {

    public MenuEntry {
        // Null lore becomes an empty list and any other list is copied, so lore is never null and
        // later changes to the given list do not show.
        lore = lore == null ? List.of() : List.copyOf(lore);
    }

    public static MenuEntry of(String key, String displayName) {
        return new MenuEntry(key, displayName, List.of());
    }

    public static MenuEntry of(String key, String displayName, List<String> lore) {
        return new MenuEntry(key, displayName, lore);
    }
}
