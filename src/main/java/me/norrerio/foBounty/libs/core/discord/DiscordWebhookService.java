/*
 * Sends webhook messages to Discord by POSTing JSON through one HttpClient and returns a
 * CompletableFuture of DiscordWebhookResult. send reads settings from the supplier on each call.
 * It then runs a fixed chain of checks: plugin enabled, webhook enabled, event enabled, non-empty
 * message and usable URL. At the first check that fails it returns an already completed skipped or
 * failed result. Otherwise the request is sent asynchronously, and toResult or handleFailure turns
 * the response or error into a result. Two flags shared across calls make each kind of warning log
 * once, until a request builds or a 2xx response resets it.
 */
package me.norrerio.foBounty.libs.core.discord;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.bukkit.plugin.java.JavaPlugin;

public final class DiscordWebhookService {

    private final JavaPlugin plugin;
    private final HttpClient httpClient;
    private final Supplier<DiscordWebhookSettings> settingsSupplier;
    // Each warning is logged once until the condition clears.
    private final AtomicBoolean missingUrlWarned = new AtomicBoolean();
    private final AtomicBoolean sendFailureWarned = new AtomicBoolean();

    private DiscordWebhookService(
            JavaPlugin plugin,
            Supplier<DiscordWebhookSettings> settingsSupplier
    ) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
        this.httpClient = HttpClient.newBuilder().build();
    }

    public static DiscordWebhookService create(JavaPlugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        // The supplier calls fromConfig on every send, so the settings reflect the plugin's state
        // at send time rather than at creation.
        return new DiscordWebhookService(plugin, () -> DiscordWebhookSettings.fromConfig(plugin));
    }

    public static DiscordWebhookService create(JavaPlugin plugin, DiscordWebhookSettings settings) {
        Objects.requireNonNull(settings, "settings");
        // Fixed settings: every send uses this same object.
        return new DiscordWebhookService(plugin, () -> settings);
    }

    public static DiscordWebhookService create(
            JavaPlugin plugin,
            Supplier<DiscordWebhookSettings> settingsSupplier
    ) {
        return new DiscordWebhookService(plugin, settingsSupplier);
    }

    public CompletableFuture<DiscordWebhookResult> send(DiscordWebhookMessage message) {
        return send("", message);
    }

    public CompletableFuture<DiscordWebhookResult> send(
            String eventName,
            DiscordWebhookMessage message
    ) {
        // Settings are read once per send, and that same object is passed into the async callbacks
        // that decide whether to log.
        DiscordWebhookSettings settings = settingsSupplier.get();
        Objects.requireNonNull(message, "message");

        if (!plugin.isEnabled()) {
            return skipped(DiscordWebhookResult.Status.PLUGIN_DISABLED);
        }

        if (!settings.enabled()) {
            return skipped(DiscordWebhookResult.Status.DISABLED);
        }

        // send(message) passes an empty event name here, and eventEnabled decides how that is
        // treated.
        if (!settings.eventEnabled(eventName)) {
            return skipped(DiscordWebhookResult.Status.EVENT_DISABLED);
        }

        if (message.isEmpty()) {
            return skipped(DiscordWebhookResult.Status.EMPTY_MESSAGE);
        }

        String url = settings.normalizedWebhookUrl();
        // A blank normalized URL counts as missing and is reported as INVALID_URL without building
        // a request.
        if (url.isBlank()) {
            warnInvalidUrl(settings);
            return skipped(DiscordWebhookResult.Status.INVALID_URL);
        }

        HttpRequest request;
        // URI.create and the request builder throw IllegalArgumentException for malformed URIs or
        // non-http schemes, which is turned into a failed INVALID_URL result with status code 0.
        try {
            request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(settings.timeout())
                    .header("Content-Type", "application/json; charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(message.toJson(settings)))
                    .build();
        } catch (IllegalArgumentException exception) {
            warnInvalidUrl(settings);
            return CompletableFuture.completedFuture(DiscordWebhookResult.failed(
                    DiscordWebhookResult.Status.INVALID_URL,
                    0,
                    exception.getClass().getSimpleName()));
        }

        // A request that builds clears the URL warning flag, so if the URL later goes bad again it
        // is warned about once more.
        missingUrlWarned.set(false);

        // The body is read as a String so that error replies can go into the failure details.
        // exceptionally handles transport errors and timeouts; non-2xx codes still complete
        // normally and are handled by toResult.
        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> toResult(settings, response))
                .exceptionally(exception -> handleFailure(settings, exception));
    }

    public CompletableFuture<DiscordWebhookResult> sendEmbed(
            String eventName,
            DiscordWebhookEmbed embed
    ) {
        return send(eventName, DiscordWebhookMessage.embed(embed));
    }

    private DiscordWebhookResult toResult(
            DiscordWebhookSettings settings,
            HttpResponse<String> response
    ) {
        int statusCode = response.statusCode();
        // Any 2xx code counts as success, for example 200 or 204, and it re-arms the send-failure
        // warning.
        if (statusCode >= 200 && statusCode < 300) {
            sendFailureWarned.set(false);
            return DiscordWebhookResult.success(statusCode);
        }

        String body = response.body();
        // Details read "HTTP 400" when the body is empty, and otherwise "HTTP 400: " followed by
        // at most 300 characters of the body.
        String details = body == null || body.isBlank()
                ? "HTTP " + statusCode
                : "HTTP " + statusCode + ": " + truncate(body, 300);
        logSendFailure(settings, details);
        return DiscordWebhookResult.failed(DiscordWebhookResult.Status.HTTP_ERROR, statusCode, details);
    }

    private DiscordWebhookResult handleFailure(
            DiscordWebhookSettings settings,
            Throwable throwable
    ) {
        // Futures wrap the real error in a CompletionException.
        Throwable cause = throwable.getCause() == null ? throwable : throwable.getCause();
        // A null message falls back to the exception's simple class name, so details are never
        // null.
        String details = cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage();
        logSendFailure(settings, details);
        return DiscordWebhookResult.failed(DiscordWebhookResult.Status.REQUEST_FAILED, 0, details);
    }

    private CompletableFuture<DiscordWebhookResult> skipped(DiscordWebhookResult.Status status) {
        return CompletableFuture.completedFuture(DiscordWebhookResult.skipped(status));
    }

    private void warnInvalidUrl(DiscordWebhookSettings settings) {
        // compareAndSet lets only the first caller since the last reset log, even when sends
        // complete at the same time on HTTP client threads; with logFailures off the flag is never
        // set.
        if (settings.logFailures() && missingUrlWarned.compareAndSet(false, true)) {
            plugin.getLogger().warning("Discord webhook is enabled, but webhook-url is missing or invalid.");
        }
    }

    private void logSendFailure(DiscordWebhookSettings settings, String details) {
        if (settings.logFailures() && sendFailureWarned.compareAndSet(false, true)) {
            plugin.getLogger().warning("Discord webhook send failed: " + truncate(details, 300));
        }
    }

    private String truncate(String value, int maxLength) {
        String text = Objects.toString(value, "");
        if (text.length() <= maxLength) {
            return text;
        }
        // Keeps maxLength - 3 characters plus "...", so the result is exactly maxLength long; for
        // example, a 500-character body becomes 297 characters and an ellipsis, 300 in all.
        return text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }
}
