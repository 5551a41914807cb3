/*
 * Creates, loads and decorates the plugin's config.yml. loadConfig writes a default file when none
 * exists, reloads it from disk, then applies defaults. It prefers the bundled resource and falls
 * back to generated text. applyDefaults puts the support notice at the top of the header and
 * registers title, webhook and dialog defaults on the given configuration. Defaults must be
 * applied after each reload, because the reload replaces the configuration they were added to.
 */
package me.norrerio.foBounty.libs.core.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.dialog.NativeDialogConfigDefaults;
import me.norrerio.foBounty.libs.core.discord.DiscordWebhookConfigDefaults;
import me.norrerio.foBounty.libs.core.plugin.PluginTitles;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigLoader {

    /**
     * Plain notice text; it is the first header line and, with a "# " prefix, the first line of
     * generated config text.
     */
    public static final String discordNotice = "Need help or want support? Join the Discord: https://discord.gg/example";
    public static final String discordNoticeComment = "# " + discordNotice;

    private ConfigLoader() {
    }

    public static void loadConfig(final JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        final File file = new File(plugin.getDataFolder(), "config.yml");
        if (!file.exists()) {
            saveDefaultConfig(plugin, file);
        }
        // Reloading first matters: the header, defaults and copyDefaults are set on the
        // configuration that getConfig returns after the reload.
        plugin.reloadConfig();
        applyPluginDefaults(plugin);
    }

    public static void applyPluginDefaults(final JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        applyDefaults(plugin.getConfig(), plugin.getName());
    }

    public static void applyDefaults(final FileConfiguration config) {
        applyDefaults(config, "FoPlugin");
    }

    /**
     * Title defaults are registered before the title is resolved, so the webhook defaults get a
     * title resolved against a config that already carries them. copyDefaults(true) comes last so
     * every default added above is copied into the configuration.
     */
    public static void applyDefaults(final FileConfiguration config, final String titleFallback) {
        Objects.requireNonNull(config, "config");
        config.options().parseComments(true);
        config.options().setHeader(buildHeader(config.options().getHeader()));
        PluginTitles.setDefaults(config, titleFallback);
        DiscordWebhookConfigDefaults.addDefaults(config, PluginTitles.resolveTitle(config, titleFallback));
        NativeDialogConfigDefaults.addDefaults(config);
        config.options().copyDefaults(true);
    }

    /**
     * Generated text always uses the fixed "FoPlugin" title, not the plugin's name. It is only
     * written when the jar bundles no config.yml.
     */
    public static String defaultConfigText() {
        return discordNoticeComment
            + "\n\n"
            + PluginTitles.defaultConfigSection("FoPlugin")
            + "\n"
            + DiscordWebhookConfigDefaults.defaultConfigSection("FoPlugin")
            + "\n"
            + NativeDialogConfigDefaults.defaultConfigSection();
    }

    private static void saveDefaultConfig(final JavaPlugin plugin, final File file) {
        try {
            plugin.saveResource("config.yml", false);
        } catch (final IllegalArgumentException ex) {
            writeDefaultConfig(plugin, file);
        }
    }

    private static void writeDefaultConfig(final JavaPlugin plugin, final File file) {
        try {
            final File parent = file.getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.writeString(file.toPath(), defaultConfigText(), StandardCharsets.UTF_8);
        } catch (final IOException ex) {
            plugin.getLogger().warning("Could not write default config.yml: " + ex.getMessage());
        }
    }

    /**
     * Puts the notice first and drops any existing copy of it, bare or commented, so repeated
     * applyDefaults calls never stack it; null lines become empty. Example: ["# notice", "Intro"]
     * becomes [notice, "Intro"].
     */
    private static List<String> buildHeader(final List<String> existing) {
        final List<String> header = new ArrayList<>();
        header.add(discordNotice);
        for (final String line : existing == null ? List.<String>of() : existing) {
            final String value = Objects.toString(line, "");
            if (!value.equals(discordNotice) && !value.equals(discordNoticeComment)) {
                header.add(value);
            }
        }
        return List.copyOf(header);
    }
}
