/*
 * Decides whether native dialogs may be used. detect probes the plugin's class loader for the
 * Paper Dialog API and the Adventure types it needs, and keeps the first missing or broken class
 * as the reason. Three conditions must all hold: the config switch, that server check, and the
 * absence of a runtime failure. disableForSession can trip the last one at any time. The two
 * runtime fields are volatile so a disable is seen by other threads. availabilityReason reports
 * the first failing condition in that order.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.List;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public final class NativeDialogSupport {
    /**
     * Every class here must resolve for the server to count as supported; the loop stops at the
     * first one that does not.
     */
    private static final List<String> REQUIRED_CLASSES = List.of(
            "io.papermc.paper.dialog.Dialog",
            "io.papermc.paper.dialog.DialogResponseView",
            "io.papermc.paper.registry.data.dialog.ActionButton",
            "io.papermc.paper.registry.data.dialog.DialogBase",
            "io.papermc.paper.registry.data.dialog.action.DialogAction",
            "io.papermc.paper.registry.data.dialog.body.DialogBody",
            "io.papermc.paper.registry.data.dialog.input.DialogInput",
            "io.papermc.paper.registry.data.dialog.type.DialogType",
            "net.kyori.adventure.audience.Audience",
            "net.kyori.adventure.text.event.ClickCallback");

    private final NativeDialogSettings settings;
    private final boolean serverSupported;
    private final String unavailableReason;
    private volatile boolean runtimeFailed;
    private volatile String runtimeFailureReason = "";

    private NativeDialogSupport(NativeDialogSettings settings, boolean serverSupported, String unavailableReason) {
        this.settings = Objects.requireNonNull(settings, "settings");
        this.serverSupported = serverSupported;
        this.unavailableReason = unavailableReason;
    }

    public static NativeDialogSupport detect(JavaPlugin plugin, NativeDialogSettings settings) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(settings, "settings");
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        for (String className : REQUIRED_CLASSES) {
            try {
                // initialize=false resolves the class without running its static initialisers.
                Class.forName(className, false, classLoader);
            } catch (ClassNotFoundException exception) {
                return new NativeDialogSupport(settings, false, "missing " + className);
            } catch (LinkageError exception) {
                return new NativeDialogSupport(settings, false,
                        "failed loading " + className + ": " + exception.getClass().getSimpleName());
            }
        }
        return new NativeDialogSupport(settings, true, "");
    }

    public boolean configEnabled() {
        return settings.enabled();
    }

    public boolean warnOnFallback() {
        return settings.warnOnFallback();
    }

    public boolean serverSupportsNativeDialogs() {
        return serverSupported;
    }

    /**
     * All three checks must pass; any one of them blocks native dialogs.
     */
    public boolean canUseNativeDialogs() {
        return configEnabled() && serverSupportsNativeDialogs() && !runtimeDisabled();
    }

    public boolean runtimeDisabled() {
        return runtimeFailed;
    }

    public String runtimeUnavailableReason() {
        return runtimeFailed ? runtimeFailureReason : "";
    }

    /**
     * One-way switch: nothing in this class clears it. A null, empty or whitespace-only reason is
     * stored as "runtime failure"; other reasons are trimmed.
     */
    public void disableForSession(String reason) {
        this.runtimeFailed = true;
        this.runtimeFailureReason = Objects.toString(reason, "runtime failure").trim();
        if (runtimeFailureReason.isBlank()) {
            runtimeFailureReason = "runtime failure";
        }
    }

    public NativeDialogAvailability availability() {
        return new NativeDialogAvailability(configEnabled(), serverSupportsNativeDialogs(), runtimeDisabled(),
                canUseNativeDialogs(), availabilityReason());
    }

    /**
     * Checks in a fixed order and reports only the first failing condition, or "" when native
     * dialogs are usable. For example, with the config off and the server unsupported, only the
     * config message is returned.
     */
    public String availabilityReason() {
        if (!configEnabled()) {
            return "native-dialogs.enabled is false";
        }
        if (!serverSupportsNativeDialogs()) {
            return unavailableReason();
        }
        if (runtimeDisabled()) {
            return runtimeUnavailableReason();
        }
        return "";
    }

    /**
     * Reports "" on a supported server, even though the constructor is given a reason only when
     * support is missing.
     */
    public String unavailableReason() {
        return serverSupported ? "" : unavailableReason;
    }
}
