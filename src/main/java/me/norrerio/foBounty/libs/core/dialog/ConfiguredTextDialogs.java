/*
 * Keeps one YAML file per text dialog under a folder in the plugin's data folder and builds
 * TextDialogRequest objects from those files. Code defaults are registered per id with register.
 * Calling load, or making the first request for an id, opens the file, copies in a bundled
 * resource when the file is missing, adds any keys the file lacks from the code defaults and saves
 * it back. Opened configs are cached until the next load. Each request reads every field from the
 * file, uses the fallback as the default and then substitutes placeholders.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads text-dialog defaults from plugin-owned YAML files.
 */
public final class ConfiguredTextDialogs {
    private final JavaPlugin plugin;
    private final String folder;
    /**
     * Code fallbacks by normalized id, kept in registration order; load opens one file per entry.
     */
    private final Map<String, TextDialogRequest> requests = new LinkedHashMap<>();
    /**
     * Cached configs by normalized id, filled by load or lazily by request and cleared only by
     * load.
     */
    private final Map<String, FileConfiguration> configs = new LinkedHashMap<>();

    private ConfiguredTextDialogs(JavaPlugin plugin, String folder) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.folder = normalizeFolder(folder);
    }

    public static ConfiguredTextDialogs create(JavaPlugin plugin) {
        return create(plugin, "dialogs");
    }

    public static ConfiguredTextDialogs create(JavaPlugin plugin, String folder) {
        return new ConfiguredTextDialogs(plugin, folder);
    }

    /**
     * Ensures the default plugin dialog folder exists.
     * Does not copy bundled YAML files; dialog files are still created when
     * they are loaded or first requested.
     */
    public static void ensureDefaultFolder(JavaPlugin plugin) {
        ensureFolder(plugin, "dialogs");
    }

    /**
     * Ensures a plugin-owned dialog YAML folder exists.
     * The folder may be nested, for example {@code dialogs/economy}.
     * Does not copy bundled YAML files; dialog files are still created when
     * they are loaded or first requested.
     */
    public static void ensureFolder(JavaPlugin plugin, String folder) {
        Objects.requireNonNull(plugin, "plugin");
        File dialogFolder = new File(plugin.getDataFolder(), normalizeFolder(folder));
        // A failed mkdirs is only logged, so callers carry on without an exception.
        if (!dialogFolder.exists() && !dialogFolder.mkdirs()) {
            plugin.getLogger().warning("Could not create dialog config folder: " + dialogFolder.getPath());
        }
    }

    public ConfiguredTextDialogs register(String id, TextDialogRequest fallback) {
        // Registering the same normalized id again replaces the earlier fallback, but the config
        // already cached for it is kept until load runs.
        this.requests.put(normalizeDialogId(id), Objects.requireNonNull(fallback, "fallback"));
        return this;
    }

    public void load() {
        // Clearing first makes load a full reload: every registered file is read again from disk,
        // and configs opened lazily for unregistered ids are dropped.
        this.configs.clear();
        for (Map.Entry<String, TextDialogRequest> entry : this.requests.entrySet()) {
            this.configs.put(entry.getKey(), openConfig(entry.getKey(), entry.getValue()));
        }
    }

    public void reload() {
        load();
    }

    public TextDialogRequest request(String id) {
        return request(id, Map.of());
    }

    public TextDialogRequest request(String id, Map<String, String> placeholders) {
        String dialogId = normalizeDialogId(id);
        TextDialogRequest fallback = this.requests.get(dialogId);
        // Only registered ids are accepted here; the overload taking an explicit fallback works
        // for any id.
        if (fallback == null) {
            throw new IllegalArgumentException("Unknown dialog id: " + id);
        }
        return request(id, fallback, placeholders);
    }

    public TextDialogRequest request(String id, TextDialogRequest fallback) {
        return request(id, fallback, Map.of());
    }

    public TextDialogRequest request(String id, TextDialogRequest fallback, Map<String, String> placeholders) {
        String dialogId = normalizeDialogId(id);
        TextDialogRequest source = Objects.requireNonNull(fallback, "fallback");
        // The file is opened only once per id and later calls reuse the cached config, so edits on
        // disk show up only after load or reload.
        FileConfiguration config = this.configs.computeIfAbsent(
                dialogId,
                ignored -> openConfig(dialogId, source)
        );

        // Each field prefers the file value, falls back to the given request and then has
        // placeholders replaced; numeric and boolean fields get no placeholder substitution.
        DialogButton confirm = readButton(config, "confirm-button", source.submitButton(), placeholders);
        DialogButton cancel = readButton(config, "cancel-button", source.cancelButton(), placeholders);
        return new TextDialogRequest(
                replacePlaceholders(config.getString("title", source.title()), placeholders),
                replacePlaceholdersAll(readBody(config, source.body()), placeholders),
                replacePlaceholders(config.getString("field-label", source.fieldLabel()), placeholders),
                replacePlaceholders(config.getString("initial-value", source.initialValue()), placeholders),
                replacePlaceholders(config.getString("placeholder", source.placeholder()), placeholders),
                confirm,
                cancel,
                config.getInt("body-width", source.bodyWidth()),
                config.getInt("input-width", source.inputWidth()),
                config.getInt("max-length", source.maxLength()),
                config.getBoolean("label-visible", source.labelVisible()),
                config.getBoolean("can-close-with-escape", source.canCloseWithEscape()),
                config.getBoolean("pause", source.pause())
        );
    }

    private FileConfiguration openConfig(String id, TextDialogRequest defaults) {
        File file = configFile(id);
        File parent = file.getParentFile();
        // The folder may be nested, so mkdirs creates every missing level; a failure is only
        // logged.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            this.plugin.getLogger().warning("Could not create dialog config folder: " + parent.getPath());
        }

        if (!file.exists()) {
            // A bundled resource at the same relative path is copied only when no file exists yet,
            // so existing edits are never overwritten.
            saveDefaultResource(this.folder + "/" + id + ".yml");
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        applyDefaults(config, defaults);
        // copyDefaults makes save write every code default the file lacks, so after the first open
        // the file on disk lists all keys.
        config.options().copyDefaults(true);
        try {
            config.save(file);
        } catch (IOException exception) {
            this.plugin.getLogger().warning(
                    "Could not save dialog config " + file.getName() + ": " + exception.getMessage()
            );
        }
        return config;
    }

    private void applyDefaults(FileConfiguration config, TextDialogRequest defaults) {
        config.addDefault("title", defaults.title());
        config.addDefault("body", defaults.body());
        config.addDefault("field-label", defaults.fieldLabel());
        config.addDefault("initial-value", defaults.initialValue());
        config.addDefault("placeholder", defaults.placeholder());
        config.addDefault("confirm-button.label", defaults.submitButton().label());
        config.addDefault("confirm-button.tooltip", defaults.submitButton().tooltip());
        // Per-button width defaults would be saved and then hide a shared button-width the file sets.
        boolean perButtonWidths = !config.contains("button-width", true);
        if (perButtonWidths) {
            config.addDefault("confirm-button.width", defaults.submitButton().width());
        }
        config.addDefault("confirm-button.icon", defaults.submitButton().icon());
        config.addDefault("cancel-button.label", defaults.cancelButton().label());
        config.addDefault("cancel-button.tooltip", defaults.cancelButton().tooltip());
        if (perButtonWidths) {
            config.addDefault("cancel-button.width", defaults.cancelButton().width());
        }
        config.addDefault("cancel-button.icon", defaults.cancelButton().icon());
        config.addDefault("body-width", defaults.bodyWidth());
        config.addDefault("input-width", defaults.inputWidth());
        config.addDefault("max-length", defaults.maxLength());
        config.addDefault("label-visible", defaults.labelVisible());
        config.addDefault("can-close-with-escape", defaults.canCloseWithEscape());
        config.addDefault("pause", defaults.pause());
    }

    private DialogButton readButton(
            FileConfiguration config,
            String path,
            DialogButton fallback,
            Map<String, String> placeholders
    ) {
        // The button may be a plain string, which is taken as the label, or a section with label,
        // tooltip, width and icon keys.
        String label = config.isConfigurationSection(path)
                ? config.getString(path + ".label", fallback.label())
                : config.getString(path, fallback.label());
        String tooltip = config.getString(path + ".tooltip", fallback.tooltip());
        // Width order is the button's own width, then a shared top-level button-width, then the
        // fallback. For example, button-width 150 with no confirm-button.width gives 150.
        int width = config.getInt(path + ".width", config.getInt("button-width", fallback.width()));
        String icon = config.getString(path + ".icon", fallback.icon());
        if (path.equals("cancel-button")) {
            DialogButton cancelButton = DialogButton.cancel(
                    replacePlaceholders(label, placeholders),
                    replacePlaceholders(tooltip, placeholders),
                    width
            );
            // The cancel button comes from DialogButton.cancel; an icon replaces it only when the
            // file itself sets one; the code defaults added by applyDefaults do not count.
            return config.contains(path + ".icon", true)
                    ? new DialogButton(
                    cancelButton.label(),
                    cancelButton.tooltip(),
                    cancelButton.width(),
                    replacePlaceholders(icon, placeholders)
            )
                    : cancelButton;
        }
        // Every other path, here confirm-button, keeps the icon from the file or from the
        // fallback.
        return new DialogButton(
                replacePlaceholders(label, placeholders),
                replacePlaceholders(tooltip, placeholders),
                width,
                replacePlaceholders(icon, placeholders)
        );
    }

    private List<String> readBody(FileConfiguration config, List<String> fallback) {
        Object raw = config.get("body");
        // A YAML list gives one body line per entry, and null entries become empty strings.
        if (raw instanceof List<?> values) {
            List<String> lines = new ArrayList<>(values.size());
            for (Object value : values) {
                lines.add(Objects.toString(value, ""));
            }
            return lines;
        }

        // A single string is split on any line break, and -1 keeps trailing empty lines: a,
        // newline, b, newline gives a, b and an empty last line. A blank string gives no body at
        // all.
        String text = config.getString("body", String.join("\n", fallback));
        if (text == null || text.isBlank()) {
            return List.of();
        }
        return List.of(text.split("\\R", -1));
    }

    private List<String> replacePlaceholdersAll(List<String> values, Map<String, String> placeholders) {
        if (values == null || values.isEmpty()) {
            return List.of();
        }
        List<String> result = new ArrayList<>(values.size());
        for (String value : values) {
            result.add(replacePlaceholders(value, placeholders));
        }
        return result;
    }

    /**
     * A key starting with { or % is replaced literally as given. Any other key replaces both {key}
     * and %key%, so amount mapped to 5 turns Pay {amount} or %amount% into Pay 5 or 5. Entries
     * apply one after another in map order, so a value containing another token can be replaced by
     * a later entry. Null values become empty strings and blank keys are skipped.
     */
    private String replacePlaceholders(String value, Map<String, String> placeholders) {
        String source = Objects.toString(value, "");
        if (placeholders == null || placeholders.isEmpty()) {
            return source;
        }
        String result = source;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            String key = Objects.toString(entry.getKey(), "");
            if (key.isBlank()) {
                continue;
            }

            String replacement = Objects.toString(entry.getValue(), "");
            if (key.startsWith("{") || key.startsWith("%")) {
                result = result.replace(key, replacement);
                continue;
            }

            result = result.replace("{" + key + "}", replacement);
            result = result.replace("%" + key + "%", replacement);
        }
        return result;
    }

    private void saveDefaultResource(String resourcePath) {
        try {
            this.plugin.saveResource(resourcePath, false);
        } catch (IllegalArgumentException ignored) {
            // No bundled default; callers can still provide code defaults.
        }
    }

    private File configFile(String id) {
        // The normalized folder keeps forward slashes, which java.io.File also accepts on Windows.
        return new File(this.plugin.getDataFolder(), this.folder + File.separator + id + ".yml");
    }

    /**
     * Null falls back to dialogs. Backslashes become slashes and outer slashes are stripped, so a
     * trimmed \dialogs\economy/ becomes dialogs/economy. A blank result becomes dialogs, and any
     * .. segment is rejected.
     */
    private static String normalizeFolder(String folder) {
        String value = Objects.toString(folder, "dialogs").trim().replace('\\', '/');
        while (value.startsWith("/")) {
            value = value.substring(1);
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.isBlank()) {
            value = "dialogs";
        }
        for (String part : value.split("/")) {
            if (part.equals("..")) {
                throw new IllegalArgumentException("Dialog folder cannot contain '..'");
            }
        }
        return value;
    }

    /**
     * Lowercases the trimmed id and turns every character outside a-z, 0-9, underscore, dot and
     * hyphen into a hyphen, so Set Price! becomes set-price- and differently written ids can share
     * one file. A null or blank id throws.
     */
    private static String normalizeDialogId(String id) {
        String value = Objects.toString(id, "")
                .trim()
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_.-]", "-");
        if (value.isBlank()) {
            throw new IllegalArgumentException("Dialog id cannot be blank");
        }
        return value;
    }
}
