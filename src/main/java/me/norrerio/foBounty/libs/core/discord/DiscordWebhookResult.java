package me.norrerio.foBounty.libs.core.discord;

/**
 * Why a send was skipped, how it failed, or that it went through; statusCode is the HTTP status,
 * 0 when no response came.
 */
public record DiscordWebhookResult(Status status, int statusCode, String details) {

    public enum Status {
        SENT,
        PLUGIN_DISABLED,
        DISABLED,
        EVENT_DISABLED,
        EMPTY_MESSAGE,
        INVALID_URL,
        HTTP_ERROR,
        REQUEST_FAILED
    }

    public static DiscordWebhookResult skipped(Status status) {
        // A skip carries status code 0 and no details, the same code as a send that got no
        // response.
        return new DiscordWebhookResult(status, 0, "");
    }

    public static DiscordWebhookResult failed(Status status, int statusCode, String details) {
        return new DiscordWebhookResult(status, statusCode, details);
    }

    public static DiscordWebhookResult success(int statusCode) {
        // A sent result keeps the real HTTP status code.
        return new DiscordWebhookResult(Status.SENT, statusCode, "");
    }
}
