/*
 * Builds lookup tables once, at class load, from the server's Material enum: readable names, their
 * uppercase search forms, and three lists of blocks, items or either, each sorted by readable
 * name. match turns loose user or config text into a Material by trying the raw text, then its
 * normalized key, then the part after a namespace colon. Display and search lookups read the
 * prebuilt maps and fall back to computing the name.
 */
package me.norrerio.foBounty.libs.core.material;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.Material;

/** Server material catalog and search names. */
public final class MaterialTypes {

    /**
     * Field order matters: searchNames copies prettyNames and the sorted lists sort by
     * displayName, which reads prettyNames, so this map must be initialized first.
     */
    private static final Map<Material, String> prettyNames = buildPrettyNames();
    private static final Map<Material, String> searchNames = buildSearchNames();
    private static final List<Material> blockMaterials = sortedMaterials(Material::isBlock);
    private static final List<Material> itemMaterials = sortedMaterials(Material::isItem);
    private static final List<Material> usableMaterials =
            sortedMaterials(material -> material.isBlock() || material.isItem());

    private MaterialTypes() {
    }

    /** Matches a material exactly when possible, then accepts common user input forms. */
    public static Material match(String value) {
        String raw = value == null ? "" : value.trim();
        // Blank input and the word null in any case mean no material, so null is returned.
        if (raw.isBlank() || raw.equalsIgnoreCase("null")) {
            return null;
        }
        Material direct = matchOrNull(raw);
        if (direct != null) {
            return direct;
        }
        // Example: " oak-log " becomes OAK_LOG here, and minecraft:oak log also becomes OAK_LOG
        // because the namespace is stripped after uppercasing.
        String normalized = normalizeKey(raw);
        Material normalizedMatch = matchOrNull(normalized);
        if (normalizedMatch != null) {
            return normalizedMatch;
        }
        // Any other namespace survives normalization, so FOO:STONE is retried as STONE; an input
        // ending in a colon is not retried.
        int namespace = normalized.indexOf(':');
        if (namespace >= 0 && namespace + 1 < normalized.length()) {
            return matchOrNull(normalized.substring(namespace + 1));
        }
        return null;
    }

    /** Block materials sorted by display name. */
    public static List<Material> allBlocks() {
        return blockMaterials;
    }

    /** Item materials sorted by display name. */
    public static List<Material> allItems() {
        return itemMaterials;
    }

    /** Block and item materials sorted by display name. */
    public static List<Material> allUsable() {
        return usableMaterials;
    }

    /** Returns an item icon for a usable material. */
    public static Material icon(Material type) {
        // Null and any material that is not an item fall back to STONE, so the result can be used
        // as an item icon.
        if (type == null) {
            return Material.STONE;
        }
        return type.isItem() ? type : Material.STONE;
    }

    /** Returns the readable display name of a material. */
    public static String displayName(Material type) {
        // Null gives an empty string; a material missing from the map is named by pretty on its
        // enum name.
        return type == null ? "" : prettyNames.getOrDefault(type, pretty(type.name()));
    }

    /** Returns an uppercase search name for filtering. */
    public static String searchName(Material type) {
        return type == null ? "" : searchNames.getOrDefault(type, displayName(type).toUpperCase(Locale.ROOT));
    }

    /** Converts a material key into a readable display name. */
    public static String pretty(String raw) {
        // Example: OAK_LOG lowercases to oak_log and becomes Oak Log; empty parts from doubled
        // underscores are skipped, so A__B gives A B.
        String key = normalizeKey(raw).toLowerCase(Locale.ROOT);
        if (key.isBlank()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String part : key.split("_")) {
            if (part.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /** Normalizes user or config material input into a stable enum-style key. */
    public static String normalizeKey(String raw) {
        if (raw == null) {
            return "";
        }
        // Uppercasing comes first so the MINECRAFT: strip matches any case; dashes and spaces
        // become underscores, and every character other than A to Z, digits, underscore and colon
        // is dropped.
        return raw.trim()
                .toUpperCase(Locale.ROOT)
                .replace('-', '_')
                .replace(' ', '_')
                .replace("MINECRAFT:", "")
                .replaceAll("[^A-Z0-9_:]", "");
    }

    private static Material matchOrNull(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        // Matching errors are turned into null so match can go on to its next form.
        try {
            return Material.matchMaterial(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Stream.toList gives an unmodifiable list, so the shared lists handed out by allBlocks,
     * allItems and allUsable cannot be changed by callers.
     */
    private static List<Material> sortedMaterials(Predicate<Material> allow) {
        return Arrays.stream(Material.values())
                .filter(allow)
                .sorted(Comparator.comparing(MaterialTypes::sortName))
                .toList();
    }

    private static String sortName(Material type) {
        return displayName(type);
    }

    private static Map<Material, String> buildPrettyNames() {
        EnumMap<Material, String> names = new EnumMap<>(Material.class);
        for (Material material : Material.values()) {
            names.put(material, pretty(material.name()));
        }
        // Map.copyOf makes the table unmodifiable once it is filled.
        return Map.copyOf(names);
    }

    private static Map<Material, String> buildSearchNames() {
        EnumMap<Material, String> names = new EnumMap<>(Material.class);
        for (Map.Entry<Material, String> entry : prettyNames.entrySet()) {
            names.put(entry.getKey(), entry.getValue().toUpperCase(Locale.ROOT));
        }
        return Map.copyOf(names);
    }
}
