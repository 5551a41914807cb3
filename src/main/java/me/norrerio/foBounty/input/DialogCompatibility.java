/*
 * Decides once, at startup, whether native Paper dialogs can be used. It probes the plugin's class
 * loader for the Dialog API and combines the result with the configuration switches. detect
 * computes three flags: whether the server supports dialogs, whether to use them (enabled and
 * supported), and whether to warn admins about falling back (enabled, warning switched on, yet
 * unsupported). The result is immutable and is read by InputGuiServices.create.
 */
package me.norrerio.foBounty.input;

import java.util.List;

import me.norrerio.foBounty.config.PluginSettings;

import org.bukkit.plugin.java.JavaPlugin;

public final class DialogCompatibility {
    /**
     * Every name here must load for support to be assumed. A single missing class rules out native
     * dialogs.
     */
    private static final List<String> REQUIRED_CLASSES = List.of(
        "io.papermc.paper.dialog.Dialog",
        "io.papermc.paper.registry.data.dialog.DialogBase",
        "io.papermc.paper.registry.data.dialog.type.DialogType",
        "io.papermc.paper.registry.data.dialog.input.DialogInput",
        "io.papermc.paper.registry.data.dialog.action.DialogAction",
        "net.kyori.adventure.audience.Audience",
        "net.kyori.adventure.dialog.DialogLike"
    );

    private final boolean serverSupportsNativeDialogs;
    private final boolean useNativeDialogs;
    private final boolean warnOnFallback;

    private DialogCompatibility(boolean serverSupportsNativeDialogs, boolean useNativeDialogs, boolean warnOnFallback) {
        this.serverSupportsNativeDialogs = serverSupportsNativeDialogs;
        this.useNativeDialogs = useNativeDialogs;
        this.warnOnFallback = warnOnFallback;
    }

    public static DialogCompatibility detect(JavaPlugin plugin, PluginSettings settings) {
        boolean serverSupportsNativeDialogs = hasRequiredClasses(plugin);
        // For example, enabled but unsupported gives useNativeDialogs false and, if
        // warn-on-fallback is set, warnOnFallback true. The two flags can never both be true,
        // because one needs support and the other needs its absence.
        boolean useNativeDialogs = settings.isNativeDialogsEnabled() && serverSupportsNativeDialogs;
        boolean warnOnFallback = settings.isNativeDialogsEnabled()
            && settings.isNativeDialogsWarnOnFallback()
            && !serverSupportsNativeDialogs;
        // This console warning is logged whenever dialogs are enabled but unsupported, regardless
        // of the warn-on-fallback setting.
        if (settings.isNativeDialogsEnabled() && !serverSupportsNativeDialogs) {
            plugin.getLogger().warning(
                "Native dialogs are enabled, but this server does not provide Paper's Dialog API. "
                    + "Falling back to chat input."
            );
        }
        return new DialogCompatibility(serverSupportsNativeDialogs, useNativeDialogs, warnOnFallback);
    }

    public boolean serverSupportsNativeDialogs() {
        return serverSupportsNativeDialogs;
    }

    public boolean useNativeDialogs() {
        return useNativeDialogs;
    }

    public boolean warnOnFallback() {
        return warnOnFallback;
    }

    private static boolean hasRequiredClasses(JavaPlugin plugin) {
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        for (String className : REQUIRED_CLASSES) {
            try {
                // Passing false loads the class without running its static initializers.
                // LinkageError covers classes that are present but fail to link.
                Class.forName(className, false, classLoader);
            } catch (ClassNotFoundException | LinkageError ignored) {
                return false;
            }
        }
        // Loading the classes is not enough on its own. Audience must also declare
        // showDialog(DialogLike), and Player must be an Audience, because the dialog service calls
        // player.showDialog.
        try {
            Class<?> playerClass = Class.forName("org.bukkit.entity.Player", false, classLoader);
            Class<?> audienceClass = Class.forName("net.kyori.adventure.audience.Audience", false, classLoader);
            Class<?> dialogLikeClass = Class.forName("net.kyori.adventure.dialog.DialogLike", false, classLoader);
            audienceClass.getMethod("showDialog", dialogLikeClass);
            return audienceClass.isAssignableFrom(playerClass);
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
            return false;
        }
    }
}
