package me.norrerio.foBounty.libs.core.command;

/**
 * The router's texts: each is read from messages.yml under its key, with the text as fallback.
 */
public record MessageSet(
        Entry commandNotFound,
        Entry noPermission,
        Entry playerOnly,
        Entry commandError,
        Entry versionInfo,
        Entry reloadSuccess,
        Entry reloadFailed,
        Entry editorOpened,
        Entry usage
) {

    /** The shared defaults, the same keys and texts that FoMessageDefaults drops while unchanged. */
    public static MessageSet defaults() {
        // Arguments follow the record's component order, so a new entry goes at its matching
        // position. Placeholders in braces such as {error}, {step} and {usage} are filled by the
        // caller.
        return new MessageSet(
                new Entry("admin.command-missing", "{prefix}{bad}Admin command is missing from plugin.yml: {theme}{command}"),
                new Entry("general.no-permission", "{prefix}{bad}No permission."),
                new Entry("general.player-only", "{prefix}{bad}Player only."),
                new Entry("admin.command-failed", "{prefix}{bad}Command failed. {muted}{error}"),
                new Entry("admin.version", "{prefix}{theme}{plugin} {muted}version {theme}{current_version}"),
                new Entry("general.reload", "{prefix}{good}Reloaded."),
                new Entry("admin.reload-failed", "{prefix}{bad}Reload failed at {theme}{step}{bad}. {muted}{error}"),
                new Entry("editor.opened", "{prefix}{theme}Editor opened."),
                new Entry("admin.usage", "{prefix}{bad}Usage: {muted}/{label} {usage}"));
    }

    /**
     * The key is a messages.yml path. The text is used when that path has no value.
     */
    public record Entry(String key, String text) {
    }
}
