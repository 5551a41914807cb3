package me.norrerio.foBounty.libs.core.dialog;

/**
 * The native-dialogs block of config.yml.
 */
public record NativeDialogSettings(boolean enabled, boolean warnOnFallback) {
}
