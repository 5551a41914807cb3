/*
 * Static entry point that builds a FoCoreContext for a plugin, with or without dialog settings.
 * Null arguments are rejected with a NullPointerException naming the argument before any context
 * is constructed.
 */
package me.norrerio.foBounty.libs.core;

import java.util.Objects;

import me.norrerio.foBounty.libs.core.dialog.NativeDialogSettings;

import org.bukkit.plugin.java.JavaPlugin;

public final class FoPluginCore {

    public static final String VERSION = "0.1.0-SNAPSHOT";

    /**
     * Private so the class is used only through its static members.
     */
    private FoPluginCore() {
    }

    public static FoCoreContext create(JavaPlugin plugin) {
        return new FoCoreContext(Objects.requireNonNull(plugin, "plugin"));
    }

    public static FoCoreContext create(JavaPlugin plugin, NativeDialogSettings dialogSettings) {
        return new FoCoreContext(
                Objects.requireNonNull(plugin, "plugin"),
                Objects.requireNonNull(dialogSettings, "dialogSettings")
        );
    }
}
