/*
 * Exercises InputGuiService's two input paths. With native-dialogs off, number and search inputs
 * go through chat. A typed line becomes the answer, the cancel word in any case runs the cancel
 * callback, answered lines are not broadcast, and with a zero search timeout a later line is
 * ordinary chat. With dialogs on, the built dialog's text is read and its buttons are pressed. A
 * search.yml that cannot be built makes search fall back to chat and warns an admin only once over
 * two opens.
 */
package me.norrerio.foBounty;

import static me.norrerio.foBounty.Started.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.norrerio.foBounty.input.InputGuiService;
import me.norrerio.foBounty.input.InputPrompt;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Dialogs;

class InputPromptTest {

    @TempDir
    Path dataFolder;

    /**
     * Answers and cancellations share one list, with each cancel recorded as "cancelled", so their
     * order can be checked together.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * The dialog test expects this prompt to show "Minimum bounty" as its title, 100 as the
     * current value, 1 to 1000 as the allowed range, and the last string as its chat line.
     */
    private final InputPrompt prompt = new InputPrompt("bounty.min", "Minimum bounty", "100", "1", "1000",
            "Type the minimum bounty in chat.", Map.of());

    /**
     * Answers are delivered through scheduled tasks, so one tick runs them before the next
     * assertion.
     */
    private void chat(Started started, Player player, String line) throws Exception {
        started.server().chat(player, line);
        started.server().getScheduler().tick();
    }

    @Test
    void chatPathAnswersCancelsAndExpires() throws Exception {
        // Chat is forced as the input path, and the search timeout is set to zero so the expiry
        // case can be tested.
        Files.writeString(dataFolder.resolve("config.yml"), "native-dialogs:\n  enabled: false\nsearch-timeout-seconds: 0\n");
        Started started = Started.start(dataFolder);
        InputGuiService inputs = started.plugin().inputs();
        Player alice = started.join("Alice");

        inputs.openNumberInput(alice, prompt, answers::add, () -> answers.add("cancelled"));
        assertEquals("Type the minimum bounty in chat.", last(alice.messages()));
        chat(started, alice, "250");
        // A new prompt is opened only after the first one was answered, because a chat answer uses
        // up the prompt.
        inputs.openNumberInput(alice, prompt, answers::add, () -> answers.add("cancelled"));
        chat(started, alice, "CaNcEl");
        assertEquals(List.of("250", "cancelled"), answers);
        // No broadcast line from Alice means both answered lines were kept out of chat.
        assertFalse(alice.messages().stream().anyMatch(line -> line.startsWith("<Alice>")));

        inputs.openSearch(alice, "", answers::add, () -> answers.add("cancelled"));
        assertEquals("FoBounty \u00bb Type your search in chat, or cancel to stop.", last(alice.messages()));
        // With a zero timeout, the short sleep lets the search expire, so "late" is broadcast as
        // normal chat and no third answer is added.
        Thread.sleep(5);
        chat(started, alice, "late");
        assertEquals("<Alice> late", last(alice.messages()));
        assertEquals(2, answers.size());
    }

    @Test
    void searchPromptInChatSubmitsWithinTheTimeout() throws Exception {
        // Only dialogs are turned off, so the default search timeout applies and an immediate
        // answer is accepted.
        Files.writeString(dataFolder.resolve("config.yml"), "native-dialogs:\n  enabled: false\n");
        Started started = Started.start(dataFolder);
        Player alice = started.join("Alice");
        started.plugin().inputs().openSearch(alice, "", answers::add, () -> answers.add("cancelled"));
        chat(started, alice, "zombie");
        assertEquals(List.of("zombie"), answers);
    }

    @Test
    void nativeDialogsShowTheTemplateAndAnswerThroughTheirButtons() throws Exception {
        // No config is written, so the defaults apply and the inputs open as dialogs.
        Started started = Started.start(dataFolder);
        InputGuiService inputs = started.plugin().inputs();
        Player alice = started.join("Alice");

        inputs.openSearch(alice, "zom", answers::add, () -> answers.add("cancelled"));
        // The search's current filter "zom" appears as the initial value of the input field.
        assertEquals("title=Search | body=Type part of a name to filter the list. | input value 'Search'=zom | buttons=[Search, Cancel]",
                Dialogs.describe(Dialogs.latest(alice)));
        // The submitted "  zombie " is recorded as "zombie", so the dialog answer is trimmed.
        assertTrue(Dialogs.press(alice, "Search", "  zombie "));
        started.server().getScheduler().tick();

        inputs.openNumberInput(alice, prompt, answers::add, () -> answers.add("cancelled"));
        assertEquals("title=Minimum bounty | body=Current value: 100\nAllowed: 1 to 1000 | input value 'New value'=100 | buttons=[Confirm, Cancel]",
                Dialogs.describe(Dialogs.latest(alice)));
        // Cancel carries no input value and, after a tick, runs the cancel callback.
        assertTrue(Dialogs.press(alice, "Cancel", null));
        started.server().getScheduler().tick();
        assertEquals(List.of("zombie", "cancelled"), answers);
    }

    @Test
    void aDialogThatCannotBeBuiltFallsBackToChatAndWarnsAdminsOnce() throws Exception {
        Files.createDirectories(dataFolder.resolve("dialogs"));
        // This search.yml sets only max-length. The start fills in the missing keys, such as
        // confirm-button, and keeps the edited value.
        Files.writeString(dataFolder.resolve("dialogs/search.yml"), "max-length: 3\n");
        Started started = Started.start(dataFolder);
        assertTrue(Files.readString(dataFolder.resolve("dialogs/search.yml")).contains("confirm-button:"));
        assertTrue(Files.readString(dataFolder.resolve("dialogs/search.yml")).contains("max-length: 3"));
        Player admin = started.join("Alice", "fobounty.admin");

        started.plugin().inputs().openSearch(admin, "zombie", answers::add, () -> answers.add("cancelled"));
        started.plugin().inputs().openSearch(admin, "zombie", answers::add, () -> answers.add("cancelled"));
        // Both opens fail to build a dialog, yet the admin sees the "Native dialogs unavailable"
        // warning only once.
        assertTrue(admin.dialogs().isEmpty());
        assertEquals(1, admin.messages().stream().filter(line -> line.contains("Native dialogs unavailable")).count());
        // The chat fallback still answers the search.
        chat(started, admin, "skeleton");
        assertEquals(List.of("skeleton"), answers);
    }
}
