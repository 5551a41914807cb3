/*
 * Reads list-valued config entries into ordered, de-duplicated, unmodifiable sets of strings,
 * materials or entity types. Each reader goes through readStringList, which also accepts a single
 * scalar as a one-item list, then normalises or parses each entry. Entries that fail to parse, or
 * that the optional filter rejects, are skipped and logged through warnInvalid. The name variants
 * map the parsed enums back to their constant names. Overloads without a FileConfiguration read
 * from the plugin's current config.
 */
package me.norrerio.foBounty.libs.core.config;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import me.norrerio.foBounty.libs.core.mobmenu.MobTypes;
import me.norrerio.foBounty.libs.core.material.MaterialTypes;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigSets {

    private ConfigSets() {
    }

    /**
     * Trims and lower-cases with the root locale so results don't vary by server locale. Blank
     * entries are dropped and duplicates collapse in first position, e.g. [" Foo", "foo", ""]
     * gives {"foo"}.
     */
    public static Set<String> readLowercaseSet(final FileConfiguration config, final String path) {
        final Set<String> out = new LinkedHashSet<>();
        for (final String raw : readStringList(config, path)) {
            final String value = raw.trim().toLowerCase(Locale.ROOT);
            if (!value.isBlank()) {
                out.add(value);
            }
        }
        return Collections.unmodifiableSet(out);
    }

    /**
     * Same as readLowercaseSet but upper-cased, e.g. ["stone ", "STONE"] gives {"STONE"}.
     */
    public static Set<String> readUppercaseSet(final FileConfiguration config, final String path) {
        final Set<String> out = new LinkedHashSet<>();
        for (final String raw : readStringList(config, path)) {
            final String value = raw.trim().toUpperCase(Locale.ROOT);
            if (!value.isBlank()) {
                out.add(value);
            }
        }
        return Collections.unmodifiableSet(out);
    }

    public static Set<Material> readMaterials(
        final JavaPlugin plugin,
        final String path,
        final Predicate<Material> allowed,
        final String invalidLabel
    ) {
        return readMaterials(plugin, plugin.getConfig(), path, allowed, invalidLabel);
    }

    public static Set<Material> readMaterials(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path,
        final Predicate<Material> allowed,
        final String invalidLabel
    ) {
        // A null filter accepts every matched material.
        final Predicate<Material> predicate = allowed == null ? ignored -> true : allowed;
        final Set<Material> out = new LinkedHashSet<>();
        for (final String raw : readStringList(config, path)) {
            final Material material = MaterialTypes.match(raw);
            // Unknown names and filtered-out materials are treated alike: one warning each, then
            // skipped, so one bad entry never empties the whole set.
            if (material == null || !predicate.test(material)) {
                warnInvalid(plugin, path, invalidLabel, raw);
                continue;
            }
            out.add(material);
        }
        return Collections.unmodifiableSet(out);
    }

    public static Set<String> readMaterialNames(
        final JavaPlugin plugin,
        final String path,
        final Predicate<Material> allowed,
        final String invalidLabel
    ) {
        return readMaterialNames(plugin, plugin.getConfig(), path, allowed, invalidLabel);
    }

    public static Set<String> readMaterialNames(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path,
        final Predicate<Material> allowed,
        final String invalidLabel
    ) {
        return enumNames(readMaterials(plugin, config, path, allowed, invalidLabel));
    }

    public static Set<EntityType> readEntityTypes(final JavaPlugin plugin, final String path) {
        return readEntityTypes(plugin, plugin.getConfig(), path);
    }

    /**
     * Parses through MobTypes.parseType with no filter and the fixed label "mob". The filtered
     * variant below parses with parseEntityType instead, so the two may accept different
     * spellings.
     */
    public static Set<EntityType> readEntityTypes(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path
    ) {
        final Set<EntityType> out = new LinkedHashSet<>();
        for (final String raw : readStringList(config, path)) {
            final EntityType type = MobTypes.parseType(raw);
            if (type == null) {
                warnInvalid(plugin, path, "mob", raw);
                continue;
            }
            out.add(type);
        }
        return Collections.unmodifiableSet(out);
    }

    public static Set<String> readEntityTypeNames(final JavaPlugin plugin, final String path) {
        return readEntityTypeNames(plugin, plugin.getConfig(), path);
    }

    public static Set<String> readEntityTypeNames(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path
    ) {
        return enumNames(readEntityTypes(plugin, config, path));
    }

    public static Set<EntityType> readEntityTypesFiltered(
        final JavaPlugin plugin,
        final String path,
        final Predicate<EntityType> allowed,
        final String invalidLabel
    ) {
        return readEntityTypesFiltered(plugin, plugin.getConfig(), path, allowed, invalidLabel);
    }

    public static Set<EntityType> readEntityTypesFiltered(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path,
        final Predicate<EntityType> allowed,
        final String invalidLabel
    ) {
        // A null filter accepts every parsed type.
        final Predicate<EntityType> predicate = allowed == null ? ignored -> true : allowed;
        final Set<EntityType> out = new LinkedHashSet<>();
        for (final String raw : readStringList(config, path)) {
            final EntityType type = parseEntityType(raw);
            if (type == null || !predicate.test(type)) {
                warnInvalid(plugin, path, invalidLabel, raw);
                continue;
            }
            out.add(type);
        }
        return Collections.unmodifiableSet(out);
    }

    public static Set<String> readEntityTypeNamesFiltered(
        final JavaPlugin plugin,
        final String path,
        final Predicate<EntityType> allowed,
        final String invalidLabel
    ) {
        return readEntityTypeNamesFiltered(plugin, plugin.getConfig(), path, allowed, invalidLabel);
    }

    public static Set<String> readEntityTypeNamesFiltered(
        final JavaPlugin plugin,
        final FileConfiguration config,
        final String path,
        final Predicate<EntityType> allowed,
        final String invalidLabel
    ) {
        return enumNames(readEntityTypesFiltered(plugin, config, path, allowed, invalidLabel));
    }

    /**
     * Keeps the input set's iteration order, so names come out in config order.
     */
    private static Set<String> enumNames(final Set<? extends Enum<?>> values) {
        final Set<String> out = new LinkedHashSet<>();
        for (final Enum<?> value : values) {
            out.add(value.name());
        }
        return Collections.unmodifiableSet(out);
    }

    /**
     * Blank keys are rejected before valueOf. Unknown names make valueOf throw
     * IllegalArgumentException, which is mapped to null so the caller can warn and skip.
     */
    private static EntityType parseEntityType(final String raw) {
        final String value = MobTypes.normalizeKey(raw);
        if (value.isBlank()) {
            return null;
        }
        try {
            return EntityType.valueOf(value);
        } catch (final IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Missing inputs and absent paths yield an empty list rather than an error. A scalar value
     * such as "diamond" becomes ["diamond"]; a blank scalar yields nothing.
     */
    private static List<String> readStringList(final FileConfiguration config, final String path) {
        if (config == null || path == null || path.isBlank() || !config.contains(path)) {
            return List.of();
        }
        if (config.isList(path)) {
            return config.getStringList(path);
        }
        final String single = config.getString(path, "");
        return single.isBlank() ? List.of() : List.of(single);
    }

    private static void warnInvalid(
        final JavaPlugin plugin,
        final String path,
        final String label,
        final String raw
    ) {
        // Without a plugin there is no logger, so invalid entries are skipped silently.
        if (plugin == null) {
            return;
        }
        // A null or blank label falls back to "value" in the message.
        final String displayLabel = Objects.toString(label, "value").trim();
        plugin.getLogger().warning(
            "Ignoring invalid " + (displayLabel.isBlank() ? "value" : displayLabel) + " in " + path + ": " + raw
        );
    }
}
