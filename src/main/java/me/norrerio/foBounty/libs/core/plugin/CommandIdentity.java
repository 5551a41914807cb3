package me.norrerio.foBounty.libs.core.plugin;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The names a plugin is known by: its admin command and permission come from plugin.yml's name,
 * its visible name from the configured title.
 */
public record CommandIdentity(String commandName, String permission, String displayName, String identifier) {

    /** For "FoBounty": command "fobounty", permission "fobounty.admin", placeholder identifier "fobounty". */
    public static CommandIdentity of(JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        // Locale.ROOT keeps the lowercased name the same whatever the server's default locale.
        String name = plugin.getName().toLowerCase(Locale.ROOT);
        // Command, permission and identifier all use the lowercased name; only displayName follows
        // the configured title.
        return new CommandIdentity(name, name + ".admin", PluginTitles.titleOf(plugin), name);
    }
}
