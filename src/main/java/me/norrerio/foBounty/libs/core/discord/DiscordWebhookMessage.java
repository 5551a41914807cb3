package me.norrerio.foBounty.libs.core.discord;

import java.util.List;
import java.util.Objects;

/**
 * A webhook message: plain content and embeds; empty embeds are dropped.
 */
public record DiscordWebhookMessage(String content, List<DiscordWebhookEmbed> embeds) {

    public DiscordWebhookMessage {
        // A null list gives no embeds. Null and empty embeds are removed, and the result is
        // unmodifiable, so isEmpty() and toJson() see only embeds with a title or a description.
        embeds = embeds == null ? List.of() : embeds.stream().filter(Objects::nonNull).filter(embed -> !embed.isEmpty()).toList();
    }

    public static DiscordWebhookMessage embed(DiscordWebhookEmbed embed) {
        // A null embed gives a message with no content and no embeds, which isEmpty() reports as
        // empty.
        return new DiscordWebhookMessage("", embed == null ? List.of() : List.of(embed));
    }

    /** Nothing to show: no content and no embed. */
    public boolean isEmpty() {
        return Objects.toString(content, "").isBlank() && embeds.isEmpty();
    }

    /** The request body, with the username and avatar from the settings. */
    public String toJson(DiscordWebhookSettings settings) {
        StringBuilder json = new StringBuilder("{");
        DiscordJson.appendString(json, "username", settings.username());
        DiscordJson.appendString(json, "avatar_url", settings.avatarUrl());
        DiscordJson.appendString(json, "content", content);
        // The key is left out when there are no embeds. Otherwise the embeds are joined into a raw
        // array such as "[{...},{...}]".
        if (!embeds.isEmpty()) {
            DiscordJson.appendRaw(json, "embeds", "[" + String.join(",", embeds.stream().map(DiscordWebhookEmbed::toJson).toList()) + "]");
        }
        return json.append('}').toString();
    }
}
