/*
 * Collects message-config edits through a Builder into an unmodifiable ordered list, and apply
 * runs them in the order added against one configuration. Each step reports whether it changed
 * anything, and apply ORs the results without stopping early, so the caller can save once if any
 * step changed. Builder helpers wrap common edits: removing a path, replacing exact or partial
 * strings, deleting stringified sections and prefixing top-level strings with a token.
 */
package me.norrerio.foBounty.libs.core.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public final class FoMessageMigrations {

    /**
     * Shared empty instance returned both by none and by a builder with no steps.
     */
    private static final FoMessageMigrations EMPTY = new FoMessageMigrations(List.of());

    private final List<FoMessageMigration> migrations;

    private FoMessageMigrations(List<FoMessageMigration> migrations) {
        // List.copyOf detaches this instance from the builder's list, so steps added to the
        // builder later do not reach an instance already built.
        this.migrations = List.copyOf(migrations);
    }

    public static FoMessageMigrations none() {
        return EMPTY;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * Package-private, so only code in this package runs the migrations; the non-short-circuit |=
     * lets every migration run even after an earlier one returned true.
     */
    boolean apply(FileConfiguration config) {
        boolean changed = false;
        for (FoMessageMigration migration : migrations) {
            changed |= migration.apply(config);
        }
        return changed;
    }

    public static final class Builder {

        private final List<FoMessageMigration> migrations = new ArrayList<>();

        private Builder() {
        }

        public Builder add(FoMessageMigration migration) {
            migrations.add(Objects.requireNonNull(migration, "migration"));
            return this;
        }

        public Builder remove(String path) {
            return add(config -> {
                if (!config.contains(path)) {
                    return false;
                }
                config.set(path, null);
                return true;
            });
        }

        public Builder removeExact(String path, String... values) {
            // Example: removeExact("reload", "Reloaded.", "Done.") deletes reload only when its
            // text is one of those two, so edited text stays.
            List<String> allowed = Arrays.asList(values);
            return add(config -> {
                String raw = config.getString(path);
                if (raw != null && allowed.contains(raw)) {
                    config.set(path, null);
                    return true;
                }
                return false;
            });
        }

        public Builder removeIfMemorySectionString(String path) {
            return add(config -> {
                // getString gives a real section's toString too, so only a string value is looked at.
                String raw = config.isString(path) ? config.getString(path) : null;
                if (raw == null) {
                    return false;
                }

                String withoutPrefix = raw.startsWith("{prefix}")
                        ? raw.substring("{prefix}".length())
                        : raw;
                if (withoutPrefix.equals("MemorySection[path='" + path + "', root='YamlConfiguration']")) {
                    config.set(path, null);
                    return true;
                }
                return false;
            });
        }

        public Builder replaceExact(String path, String from, String to) {
            return add(config -> {
                // A null from also matches a path whose getString is null, and that path is then
                // set to to.
                if (!Objects.equals(from, config.getString(path))) {
                    return false;
                }
                config.set(path, to);
                return true;
            });
        }

        public Builder replaceInString(String path, String from, String to) {
            return add(config -> {
                String raw = config.getString(path);
                if (raw == null || !raw.contains(from)) {
                    return false;
                }
                // Every occurrence is replaced: with from {red} and to {bad}, {red}No {red}x
                // becomes {bad}No {bad}x.
                config.set(path, raw.replace(from, to));
                return true;
            });
        }

        public Builder prefixTopLevelStrings(String token, Set<String> skipKeys) {
            // A null skip set means no key is skipped.
            Set<String> skip = skipKeys == null ? Set.of() : Set.copyOf(skipKeys);
            return add(config -> {
                boolean changed = false;
                // Only top-level keys are visited, so strings inside sections are left alone.
                for (String key : config.getKeys(false)) {
                    if (skip.contains(key) || !config.isString(key)) {
                        continue;
                    }
                    String value = config.getString(key);
                    // A value that already contains the token anywhere is left as it is, so a
                    // second run changes nothing; with token {prefix}, Done. becomes {prefix}Done.
                    if (value == null || value.isBlank() || value.contains(token)) {
                        continue;
                    }
                    config.set(key, token + value);
                    changed = true;
                }
                return changed;
            });
        }

        public FoMessageMigrations build() {
            return migrations.isEmpty() ? FoMessageMigrations.none() : new FoMessageMigrations(migrations);
        }
    }
}
