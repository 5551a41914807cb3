package me.norrerio.foBounty.libs.core.dialog;

/**
 * Each native dialog check and the reason of the first that fails ("" when dialogs can be used).
 */
public record NativeDialogAvailability(boolean configEnabled, boolean serverSupported, boolean runtimeDisabled,
        boolean canUse, String reason) {
}
