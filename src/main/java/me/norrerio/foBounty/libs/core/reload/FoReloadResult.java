package me.norrerio.foBounty.libs.core.reload;

/**
 * The outcome of a reload; on failure, the step that failed and its error.
 */
public record FoReloadResult(boolean successful, String failedStep, Throwable error) {

    /** The error's message, its type when it has none, or "" on success. */
    public String errorMessage() {
        if (error == null) {
            return "";
        }
        // A null message falls back to the simple class name, e.g. "NullPointerException".
        return error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage();
    }
}
