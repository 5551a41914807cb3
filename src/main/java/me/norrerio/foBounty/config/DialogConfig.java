/*
 * Loads the two dialog layouts, one for search and one for numeric editor input, from YAML
 * resources and exposes them as immutable template records. Until load runs, both getters return a
 * built-in empty template, so callers never get null. Each load replaces both templates. It reads
 * the files through YamlFileUpdater.update, and any missing key takes the default written in
 * loadTemplate.
 */
package me.norrerio.foBounty.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class DialogConfig {
    private final JavaPlugin plugin;
    /**
     * Placeholder used before the first load: empty title and body, with the default buttons and
     * widths.
     */
    private DialogTemplate searchTemplate = DialogTemplate.empty();
    private DialogTemplate numberTemplate = DialogTemplate.empty();

    public DialogConfig(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Must run before the templates hold real content. Calling it again rebuilds both templates
     * from the files.
     */
    public void load() {
        searchTemplate = loadTemplate("dialogs/search.yml");
        numberTemplate = loadTemplate("dialogs/editor-number-input.yml");
    }

    public DialogTemplate getSearchTemplate() {
        return searchTemplate;
    }

    public DialogTemplate getNumberTemplate() {
        return numberTemplate;
    }

    private DialogTemplate loadTemplate(String resourceName) {
        YamlConfiguration config = YamlFileUpdater.update(plugin, resourceName, Set.of(), Map.of());
        List<String> body = config.getStringList("body");
        // Body may be written as a list or as one string. A scalar such as body: Hello yields an
        // empty string list, so it is wrapped here as a single line.
        if (body.isEmpty() && config.isString("body")) {
            body = List.of(config.getString("body", ""));
        }
        return new DialogTemplate(
            config.getString("title", ""),
            body,
            config.getString("field-label", ""),
            config.getString("initial-value", "{current}"),
            config.getString("confirm-button", "Confirm"),
            config.getString("cancel-button", "Cancel"),
            config.getInt("body-width", 300),
            config.getInt("input-width", 300),
            config.getInt("button-width", 100),
            config.getInt("max-length", 64)
        );
    }

    public record DialogTemplate(
        String title,
        List<String> body,
        String fieldLabel,
        String initialValue,
        String confirmButton,
        String cancelButton,
        int bodyWidth,
        int inputWidth,
        int buttonWidth,
        int maxLength
    ) {
        /**
         * Same defaults as loadTemplate, except the initial value, which is empty here rather than
         * "{current}".
         */
        private static DialogTemplate empty() {
            return new DialogTemplate("", Collections.emptyList(), "", "", "Confirm", "Cancel", 300, 300, 100, 64);
        }
    }
}
