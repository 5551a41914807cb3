/*
 * Builds once, at class load, the list of eligible mob types (living and not the player) sorted by
 * prettified name, plus per-type display names, upper-case search keys and spawn-egg icons.
 * Lookups fall back to derived values for types outside those maps. normalizeKey and pretty are
 * the two string transforms the rest is derived from.
 */
package me.norrerio.foBounty.libs.core.mobmenu;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

/**
 * Mob type lookup, display names, search keys and icons.
 */
public final class MobTypes {

    /**
     * Field order matters: static initializers run top to bottom, DISPLAY_NAMES and ICONS read
     * MOB_TYPES and SEARCH_KEYS reads DISPLAY_NAMES, so moving a field above its source would
     * leave it reading null.
     */
    private static final List<EntityType> MOB_TYPES = Arrays.stream(EntityType.values())
            .filter(MobTypes::isMobEligible)
            .sorted(Comparator.comparing(MobTypes::sortName))
            .toList();

    private static final Map<EntityType, String> DISPLAY_NAMES = buildDisplayNames();
    private static final Map<EntityType, String> SEARCH_KEYS = buildSearchKeys();
    private static final Map<EntityType, Material> ICONS = buildIcons();

    private MobTypes() {
    }

    public static EntityType parseType(String raw) {
        // E.g. "minecraft:Zombie Villager" normalizes to ZOMBIE_VILLAGER; an unknown name makes
        // valueOf throw, which becomes null, as does a non-living or player type.
        String normalized = normalizeKey(raw);
        if (normalized.isBlank()) return null;

        try {
            EntityType type = EntityType.valueOf(normalized);
            return isMobEligible(type) ? type : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static List<EntityType> getAllTypes() {
        return MOB_TYPES;
    }

    public static Material iconFor(EntityType type) {
        return ICONS.getOrDefault(type, Material.ZOMBIE_HEAD);
    }

    public static String displayName(EntityType type) {
        // Types outside the eligible list still get a prettified enum name.
        return type == null ? "" : DISPLAY_NAMES.getOrDefault(type, pretty(type.name()));
    }

    public static String searchKey(EntityType type) {
        return type == null ? "" : SEARCH_KEYS.getOrDefault(type, displayName(type).toUpperCase(Locale.ROOT));
    }

    public static String pretty(String raw) {
        String clean = normalizeKey(raw).toLowerCase(Locale.ROOT);
        if (clean.isBlank()) return "";

        StringBuilder builder = new StringBuilder();
        // E.g. "IRON_GOLEM" becomes "iron_golem" and then "Iron Golem"; empty parts from doubled
        // underscores are skipped.
        for (String part : clean.split("_")) {
            if (part.isBlank()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(Character.toUpperCase(part.charAt(0)));
            builder.append(part.substring(1));
        }
        return builder.toString();
    }

    public static String normalizeKey(String raw) {
        if (raw == null) return "";
        // The prefix is removed after upper-casing so any case matches, and the last pass strips
        // all but A-Z, digits and underscore, e.g. " minecraft:iron-golem " gives "IRON_GOLEM".
        return raw.trim()
                .toUpperCase(Locale.ROOT)
                .replace('-', '_')
                .replace(' ', '_')
                .replace("MINECRAFT:", "")
                .replaceAll("[^A-Z0-9_]", "");
    }

    private static boolean isMobEligible(EntityType type) {
        return type != null && type.isAlive() && type != EntityType.PLAYER;
    }

    private static String sortName(EntityType type) {
        return pretty(type == null ? "" : type.name());
    }

    private static Map<EntityType, String> buildDisplayNames() {
        EnumMap<EntityType, String> map = new EnumMap<>(EntityType.class);
        for (EntityType type : MOB_TYPES) {
            map.put(type, pretty(type.name()));
        }
        return Map.copyOf(map);
    }

    private static Map<EntityType, String> buildSearchKeys() {
        EnumMap<EntityType, String> map = new EnumMap<>(EntityType.class);
        for (Map.Entry<EntityType, String> entry : DISPLAY_NAMES.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toUpperCase(Locale.ROOT));
        }
        return Map.copyOf(map);
    }

    private static Map<EntityType, Material> buildIcons() {
        EnumMap<EntityType, Material> map = new EnumMap<>(EntityType.class);
        for (EntityType type : MOB_TYPES) {
            // Looks up the spawn egg named after the type and falls back to a zombie head when no
            // such material exists.
            Material egg = Material.matchMaterial(type.name() + "_SPAWN_EGG");
            map.put(type, egg == null ? Material.ZOMBIE_HEAD : egg);
        }
        return Map.copyOf(map);
    }
}
