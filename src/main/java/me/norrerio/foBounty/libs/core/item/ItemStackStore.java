/*
 * Holds item stacks by string id in insertion order and moves them to and from a configuration
 * section as Base64 text. Items are copied when they enter through put or addItem and cloned when
 * read through get or snapshot, so callers do not share instances with the store. load replaces
 * the contents from a section and skips entries that do not decode. saveTo writes the current
 * contents back and removes keys the store no longer has.
 */
package me.norrerio.foBounty.libs.core.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public final class ItemStackStore {
    private final Map<String, ItemStack> entries = new LinkedHashMap<>();

    private ItemStackStore() {
    }

    public static ItemStackStore create() {
        return new ItemStackStore();
    }

    public static ItemStackStore fromSection(ConfigurationSection section) {
        ItemStackStore store = create();
        store.load(section, null);
        return store;
    }

    public static ItemStackStore fromSectionWithLogger(ConfigurationSection section, Logger logger) {
        ItemStackStore store = create();
        store.load(section, logger);
        return store;
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Set<String> keys() {
        // An immutable copy, so later changes to the store do not show in it.
        return Set.copyOf(entries.keySet());
    }

    public boolean contains(String itemId) {
        // Lookups trim the id but keep its case, matching what put stores.
        return entries.containsKey(trimId(itemId));
    }

    public Optional<ItemStack> get(String itemId) {
        ItemStack item = entries.get(trimId(itemId));
        return item == null ? Optional.empty() : Optional.of(item.clone());
    }

    /**
     * Derives the id from the item's content, so adding an equal item again returns the existing
     * id and keeps the stored copy.
     */
    public String addItem(ItemStack item) {
        String baseId = itemKey(item);
        ItemStack copy = ItemStacks.copy(item);
        String itemId = uniqueId(baseId, copy);
        entries.putIfAbsent(itemId, copy);
        return itemId;
    }

    public String put(String itemId, ItemStack item) {
        // Unlike addItem, this overwrites any item already stored under the id; a blank id throws.
        String normalizedId = normalizeId(itemId);
        entries.put(normalizedId, ItemStacks.copy(item));
        return normalizedId;
    }

    public boolean remove(String itemId) {
        return entries.remove(trimId(itemId)) != null;
    }

    public void clear() {
        entries.clear();
    }

    public Map<String, ItemStack> snapshot() {
        Map<String, ItemStack> snapshot = new LinkedHashMap<>();
        entries.forEach((id, item) -> snapshot.put(id, item.clone()));
        return Collections.unmodifiableMap(snapshot);
    }

    public void loadFrom(ConfigurationSection section) {
        load(section, null);
    }

    public void load(ConfigurationSection section, Logger logger) {
        // Cleared first, so a null section leaves the store empty rather than keeping old entries.
        entries.clear();
        if (section == null) {
            return;
        }
        for (String itemId : section.getKeys(false)) {
            String encoded = readItemString(section, itemId);
            Optional<ItemStack> item = ItemStacks.parseBase64(encoded);
            if (item.isPresent()) {
                // Ids from the section are stored as read, without trimming.
                entries.put(itemId, item.get());
            } else if (logger != null) {
                logger.warning("Ignoring invalid stored item '" + itemId + "' in " + section.getCurrentPath() + ".");
            }
        }
    }

    public void saveTo(ConfigurationSection section) {
        Objects.requireNonNull(section, "section");
        // Keys missing from the store are set to null first, which removes them, so the section
        // ends up mirroring the store.
        for (String key : section.getKeys(false)) {
            if (!entries.containsKey(key)) {
                section.set(key, null);
            }
        }
        entries.forEach((itemId, item) -> section.set(itemId, ItemStacks.toBase64(item)));
    }

    private String uniqueId(String baseId, ItemStack item) {
        ItemStack existing = entries.get(baseId);
        if (existing == null || sameItem(existing, item)) {
            return baseId;
        }

        // Another item already holds the base id, so suffixes from _2 upward are tried until one
        // is free or holds this same item, as in item_<prefix>_2, then item_<prefix>_3.
        int index = 2;
        while (true) {
            String candidate = baseId + "_" + index;
            ItemStack candidateItem = entries.get(candidate);
            if (candidateItem == null || sameItem(candidateItem, item)) {
                return candidate;
            }
            index++;
        }
    }

    private static boolean sameItem(ItemStack first, ItemStack second) {
        return ItemStacks.fingerprint(first).equals(ItemStacks.fingerprint(second));
    }

    private static String itemKey(ItemStack item) {
        // The first sixteen hex digits, or 64 bits, of the SHA-256 fingerprint; uniqueId handles
        // the rare clash between different items.
        return "item_" + ItemStacks.fingerprint(item).substring(0, 16);
    }

    private static String readItemString(ConfigurationSection section, String itemId) {
        // getString gives a nested section's own text too, so only a string value is read here.
        String value = section.isString(itemId) ? section.getString(itemId) : null;
        if (value != null) {
            return value;
        }

        // Otherwise the text comes from a nested section's data key; anything else gives null,
        // which parseBase64 treats as invalid.
        ConfigurationSection nested = section.getConfigurationSection(itemId);
        return nested == null ? null : nested.getString("data");
    }

    private static String normalizeId(String itemId) {
        String normalized = trimId(itemId);
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException("Stored item id cannot be blank.");
        }
        return normalized;
    }

    private static String trimId(String itemId) {
        return Objects.toString(itemId, "").trim();
    }
}
