/*
 * Opens each kind of dialog for a joined player and presses its buttons the way a client would,
 * then checks the rendered description and the callbacks that fired. Button callbacks only take
 * effect after a scheduler tick, so every press is followed by one. Separate tests cover native
 * dialogs turned off in settings, where text input moves to chat and other dialogs cancel at once,
 * and a request that cannot be built, which turns native dialogs off at runtime. The last test
 * writes a dialog file from a registered request, edits it on disk and reloads it with
 * placeholders.
 */
package me.norrerio.foBounty.libs.core.dialog;

import static me.norrerio.foBounty.Started.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.FoPluginCore;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Dialogs;

class DialogServicesTest {

    @TempDir
    Path dataFolder;

    /**
     * Shared by every callback in a test; JUnit's per-method lifecycle gives each test a fresh,
     * empty list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The cancel button renders with a barrier icon, and the 8 is what the written file shows as
     * max-length at 590.
     */
    private final TextDialogRequest amount = new TextDialogRequest("Bounty", List.of("How much?"), "Amount", "100", "250",
            DialogButton.of("Set"), DialogButton.cancel("Back", "", 100), 200, 200, 8, true, false, false);

    /**
     * Press returns false when no button has that label, which is used as the failure message; the
     * tick runs what the press scheduled.
     */
    private void pressAndTick(Started started, Player player, String label, String text) {
        assertTrue(Dialogs.press(player, label, text), label);
        started.server().getScheduler().tick();
    }

    @Test
    void nativeDialogsShowRequestsAndAnswerPerButton() throws Exception {
        Started started = Started.start(dataFolder);
        // The first setting is the enabled flag, as the reason text at 546 shows when it is false.
        DialogInputs inputs = DialogInputs.create(started.plugin(), NativeDialogSupport.detect(started.plugin(), new NativeDialogSettings(true, true)));
        DialogService dialogs = inputs.dialogs();
        Player alice = started.join("Alice");

        assertTrue(dialogs.openTextInput(alice, amount, events::add, () -> events.add("cancel")));
        assertEquals("title=Bounty | body=How much? | input value 'Amount'=100 | buttons=[Set, [item/barrier@items] Back]", Dialogs.describe(Dialogs.latest(alice)));
        // The typed text is trimmed, so the callback receives 500.
        pressAndTick(started, alice, "Set", " 500 ");

        assertTrue(dialogs.openNotice(alice, new NoticeDialogRequest("Done", List.of("Placed."), null, 0, true), () -> events.add("ok")));
        assertEquals("title=Done | body=Placed. | buttons=[OK]", Dialogs.describe(Dialogs.latest(alice)));
        pressAndTick(started, alice, "OK", null);

        dialogs.openConfirmation(alice, new ConfirmationDialogRequest("Sure?", List.of(), null, null, 0, true),
                () -> events.add("yes"), () -> events.add("no"));
        // Cancel on a confirmation runs the second callback, adding no.
        pressAndTick(started, alice, "Cancel", null);
        assertEquals(List.of("500", "ok", "no"), events);
    }

    @Test
    void iconChoiceListsVisibleIconsWithSearchDefaultAndBack() throws Exception {
        Started started = Started.start(dataFolder);
        DialogService dialogs = FoPluginCore.create(started.plugin()).dialogs().dialogs();
        Player alice = started.join("Alice");
        List<Material> chosen = new CopyOnWriteArrayList<>();
        IconChoiceDialogRequest request = IconChoiceDialogRequest.builder()
                .availableIcons(List.of(Material.DIAMOND, Material.GOLD_INGOT, Material.EMERALD))
                .currentIcon(Material.GOLD_INGOT).defaultIcon(Material.EMERALD)
                .showSearch(true).showDefault(true).showBack(true).build();

        assertTrue(dialogs.openIconChoice(alice, request, chosen::add, () -> events.add("back")));
        // Icons are listed by display name (Diamond, Emerald, Gold Ingot), not in the order given,
        // followed by Search, Default and Back.
        assertEquals("title=Choose Icon | input search 'Search icons'= | buttons=[[item/diamond@items] Diamond, [item/emerald@items] Emerald, [item/gold_ingot@items] Gold Ingot, Search, Default, Back]",
                Dialogs.describe(Dialogs.latest(alice)));
        // The search text is upper-cased into the field and narrows the list to the gold ingot.
        pressAndTick(started, alice, "Search", "gold");
        assertEquals("title=Choose Icon | input search 'Search icons'=GOLD | buttons=[[item/gold_ingot@items] Gold Ingot, Search, Default, Back]",
                Dialogs.describe(Dialogs.latest(alice)));
        pressAndTick(started, alice, "Gold Ingot", null);
        dialogs.openItemChoice(alice, Material.DIAMOND, chosen::add, () -> events.add("back"));
        pressAndTick(started, alice, "Diamond", null);
        dialogs.openIconChoice(alice, request, chosen::add, () -> events.add("back"));
        // Default selects the request's default icon, emerald; Back runs only the back callback
        // and chooses nothing.
        pressAndTick(started, alice, "Default", null);
        dialogs.openIconChoice(alice, request, chosen::add, () -> events.add("back"));
        pressAndTick(started, alice, "Back", null);
        assertEquals(List.of(Material.GOLD_INGOT, Material.DIAMOND, Material.EMERALD), chosen);
        assertEquals(List.of("back"), events);
    }

