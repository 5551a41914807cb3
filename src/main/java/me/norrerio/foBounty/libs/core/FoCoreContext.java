/*
 * Builds a plugin's scheduler and dialog inputs through chained constructors. The one-argument
 * constructor reads the dialog settings from config.yml. The two-argument one creates the
 * scheduler. The private one detects native dialog support and builds the dialog inputs with that
 * same scheduler instance.
 */
package me.norrerio.foBounty.libs.core;

import me.norrerio.foBounty.libs.core.dialog.DialogInputs;
import me.norrerio.foBounty.libs.core.dialog.NativeDialogConfigDefaults;
import me.norrerio.foBounty.libs.core.dialog.NativeDialogSettings;
import me.norrerio.foBounty.libs.core.dialog.NativeDialogSupport;
import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The core services built for one plugin: its scheduler and its dialogs.
 */
public record FoCoreContext(JavaPlugin plugin, FoScheduler scheduler, DialogInputs dialogs) {

    /** Dialog settings come from the plugin's config.yml. */
    public FoCoreContext(JavaPlugin plugin) {
        // Both flags default to true when the keys are absent.
        this(plugin, new NativeDialogSettings(
                plugin.getConfig().getBoolean(NativeDialogConfigDefaults.ENABLED_PATH, true),
                plugin.getConfig().getBoolean(NativeDialogConfigDefaults.WARN_ON_FALLBACK_PATH, true)));
    }

    public FoCoreContext(JavaPlugin plugin, NativeDialogSettings dialogSettings) {
        this(plugin, FoScheduler.create(plugin), dialogSettings);
    }

    private FoCoreContext(JavaPlugin plugin, FoScheduler scheduler, NativeDialogSettings dialogSettings) {
        // The scheduler passed here is the one stored in the record, so the dialogs and the
        // context share it.
        this(plugin, scheduler, DialogInputs.create(plugin, NativeDialogSupport.detect(plugin, dialogSettings), scheduler));
    }
}
