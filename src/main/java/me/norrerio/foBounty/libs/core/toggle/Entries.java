/*
 * Turns plain key strings into a sorted, de-duplicated list of menu entries. Every build overload
 * funnels into the four-argument form. That form trims and merges both collections, keeps one
 * spelling per case-insensitive key, and pairs each key with a display name from the given
 * function, or with the key itself when the function is null.
 */
package me.norrerio.foBounty.libs.core.toggle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Builder helpers for {@link MenuEntry} lists, so callers can hand the menu
 * plain strings instead of hand-building entries. Keys are trimmed, blanks are
 * dropped, and duplicates are removed case-insensitively in sorted order.
 */
public final class Entries {
    private Entries() {
    }

    public static List<MenuEntry> build(Collection<String> keys) {
        return build(keys, Function.identity());
    }

    public static List<MenuEntry> build(Collection<String> keys, Collection<String> extraKeys) {
        return build(keys, extraKeys, Function.identity());
    }

    public static List<MenuEntry> build(Collection<String> keys, Function<String, String> displayName) {
        return build(keys, List.of(), displayName);
    }

    public static List<MenuEntry> build(Collection<String> keys, Collection<String> extraKeys,
                                        Function<String, String> displayName) {
        List<String> merged = new ArrayList<>();
        addNonBlank(merged, keys);
        addNonBlank(merged, extraKeys);
        if (merged.isEmpty()) {
            return List.of();
        }
        Function<String, String> nameFn = displayName == null ? Function.identity() : displayName;
        // The case-insensitive TreeMap both sorts and de-duplicates, and putIfAbsent keeps the
        // first spelling seen, with keys ahead of extraKeys; for example "World", "world", "
        // nether " yields entries "nether" then "World".
        Map<String, String> byKey = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String raw : merged) {
            byKey.putIfAbsent(raw, raw);
        }
        return byKey.values().stream()
                .map(raw -> MenuEntry.of(raw, nameFn.apply(raw)))
                .toList();
    }

    private static void addNonBlank(List<String> target, Collection<String> source) {
        if (source == null || source.isEmpty()) {
            return;
        }
        for (String key : source) {
            // Null keys count as blank and are skipped along with whitespace-only ones.
            String clean = key == null ? "" : key.trim();
            if (!clean.isBlank()) {
                target.add(clean);
            }
        }
    }
}
