package me.norrerio.foBounty.libs.core.items;

/**
 * Whether an editor action on a config path worked, and why not.
 */
public record ActionResult(boolean success, String path, String message) {

    public static ActionResult success(String path) {
        return new ActionResult(true, path, "");
    }

    public static ActionResult failure(String path, String message) {
        // A null message becomes "", so message is never null on results built by either factory.
        return new ActionResult(false, path, message == null ? "" : message);
    }
}
