/*
 * Drives CommandRouter and UpdateNoticeService as a player or the console would, reading the plain
 * text of the last message each sender received. The first test builds a router with a reload
 * registry and three custom subcommands, then covers alias matching, usage on a false return, tab
 * completion, the player-only gate, a throwing handler and a reload that fails partway. The second
 * serves the latest version from a local HTTP server and waits on ticks for the asynchronous check
 * to hand its two messages back to the console.
 */
package me.norrerio.foBounty.libs.core.command;

import static me.norrerio.foBounty.Started.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.reload.FoReloadRegistry;
import me.norrerio.foBounty.libs.core.update.UpdateNoticeService;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandRouterTest {

    @TempDir
    Path dataFolder;

    @Test
    void callerSubcommandsAliasesGatesErrorsAndFailedReload() throws Exception {
        Started started = Started.start(dataFolder);
        FoMessageService messages = FoMessageService.load(started.plugin());
        // The second reload entry throws, so reload stops there; greet has two aliases and a usage
        // line, fly is player-only, and boom always throws.
        CommandRouter router = CommandRouter.builder(started.plugin(), messages)
                .setReloadRegistry(new FoReloadRegistry()
                        .register("first", () -> { })
                        .register("broken", () -> {
                            throw new IllegalStateException("bad file");
                        }))
                .addSubcommand(Subcommand.builder("greet", context -> {
                    // args[0] is the subcommand, so the name is args[1]; a missing name parses an
                    // empty string, yields no player, and the false return makes the router send
                    // the usage line.
                    var target = ArgumentTypes.playerParser().parse(context.args().length > 1 ? context.args()[1] : "");
                    target.ifPresent(player -> context.sender().sendMessage(Placeholders.applyPlayer("Hi {player}", player)));
                    return target.isPresent();
                }).addAliases("hello", "HI").setUsage("greet <player>")
                        .setCompleter(context -> ArgumentTypes.playerParser().complete("")).build())
                .addSubcommand(Subcommand.builder("fly", context -> true).playerOnly().build())
                .addSubcommand("boom", context -> {
                    throw new IllegalArgumentException("kaput");
                })
                .build();
        Player admin = started.join("Alice", "fobounty.admin");
        ConsoleCommandSender console = started.server().getConsoleSender();

        // The alias HI matches in upper case and the lowercase name alice resolves to the online
        // player Alice.
        router.onCommand(admin, null, "fb", new String[] {"HI", "alice"});
        assertEquals("Hi Alice", last(admin.messages()));
        router.onCommand(admin, null, "fb", new String[] {"hello", "nobody"});
        assertEquals("FoBounty \u00bb Usage: /fb greet <player>", last(admin.messages()));
        // The completer lists players for an empty prefix, and with only Alice online the result
        // is her name.
        assertEquals(List.of("Alice"), router.onTabComplete(admin, null, "fb", new String[] {"greet", "al"}));

        router.onCommand(console, null, "fb", new String[] {"fly"});
        assertEquals("FoBounty \u00bb Player only.", last(console.messages()));
        // The built-in version and reload come first, then greet and boom; aliases are not listed
        // and the player-only fly is absent for the console.
        assertEquals(List.of("version", "reload", "greet", "boom"), router.onTabComplete(console, null, "fb", new String[] {""}));

        router.onCommand(admin, null, "fb", new String[] {"boom"});
        // The exception's message is appended after the generic failure text.
        assertEquals("FoBounty \u00bb Command failed. kaput", last(admin.messages()));

        router.onCommand(admin, null, "fb", new String[] {"reload"});
        // The failing entry's name and message reach both the sender and the server log.
        assertEquals("FoBounty \u00bb Reload failed at broken. bad file", last(admin.messages()));
        assertTrue(started.output().stream().anyMatch(line -> line.contains("Reload failed at broken")));
    }

    @Test
    void versionCheckReportsUpToDateUpdateAvailableAndFailure() throws Exception {
        // An AtomicReference lets the server's handler thread see each value the loop sets.
        AtomicReference<String> latest = new AtomicReference<>("1.0.0");
        // Port 0 lets the OS pick a free port, which is read back when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/latest", exchange -> {
            byte[] body = latest.get().getBytes(StandardCharsets.UTF_8);
            // An empty body answers 404 with −1, meaning no body; otherwise 200 with the exact
            // byte length.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            Started started = Started.start(dataFolder);
            URI url = URI.create("http://127.0.0.1:" + http.getAddress().getPort() + "/latest");
            UpdateNoticeService updates = new UpdateNoticeService(started.plugin(), FoMessageService.load(started.plugin()), url, "https://example.invalid/dl");
            ConsoleCommandSender console = started.server().getConsoleSender();

            // Cases: a matching version, a newer version with a download line, and an empty body
            // that becomes an HTTP 404 failure.
            for (String[] expected : new String[][] {
                    {"1.0.0", "FoBounty \u00bb You have the latest version: 1.0.0"},
                    {"1.10.0", "FoBounty \u00bb Update available: 1.10.0. https://example.invalid/dl"},
                    {"", "FoBounty \u00bb Update check failed. HTTP 404"}}) {
                latest.set(expected[0]);
                int before = console.messages().size();
                updates.checkAndSendVersion(console);
                // The check runs off the main thread, so ticks are run until both new lines
                // arrive: the checking notice, then the result.
                started.tickUntil(() -> console.messages().size() == before + 2);
                assertEquals("FoBounty \u00bb Checking for updates...", Started.plain(console.messages().get(before)));
                assertEquals(expected[1], last(console.messages()));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