    @Test
    void withoutNativeDialogsTextGoesToChatAndTheRestCancels() throws Exception {
        Started started = Started.start(dataFolder);
        DialogInputs inputs = DialogInputs.create(started.plugin(), NativeDialogSupport.detect(started.plugin(), new NativeDialogSettings(false, true)));
        Player alice = started.join("Alice");
        assertEquals("native-dialogs.enabled is false", inputs.support().availability().reason());

        // Returns false because the prompt goes to chat; the next chat line is taken as the
        // answer.
        assertFalse(inputs.textInput().openTextInput(alice, amount, events::add, () -> events.add("cancel")));
        assertEquals("Type your answer in chat, or cancel to cancel.", last(alice.messages()));
        started.server().chat(alice, "750");
        started.server().getScheduler().tick();
        inputs.textInput().openTextInput(alice, amount, events::add, () -> events.add("cancel"));
        // The cancel word matches regardless of case and runs the cancel callback.
        started.server().chat(alice, "CANCEL");
        started.server().getScheduler().tick();
        // Without native dialogs a confirmation is declined immediately, so no is recorded and
        // nothing is shown.
        assertFalse(inputs.dialogs().openConfirmation(alice, new ConfirmationDialogRequest("Sure?", List.of(), null, null, 0, true),
                () -> events.add("yes"), () -> events.add("no")));
        assertEquals(List.of("750", "cancel", "no"), events);
        assertTrue(alice.dialogs().isEmpty());

        // After close, chat is no longer captured and is broadcast in the normal format.
        inputs.close();
        started.server().chat(alice, "hello");
        assertEquals("<Alice> hello", last(alice.messages()));
    }

    @Test
    void aDialogThatCannotBeBuiltTurnsNativeDialogsOffAndFallsBack() throws Exception {
        Started started = Started.start(dataFolder);
        DialogInputs inputs = DialogInputs.create(started.plugin(), NativeDialogSupport.detect(started.plugin(), new NativeDialogSettings(true, true)));
        Player alice = started.join("Alice");
        // The initial value is longer than the 4 in the max-length position, so the dialog cannot
        // be built.
        TextDialogRequest tooLong = new TextDialogRequest("Name", List.of(), "Name", "a very long initial value", "", null, null, 0, 0, 4, true, true, true);

        // The failed build disables native dialogs for the rest of the run and falls back to chat
        // in the same call.
        assertFalse(inputs.textInput().openTextInput(alice, tooLong, events::add, () -> events.add("cancel")));
        assertTrue(inputs.support().runtimeDisabled());
        assertFalse(inputs.support().canUseNativeDialogs());
        started.server().chat(alice, "Rex");
        started.server().getScheduler().tick();
        assertEquals(List.of("Rex"), events);
        assertFalse(inputs.dialogs().openNotice(alice, new NoticeDialogRequest("Hi", List.of(), null, 0, true), () -> events.add("ok")));
        assertTrue(alice.dialogs().isEmpty());
    }

    @Test
    void configuredTextDialogsWriteTheirFileAndReadEditsWithPlaceholders() throws Exception {
        Started started = Started.start(dataFolder);
        // The name Set Amount maps to the file set-amount.yml and is later looked up as set
        // amount.
        ConfiguredTextDialogs configured = ConfiguredTextDialogs.create(started.plugin(), "/dialogs/bounty/").register("Set Amount", amount);
        configured.load();
        Path file = dataFolder.resolve("dialogs/bounty/set-amount.yml");
        String written = Files.readString(file);
        assertTrue(written.contains("field-label: Amount"), written);
        // Edits a title placeholder and the max length so that reload has to pick up both.
        Files.writeString(file, written.replace("title: Bounty", "title: Bounty on {target}").replace("max-length: 8", "max-length: 12"));
        configured.reload();

        TextDialogRequest request = configured.request("set amount", Map.of("target", "Bob"));
        assertEquals("Bounty on Bob", request.title());
        assertEquals(12, request.maxLength());
        // The cancel button defined in code keeps its barrier icon after the reload.
        assertEquals(new DialogButton("Back", "", 100, "barrier"), request.cancelButton());

        // A template's plain-string cancel button keeps the barrier; an icon set in the file replaces it.
        Path template = dataFolder.resolve("dialogs/bounty/rename.yml");
        TextDialogRequest rename = new TextDialogRequest("Rename", List.of(), "Name", "", "", DialogButton.of("OK"), DialogButton.of("Back"),
                0, 0, 16, true, true, false);
        DialogService dialogs = FoPluginCore.create(started.plugin()).dialogs().dialogs();
        Player alice = started.join("Alice");
        Files.writeString(template, "confirm-button: Rename\ncancel-button: Leave it\n");
        // The passed request is the template for a file that was written by hand; a null cancel
        // callback is accepted.
        dialogs.openTextInput(alice, configured.request("rename", rename), events::add, null);
        assertTrue(Dialogs.describe(Dialogs.latest(alice)).endsWith("buttons=[Rename, [item/barrier@items] Leave it]"));
        Files.writeString(template, "cancel-button: {label: Leave it, icon: emerald}\n");
        configured.reload();
        dialogs.openTextInput(alice, configured.request("rename", rename), events::add, null);
        assertTrue(Dialogs.describe(Dialogs.latest(alice)).endsWith("buttons=[OK, [item/emerald@items] Leave it]"));
        // A shared button-width still counts once the file has been saved with the other defaults.
        Files.writeString(template, "button-width: 180\n");
        configured.reload();
        // This request saves the defaults into the file; the following reload then reads width 180
        // back.
        configured.request("rename", rename);
        configured.reload();
        assertEquals(180, configured.request("rename", rename).cancelButton().width());
    }
}
