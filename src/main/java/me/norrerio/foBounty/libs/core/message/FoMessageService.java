package me.norrerio.foBounty.libs.core.message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

import me.norrerio.foBounty.libs.core.plugin.CommandIdentity;
import me.norrerio.foBounty.libs.core.text.FoText;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Small messages.yml wrapper.
 */
public final class FoMessageService {

    // Large enough to keep normal message files from inserting config-only line breaks.
    private static final int WRAP_WIDTH = 10000;
    private static final int CACHE_LIMIT = 512;
    private static final String MESSAGES_FILE_NAME = "messages.yml";

    private final JavaPlugin plugin;
    private final File messageFile;
    private final String pluginName;
    private final FoMessageMigrations migrations;
    private final ConcurrentMap<String, String> renderCache = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, String> templateCache = new ConcurrentHashMap<>();
    private FileConfiguration configuration;
    private volatile Map<String, String> tokenMap = Map.of();

    private FoMessageService(
            JavaPlugin plugin,
            File messageFile,
            FileConfiguration configuration,
            FoMessageMigrations migrations
    ) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.messageFile = Objects.requireNonNull(messageFile, "file");
        this.pluginName = CommandIdentity.of(plugin).displayName();
        this.migrations = migrations == null ? FoMessageMigrations.none() : migrations;
        this.configuration = Objects.requireNonNull(configuration, "config");
    }

    /** Loads the standard {@code messages.yml} file for a plugin. */
    public static FoMessageService load(JavaPlugin plugin) {
        return load(plugin, FoMessageMigrations.none());
    }

    /** Loads the standard {@code messages.yml} file for a plugin and applies plugin-specific migrations. */
    public static FoMessageService load(JavaPlugin plugin, FoMessageMigrations migrations) {
        Objects.requireNonNull(plugin, "plugin");
        File messageFile = new File(plugin.getDataFolder(), MESSAGES_FILE_NAME);
        ensureMessageFile(plugin, messageFile);
        FileConfiguration configuration = loadConfiguration(messageFile);
        FoMessageService service = new FoMessageService(plugin, messageFile, configuration, migrations);
        if (service.migrateConfiguration()) {
            service.save();
        }
        service.rebuildTokens();
        return service;
    }

    /** Reloads message values and token overrides from {@code messages.yml}. */
    public void reload() {
        this.configuration = loadConfiguration(messageFile);
        if (migrateConfiguration()) {
            save();
        }
        rebuildTokens();
    }

    /** Saves the current Bukkit configuration model back to {@code messages.yml}. */
    public void save() {
        try {
            File parent = messageFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            configuration.save(messageFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save messages.yml: " + e.getMessage());
        }
    }

    private static void applyWrapWidth(FileConfiguration configuration) {
        if (configuration instanceof YamlConfiguration yaml) {
            yaml.options().width(WRAP_WIDTH);
        }
    }

    private static FileConfiguration loadConfiguration(File messageFile) {
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(messageFile);
        applyWrapWidth(configuration);
        return configuration;
    }

    private static boolean ensureMessageFile(JavaPlugin plugin, File messageFile) {
        if (messageFile.exists()) {
            return false;
        }

        File parent = messageFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // The resource stream is opened only to see whether it exists, and is closed again.
        try (InputStream resource = plugin.getResource(MESSAGES_FILE_NAME)) {
            if (resource != null) {
                plugin.saveResource(MESSAGES_FILE_NAME, false);
                return true;
            }
            return messageFile.createNewFile();
        } catch (IOException e) {
            plugin.getLogger().warning("Could not create messages.yml: " + e.getMessage());
            return false;
        }
    }

    /** Backfills bundled keys and token defaults, removes legacy shared defaults and applies migrations. */
    private boolean migrateConfiguration() {
        return false
                | backfillFromBundle()
                | FoMessageDefaults.backfillTokenDefaults(configuration, pluginName)
                | FoMessageDefaults.removeLegacySharedDefaults(configuration)
                | migrations.apply(configuration);
    }

    private boolean backfillFromBundle() {
        FileConfiguration bundled = loadBundledDefaults();
        boolean changed = false;
        for (String key : bundled.getKeys(true)) {
            if (bundled.isConfigurationSection(key)) {
                continue;
            }
            if (!configuration.contains(key)) {
                configuration.set(key, bundled.get(key));
                changed = true;
            }
        }
        return changed;
    }

    private FileConfiguration loadBundledDefaults() {
        YamlConfiguration bundled = new YamlConfiguration();
        applyWrapWidth(bundled);
        try (InputStream resource = plugin.getResource(MESSAGES_FILE_NAME)) {
            if (resource == null) {
                return bundled;
            }
            bundled.load(new InputStreamReader(resource, StandardCharsets.UTF_8));
        } catch (Exception e) {
            plugin.getLogger().warning("Could not load bundled messages.yml defaults: " + e.getMessage());
        }
        return bundled;
    }

    /** Renders a color-capable message with global tokens only. */
    public String render(String path) {
        return render(path, "", Map.of());
    }

    /** Renders a color-capable message with a fallback and global message tokens. */
    public String render(String path, String fallback) {
        return renderCached(path, fallback);
    }

    /** Renders a color-capable message and replaces both global and caller-supplied tokens. */
    public String render(String path, String fallback, Map<String, String> replacements) {
        if (replacements == null || replacements.isEmpty()) {
            return renderCached(path, fallback);
        }
        String template = configuration.getString(path, fallback);
        return renderTemplate(template, replacements);
    }

    /** Renders a message list without caller-supplied tokens. */
    public List<String> renderList(String path) {
        return renderList(path, List.of(path), Map.of());
    }

    /** Renders a message list with caller-supplied tokens. */
    public List<String> renderList(String path, Map<String, String> replacements) {
        return renderList(path, List.of(path), replacements);
    }

    /** Renders a message list, using the provided fallback lines when the key is not a list. */
    public List<String> renderList(String path, List<String> fallback, Map<String, String> replacements) {
        List<String> lines = configuration.isList(path) ? configuration.getStringList(path) : fallback;
        if (lines == null || lines.isEmpty()) {
            lines = List.of(path);
        }
        Map<String, String> replacementsOrEmpty = replacements == null ? Map.of() : replacements;
        return lines.stream()
                .map(line -> renderTemplate(line, replacementsOrEmpty))
                .toList();
    }

    /** Renders a raw template with replacements and color translation, bypassing message paths. */
    public String renderTemplate(String template, Map<String, String> replacements) {
        String rendered = Objects.toString(template, "");
        Map<String, String> tokens = normalizeTokens(replacements);
        if (tokens.isEmpty()) {
            return colorTemplate(rendered);
        }
        for (Map.Entry<String, String> replacement : tokens.entrySet()) {
            rendered = rendered.replace("{" + replacement.getKey() + "}", replacement.getValue());
        }
        return FoText.color(applyTokens(rendered));
    }

    /** Sends a message path, falling back to the path string when the YAML value is missing. */
    public void send(CommandSender sender, String path) {
        send(sender, path, path, Map.of());
    }

    /** Sends a message path with replacement tokens. */
    public void send(CommandSender sender, String path, Map<String, String> replacements) {
        send(sender, path, path, replacements);
    }

    /** Sends a message path with a custom fallback. */
    public void send(CommandSender sender, String path, String fallback) {
        send(sender, path, fallback, Map.of());
    }

    /**
     * Sends one message line, or every entry if the configured message path is actually a list.
     */
    public void send(CommandSender sender, String path, String fallback, Map<String, String> replacements) {
        if (configuration.isList(path)) {
            sendList(sender, path, List.of(fallback), replacements);
            return;
        }
        sender.sendMessage(render(path, fallback, replacements));
    }

    /** Sends a raw template with replacements and color translation, bypassing message paths. */
    public void sendTemplate(CommandSender sender, String template, Map<String, String> replacements) {
        sender.sendMessage(renderTemplate(template, replacements));
    }

    /** Sends a list message path without caller-supplied tokens. */
    public void sendList(CommandSender sender, String path) {
        sendList(sender, path, List.of(path), Map.of());
    }

    /** Sends a list message path with replacement tokens. */
    public void sendList(CommandSender sender, String path, Map<String, String> replacements) {
        sendList(sender, path, List.of(path), replacements);
    }

    /** Sends a list message path, or fallback lines when the configured path is not a list. */
    public void sendList(CommandSender sender, String path, List<String> fallback, Map<String, String> replacements) {
        for (String line : renderList(path, fallback, replacements)) {
            sender.sendMessage(line);
        }
    }

    /** Sends a message path as a clickable URL when the sender is a player; otherwise sends the plain message. */
    public void sendClickable(CommandSender sender, String path, String fallback, String url) {
        sendClickable(sender, path, fallback, url, Map.of());
    }

    /** Sends a message path as a clickable URL with replacement tokens. */
    public void sendClickable(CommandSender sender, String path, String url, Map<String, String> replacements) {
        sendClickable(sender, path, path, url, replacements);
    }

    /** Sends a message path as a clickable URL with replacement tokens. */
    public void sendClickable(CommandSender sender, String path, Map<String, String> replacements, String url) {
        sendClickable(sender, path, path, url, replacements);
    }

    /** Sends a message path as a clickable URL when the sender is a player; otherwise sends the plain message. */
    public void sendClickable(CommandSender sender, String path, String fallback, String url, Map<String, String> replacements) {
        String message = render(path, fallback, replacements);
        sendMaybeClickable(sender, message, url);
    }

    /** Sends a raw template as a clickable URL when the sender is a player; otherwise sends the plain message. */
    public void sendClickableTemplate(CommandSender sender, String template, String url, Map<String, String> replacements) {
        sendMaybeClickable(sender, renderTemplate(template, replacements), url);
    }

    private void sendMaybeClickable(CommandSender sender, String message, String url) {
        if (sender instanceof Player player && url != null && !url.isBlank()) {
            BaseComponent[] components = TextComponent.fromLegacyText(message);
            ClickEvent clickEvent = new ClickEvent(ClickEvent.Action.OPEN_URL, url);
            for (BaseComponent component : components) {
                component.setClickEvent(clickEvent);
            }
            player.spigot().sendMessage(components);
            return;
        }

        sender.sendMessage(message);
    }

    /** Logs a rendered message as plain text. */
    public void log(Level level, String path, String fallback) {
        plugin.getLogger().log(level, FoText.plain(render(path, fallback)));
    }

    /** Logs an informational message path. */
    public void info(String path, String fallback) {
        log(Level.INFO, path, fallback);
    }

    /** Logs a warning message path. */
    public void warning(String path, String fallback) {
        log(Level.WARNING, path, fallback);
    }

    public Map<String, String> tokenValues() {
        return tokenMap;
    }

    private void rebuildTokens() {
        LinkedHashMap<String, String> merged = new LinkedHashMap<>(FoStyle.runtimeTokens(pluginName));
        ConfigurationSection section = configuration.getConfigurationSection("tokens");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                merged.put(key, section.getString(key, merged.getOrDefault(key, "")));
            }
        }

        for (int i = 0; i < 8; i++) {
            boolean changed = false;
            for (Map.Entry<String, String> entry : merged.entrySet()) {
                String original = entry.getValue();
                String renderedValue = replaceTokens(original, merged);
                if (!Objects.equals(original, renderedValue)) {
                    entry.setValue(renderedValue);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        tokenMap = Map.copyOf(merged);
        renderCache.clear();
        templateCache.clear();
    }

    private String renderCached(String path, String fallback) {
        if (renderCache.size() >= CACHE_LIMIT) {
            renderCache.clear();
        }
        String key = Objects.toString(path, "") + '\u0000' + Objects.toString(fallback, "");
        return renderCache.computeIfAbsent(key, ignored -> colorTemplate(configuration.getString(path, fallback)));
    }

    private String colorTemplate(String template) {
        if (templateCache.size() >= CACHE_LIMIT) {
            templateCache.clear();
        }
        return templateCache.computeIfAbsent(template, value -> FoText.color(applyTokens(value)));
    }

    private String applyTokens(String raw) {
        return replaceTokens(raw, tokenMap);
    }

    private String replaceTokens(String raw, Map<String, String> replacements) {
        String rendered = Objects.toString(raw, "");
        for (Map.Entry<String, String> token : replacements.entrySet()) {
            rendered = rendered.replace("{" + token.getKey() + "}", token.getValue());
        }
        return rendered;
    }

    private Map<String, String> normalizeTokens(Map<String, String> replacements) {
        if (replacements == null || replacements.isEmpty()) {
            return Map.of();
        }
        Map<String, String> tokens = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isBlank()) {
                continue;
            }
            String key = entry.getKey().trim();
            if (key.startsWith("{") && key.endsWith("}") && key.length() > 2) {
                key = key.substring(1, key.length() - 1);
            }
            tokens.put(key, entry.getValue() == null ? "" : entry.getValue());
        }
        return tokens;
    }

    /** Returns the Bukkit message configuration. */
    public FileConfiguration config() {
        return configuration;
    }
}
