/*
 * Runs the admin command through the test server. It checks the prefixed version reply and that
 * reload picks up an edited messages.yml. It checks the usage line for a missing or unknown
 * subcommand from a player and from the console, and the no-permission reply to a player without
 * fobounty.admin. It also checks that tab completion offers nothing to that player.
 */
package me.norrerio.foBounty;

import static me.norrerio.foBounty.Started.last;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandTest {

    @TempDir
    Path dataFolder;

    @Test
    void versionReloadUsagePermissionAndCompletion() throws Exception {
        Started started = Started.start(dataFolder);
        // Alice gets the admin permission and Bob gets none, so the same commands can be compared
        // for both.
        Player admin = started.join("Alice", "fobounty.admin");
        Player guest = started.join("Bob");

        started.server().dispatchCommand(admin, "fobounty version");
        assertEquals("FoBounty \u00bb FoBounty version 1.0.0", last(admin.messages()));

        Path messages = dataFolder.resolve("messages.yml");
        // Appends a general.reload template; the expected reply has no prefix, so it is exactly
        // "Fresh {plugin}" with the plugin name filled in.
        Files.writeString(messages, Files.readString(messages) + "general:\n  reload: \"Fresh {plugin}\"\n");
        started.server().dispatchCommand(admin, "fobounty reload");
        assertEquals("Fresh FoBounty", last(admin.messages()));

        started.server().dispatchCommand(admin, "fobounty");
        assertEquals("FoBounty \u00bb Usage: /fobounty <version|reload>", last(admin.messages()));
        // The console gets the same usage line for an unknown subcommand as a player does for a
        // missing one.
        started.server().dispatchCommand(started.server().getConsoleSender(), "fobounty nope");
        assertEquals("FoBounty \u00bb Usage: /fobounty <version|reload>", last(started.server().getConsoleSender().messages()));
        started.server().dispatchCommand(guest, "fobounty version");
        assertEquals("FoBounty \u00bb No permission.", last(guest.messages()));

        assertEquals(List.of("reload"), started.server().tabComplete(admin, "fobounty re"));
        // Without the permission, even a matching prefix completes to nothing.
        assertEquals(List.of(), started.server().tabComplete(guest, "fobounty re"));
    }
}
