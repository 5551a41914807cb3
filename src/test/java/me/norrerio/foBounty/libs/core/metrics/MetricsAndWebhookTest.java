/*
 * Exercises two services against a started test server in a temporary folder. The first test
 * builds a FoMetrics with one chart of each kind, reaches the bStats chart set by reflection and
 * compares the JSON each chart would submit, then checks that closing blocks new charts. The
 * second runs a local HTTP server that answers 204, or 401 when the URL has a query string. It
 * drives DiscordWebhookService through its result statuses by editing the live config between
 * sends, so each send sees the current settings.
 */
package me.norrerio.foBounty.libs.core.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.discord.DiscordWebhookEmbed;
import me.norrerio.foBounty.libs.core.discord.DiscordWebhookMessage;
import me.norrerio.foBounty.libs.core.discord.DiscordWebhookResult.Status;
import me.norrerio.foBounty.libs.core.discord.DiscordWebhookService;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.CustomChart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetricsAndWebhookTest {

    @TempDir
    Path root;

    /**
     * Reads a field by name through reflection, looking only at fields declared on the target's
     * own runtime class, so a field inherited from a superclass throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    void metricsChartsYieldTheirJsonAndCloseStopsThem() throws Exception {
        Files.createDirectories(root.resolve("bStats"));
        // bStats' own switch: nothing is submitted from here.
        Files.writeString(root.resolve("bStats/config.yml"), "enabled: false\nserverUuid: 00000000-0000-0000-0000-000000000000\n");
        Started started = Started.start(root.resolve("FoBounty"));
        // A plugin id of 0 is refused with IllegalArgumentException before any chart is added.
        assertThrows(IllegalArgumentException.class, () -> FoMetrics.create(started.plugin(), 0));
        FoMetrics metrics = FoMetrics.create(started.plugin(), 4242)
                .simplePie("language", () -> " ")
                .togglePie("dialogs", () -> true)
                .singleLine("bounties", () -> 7)
                .advancedPie("mobs", () -> Map.of("zombie", 3))
                .simpleBar("worlds", () -> Map.of("world", 2))
                .drilldownPie("versions", () -> Map.of("1.21", Map.of("1.21.4", 5), "1.20", Map.of()));

        // The chain goes from FoMetrics to its metrics object, then to its metricsBase, then to
        // the customCharts set; renaming any of these private fields breaks this test at run time
        // rather than at compile time.
        @SuppressWarnings("unchecked")
        Set<CustomChart> charts = (Set<CustomChart>) field(field(field(metrics, "metrics"), "metricsBase"), "customCharts");
        // A TreeSet makes the comparison independent of the order in which the chart set iterates.
        Set<String> json = new TreeSet<>();
        for (CustomChart chart : charts) {
            // The error logger does nothing and logging is off, so a chart that fails here
            // produces no output.
            json.add(chart.getRequestJsonObject((message, error) -> { }, false).toString());
        }
        // The expected values show the mappings. The blank language becomes "unknown" and true
        // becomes "enabled". A bar value is wrapped in an array, and the "1.20" drilldown, whose
        // inner map is empty, is left out entirely.
        assertEquals(new TreeSet<>(List.of(
                "{\"chartId\":\"language\",\"data\":{\"value\":\"unknown\"}}",
                "{\"chartId\":\"dialogs\",\"data\":{\"value\":\"enabled\"}}",
                "{\"chartId\":\"bounties\",\"data\":{\"value\":7}}",
                "{\"chartId\":\"mobs\",\"data\":{\"values\":{\"zombie\":3}}}",
                "{\"chartId\":\"worlds\",\"data\":{\"values\":{\"world\":[2]}}}",
                "{\"chartId\":\"versions\",\"data\":{\"values\":{\"1.21\":{\"1.21.4\":5}}}}")), json);

        metrics.close();
        // After close, adding a chart throws IllegalStateException, so every chart must be
        // registered before closing.
        assertThrows(IllegalStateException.class, () -> metrics.singleLine("late", () -> 1));
    }

    @Test
    void webhookPostsAndReportsEachStatus() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any query string marks the request as bad, so the test can provoke a 401 just by
            // editing the configured URL.
            boolean bad = exchange.getRequestURI().getQuery() != null;
            byte[] answer = (bad ? "{\"message\":\"Invalid Webhook Token\"}" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the 204 with no body; the 401 carries the JSON error.
            exchange.sendResponseHeaders(bad ? 401 : 204, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        try {
            Path data = root.resolve("FoBounty");
            Files.createDirectories(data);
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/hook";
            // Only bounty-placed is switched off; events not listed here are still sent.
            Files.writeString(data.resolve("config.yml"), "discord-webhook:\n  enabled: true\n  webhook-url: \"" + url
                    + "\"\n  events:\n    bounty-placed: false\n");
            Started started = Started.start(data);
            DiscordWebhookService webhook = DiscordWebhookService.create(started.plugin());
            DiscordWebhookMessage message = DiscordWebhookMessage.embed(new DiscordWebhookEmbed("Bounty \"set\"", "On Alice", 0xff5d73));

            var sent = webhook.send("Bounty Claimed", message).get();
            assertEquals(Status.SENT, sent.status());
            assertEquals(204, sent.statusCode());
            // The color 0xff5d73 is sent in decimal: 255*65536 + 93*256 + 115 = 16735603. The
            // quotes in the title arrive escaped, and the username is FoBounty.
            assertEquals(List.of("{\"username\":\"FoBounty\",\"embeds\":[{\"title\":\"Bounty \\\"set\\\"\",\"description\":\"On Alice\",\"color\":16735603}]}"), bodies);
            // The bounty-placed switch makes this send return EVENT_DISABLED, and no request
            // reaches the server.
            assertEquals(Status.EVENT_DISABLED, webhook.send("Bounty Placed", message).get().status());
            // A blank title with no description counts as empty, so nothing is posted.
            assertEquals(Status.EMPTY_MESSAGE, webhook.send(DiscordWebhookMessage.embed(new DiscordWebhookEmbed(" ", null, 0))).get().status());

            // The config is changed in memory without a reload, and the following sends pick up
            // the new URL.
            started.plugin().getConfig().set("discord-webhook.webhook-url", url + "?bad");
            var refused = webhook.send(message).get();
            assertEquals(Status.HTTP_ERROR, refused.status());
            // details combines the HTTP status code with the body the server returned.
            assertEquals("HTTP 401: {\"message\":\"Invalid Webhook Token\"}", refused.details());

            started.plugin().getConfig().set("discord-webhook.webhook-url", " ");
            // A blank URL and a malformed one both give INVALID_URL; these four sends together
            // produce a single warning.
            assertEquals(Status.INVALID_URL, webhook.send(message).get().status());
            assertEquals(Status.INVALID_URL, webhook.send(message).get().status());
            started.plugin().getConfig().set("discord-webhook.webhook-url", "not a url");
            assertEquals(Status.INVALID_URL, webhook.send(message).get().status());
            assertEquals(Status.INVALID_URL, webhook.send(message).get().status());
            // Warned once until a usable URL re-arms the warning.
            started.plugin().getConfig().set("discord-webhook.webhook-url", url);
            assertEquals(Status.SENT, webhook.send(message).get().status());
            started.plugin().getConfig().set("discord-webhook.webhook-url", "not a url");
            webhook.send(message).get();
            // There are two warnings: one for the four invalid sends above, and one after the
            // successful send re-armed it.
            assertEquals(2, started.output().stream().filter(line -> line.contains("webhook-url is missing or invalid")).count());
            started.plugin().getConfig().set("discord-webhook.enabled", false);
            assertEquals(Status.DISABLED, webhook.send(message).get().status());
            // Only three requests reached the server: the first SENT, the 401, and the send after
            // the URL was restored. Every other status returned without posting.
            assertEquals(3, bodies.size());
            started.server().shutdown();
            // Once the server has shut the plugin down, send answers PLUGIN_DISABLED.
            assertEquals(Status.PLUGIN_DISABLED, webhook.send(message).get().status());
        } finally {
            // Stops the HTTP server with no delay, even when an assertion has failed.
            http.stop(0);
        }
    }
}
