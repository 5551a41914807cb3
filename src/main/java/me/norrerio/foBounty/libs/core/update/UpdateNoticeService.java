/*
 * Checks whether a newer version exists. checkAndSendVersion first sends the "checking" template,
 * then fetches the URL body asynchronously with the shared HttpClient. A thrown error, a non-2xx
 * status or a blank body selects the failure template with an error text. Otherwise the trimmed
 * body is compared with the running version by compareVersions. Every chosen reply is handed to
 * the Bukkit scheduler's runTask, so messages go out on the main thread.
 */
package me.norrerio.foBounty.libs.core.update;

import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.message.FoMessageDefaults;
import me.norrerio.foBounty.libs.core.message.FoMessageService;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Compares the running version with the latest one, read as plain text from the given URL, and
 * tells the sender.
 */
public final class UpdateNoticeService {

    private final JavaPlugin plugin;
    private final FoMessageService messages;
    private final URI latestVersionUrl;
    private final String downloadUrl;
    /**
     * One client is built per service and reused for each check; it waits at most 5 s to connect,
     * while each request sets its own 10 s limit.
     */
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public UpdateNoticeService(JavaPlugin plugin, FoMessageService messages, URI latestVersionUrl, String downloadUrl) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.messages = Objects.requireNonNull(messages, "messages");
        this.latestVersionUrl = Objects.requireNonNull(latestVersionUrl, "latestVersionUrl");
        // A null download URL becomes "", because Map.of, used for the template values, rejects
        // null values.
        this.downloadUrl = Objects.toString(downloadUrl, "");
    }

    /** The answer arrives on the main thread once the request completes. */
    public void checkAndSendVersion(CommandSender sender) {
        String current = plugin.getDescription().getVersion();
        messages.sendTemplate(sender, FoMessageDefaults.UPDATE_CHECKING, Map.of());
        HttpRequest request = HttpRequest.newBuilder(latestVersionUrl).timeout(Duration.ofSeconds(10)).GET().build();
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, failure) -> {
            Runnable answer;
            // The failure test comes first because whenComplete passes a null response when it
            // passes a failure.
            if (failure != null || response.statusCode() / 100 != 2 || response.body().isBlank()) {
                // sendAsync failures usually arrive wrapped, so the cause is shown when there is
                // one. A 404 reply with no exception gives "HTTP 404".
                String error = failure != null ? String.valueOf(failure.getCause() == null ? failure.getMessage() : failure.getCause())
                        : "HTTP " + response.statusCode();
                answer = () -> messages.sendTemplate(sender, FoMessageDefaults.UPDATE_FAILED, Map.of("error", error));
            } else {
                String latest = response.body().trim();
                Map<String, String> values = Map.of("current_version", current, "latest_version", latest, "url", downloadUrl);
                // A positive order means the remote version is newer and the sender gets the
                // clickable download message. Zero gives "up to date", and a negative order, where
                // the running build is ahead, gives UPDATE_CURRENT.
                int order = compareVersions(latest, current);
                answer = order > 0
                        ? () -> messages.sendClickableTemplate(sender, FoMessageDefaults.UPDATE_AVAILABLE, downloadUrl, values)
                        : () -> messages.sendTemplate(sender, order == 0 ? FoMessageDefaults.UPDATE_UP_TO_DATE : FoMessageDefaults.UPDATE_CURRENT, values);
            }
            plugin.getServer().getScheduler().runTask(plugin, answer);
        });
    }

    /** Numeric parts compare as numbers ("1.10" after "1.9"); other text by its characters. */
    static int compareVersions(String left, String right) {
        // Drops one leading "v" or "V" and splits on ".", "-" and "+". For "v1.10.0" against
        // "1.9", the parts are [1, 10, 0] and [1, 9]; index 1 compares 10 with 9 as numbers and
        // returns a positive value.
        String[] leftParts = left.replaceFirst("^[vV]", "").split("[.\\-+]");
        String[] rightParts = right.replaceFirst("^[vV]", "").split("[.\\-+]");
        for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
            // A missing part counts as "0", so "1.0" and "1" compare equal.
            String leftPart = i < leftParts.length ? leftParts[i] : "0";
            String rightPart = i < rightParts.length ? rightParts[i] : "0";
            // BigInteger keeps long digit runs from overflowing. Mixed or non-numeric parts fall
            // back to String.compareTo.
            int order = leftPart.matches("\\d+") && rightPart.matches("\\d+")
                    ? new BigInteger(leftPart).compareTo(new BigInteger(rightPart)) : leftPart.compareTo(rightPart);
            if (order != 0) {
                // Returns the raw comparison result, not -1 or 1; callers only look at its sign.
                return order;
            }
        }
        return 0;
    }
}
