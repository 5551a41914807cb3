package me.norrerio.foBounty.libs.core.discord;

import java.util.Objects;

/**
 * One embed of a webhook message; blank fields are left out of the JSON.
 */
public record DiscordWebhookEmbed(String title, String description, int color) {

    boolean isEmpty() {
        // Colour is ignored here, so an embed with only a colour counts as empty and
        // DiscordWebhookMessage drops it.
        return Objects.toString(title, "").isBlank() && Objects.toString(description, "").isBlank();
    }

    String toJson() {
        // Fields are written in the order of these calls.
        StringBuilder json = new StringBuilder("{");
        DiscordJson.appendString(json, "title", title);
        DiscordJson.appendString(json, "description", description);
        DiscordJson.appendInt(json, "color", color);
        return json.append('}').toString();
    }
}
