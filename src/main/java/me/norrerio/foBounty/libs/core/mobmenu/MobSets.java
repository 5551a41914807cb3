/*
 * Converts between string keys and sets or sorted lists of mob types, and toggles one type in a
 * set. Parsing goes through MobTypes.parseType, and the other methods drop null, non-living and
 * player types from their input.
 */
package me.norrerio.foBounty.libs.core.mobmenu;

import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.entity.EntityType;

public final class MobSets {
    private MobSets() {
    }

    /**
     * Unknown, blank or ineligible keys are skipped and null gives an empty set, e.g.
     * ["minecraft:zombie", "nope"] yields {ZOMBIE}.
     */
    public static Set<EntityType> fromKeys(Collection<String> keys) {
        EnumSet<EntityType> result = EnumSet.noneOf(EntityType.class);
        if (keys == null) return result;

        for (String key : keys) {
            EntityType type = MobTypes.parseType(key);
            if (type != null) result.add(type);
        }
        return result;
    }

    /**
     * Keys are enum names in alphabetical order, e.g. {ZOMBIE, COW} gives ["COW", "ZOMBIE"].
     */
    public static List<String> toKeys(Collection<EntityType> mobs) {
        if (mobs == null || mobs.isEmpty()) return List.of();

        return mobs.stream()
                .filter(Objects::nonNull)
                .filter(EntityType::isAlive)
                .filter(type -> type != EntityType.PLAYER)
                .map(Enum::name)
                .distinct()
                .sorted()
                .toList();
    }

    public static Set<EntityType> toggle(Collection<EntityType> current, EntityType type) {
        EnumSet<EntityType> result = EnumSet.noneOf(EntityType.class);
        if (current != null) {
            current.stream()
                    .filter(Objects::nonNull)
                    .filter(EntityType::isAlive)
                    .filter(value -> value != EntityType.PLAYER)
                    .forEach(result::add);
        }

        // remove returns false when the type is absent, so one call both removes a present type
        // and triggers adding an absent one; e.g. {COW} toggled with COW gives {}, with PIG gives
        // {COW, PIG}.
        if (type != null && !result.remove(type)) {
            result.add(type);
        }
        return result;
    }

    /**
     * Unlike toKeys this orders by display name rather than enum name.
     */
    public static List<EntityType> sorted(Collection<EntityType> mobs) {
        if (mobs == null || mobs.isEmpty()) return List.of();

        return mobs.stream()
                .filter(Objects::nonNull)
                .filter(EntityType::isAlive)
                .filter(type -> type != EntityType.PLAYER)
                .distinct()
                .sorted(Comparator.comparing(MobTypes::displayName))
                .toList();
    }
}
