/*
 * Picks the dialog service a plugin should use. When NativeDialogSupport reports that native
 * dialogs are usable, the factory loads the Paper-backed service by name through reflection. If
 * the support check fails, or loading that service fails, it returns the caller's fallback. A load
 * failure also switches native dialogs off for the rest of the session.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;

import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;

import org.bukkit.plugin.java.JavaPlugin;

public final class DialogServiceFactory {
    private DialogServiceFactory() {
    }

    /**
     * Convenience overload that builds a scheduler from the plugin and delegates to the
     * four-argument create.
     */
    public static DialogService create(JavaPlugin plugin, NativeDialogSupport support, DialogService fallback) {
        return create(plugin, support, fallback, FoScheduler.create(plugin));
    }

    public static DialogService create(JavaPlugin plugin, NativeDialogSupport support, DialogService fallback,
            FoScheduler scheduler) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(support, "support");
        Objects.requireNonNull(fallback, "fallback");
        Objects.requireNonNull(scheduler, "scheduler");

        // Covers config disabled, server lacking the Dialog API, or an earlier session disable; no
        // reflection is attempted then.
        if (!support.canUseNativeDialogs()) {
            return fallback;
        }

        try {
            // Loading by name keeps this class free of any direct link to the Paper service, so it
            // still loads where the Dialog API is absent. The loaded class must expose a public
            // constructor taking exactly these four types.
            Class<?> serviceClass = Class.forName(DialogServiceFactory.class.getPackageName() + ".paper.PaperDialogService", true,
                    DialogServiceFactory.class.getClassLoader());
            return (DialogService) serviceClass
                    .getConstructor(JavaPlugin.class, NativeDialogSupport.class, DialogService.class, FoScheduler.class)
                    .newInstance(plugin, support, fallback, scheduler);
        } catch (ReflectiveOperationException | LinkageError exception) {
            plugin.getLogger().warning("Native dialogs are supported, but the Paper dialog service could not load: "
                    + exception.getMessage());
            // Marks support as failed so later canUseNativeDialogs calls return false. For
            // example, a NoClassDefFoundError gives the reason "Paper dialog service could not
            // load: NoClassDefFoundError".
            support.disableForSession("Paper dialog service could not load: " + exception.getClass().getSimpleName());
            return fallback;
        }
    }
}
