package me.norrerio.foBounty.config;

import me.norrerio.foBounty.libs.core.dialog.NativeDialogConfigDefaults;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's settings from config.yml, read at each call so a reload takes effect.
 */
public final class PluginSettings {
    private final JavaPlugin plugin;

    public PluginSettings(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** How long a chat search prompt waits for an answer. */
    public long getSearchTimeoutSeconds() {
        // A missing key gives 30 seconds. The number is passed on as read.
        return plugin.getConfig().getLong("search-timeout-seconds", 30L);
    }

    public boolean isNativeDialogsEnabled() {
        // Both dialog flags default to true when absent, the same defaults FoCoreContext uses.
        return plugin.getConfig().getBoolean(NativeDialogConfigDefaults.ENABLED_PATH, true);
    }

    public boolean isNativeDialogsWarnOnFallback() {
        return plugin.getConfig().getBoolean(NativeDialogConfigDefaults.WARN_ON_FALLBACK_PATH, true);
    }
}
