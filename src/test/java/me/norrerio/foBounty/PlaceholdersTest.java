/*
 * Checks the fobounty PlaceholderAPI expansion. Started.start with true enables it. Current
 * bounties are then read from bounties.yml after a reload, while the total earned appears only
 * once an async read fills the cache. An unknown player and a null player both give 0, and an
 * unknown placeholder is left as written. Without PlaceholderAPI, no expansion is registered and
 * text passes through unchanged.
 */
package me.norrerio.foBounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholdersTest {

    @TempDir
    Path dataFolder;

    @Test
    void bountyPlaceholdersResolveFromTheDataFile() throws Exception {
        Started started = Started.start(dataFolder, true);
        OfflinePlayer alice = started.join("Alice");
        // The file is written after start, so the reload command is what makes these values load.
        Files.writeString(dataFolder.resolve("bounties.yml"), "players:\n  " + alice.getUniqueId()
                + ":\n    current-bounty: 1500\n    total-earned: 250000.5\n");
        started.server().dispatchCommand(started.server().getConsoleSender(), "fobounty reload");

        // For 1500, the formatted form matches the raw number, and the unknown key comes back
        // unchanged.
        assertEquals("1500 1500 %fobounty_unknown%",
                PlaceholderAPI.setPlaceholders(alice, "%fobounty_current_bounty% %fobounty_current_bounty_formatted% %fobounty_unknown%"));
        // This first lookup starts the read of the total; its result is not checked because the
        // cache can still hold 0.
        PlaceholderAPI.setPlaceholders(alice, "%fobounty_total_earned%");
        // The test keeps ticking until the async read has cached the total and its main-thread
        // callback has run.
        started.tickUntil(() -> PlaceholderAPI.setPlaceholders(alice, "%fobounty_total_earned%").equals("250000"));
        assertEquals("250000 250000", PlaceholderAPI.setPlaceholders(alice, "%fobounty_total_earned% %fobounty_total_earned_formatted%"));
        // Bob is not in the data file, so both values fall back to 0.
        assertEquals("0 0", PlaceholderAPI.setPlaceholders(started.server().getOfflinePlayer("Bob"), "%fobounty_current_bounty% %fobounty_total_earned%"));
        // A null player still resolves to 0 rather than staying as placeholder text.
        assertEquals("0", PlaceholderAPI.setPlaceholders(null, "%fobounty_current_bounty%"));
    }

    @Test
    void withoutPlaceholderApiNothingIsRegistered() throws Exception {
        Started started = Started.start(dataFolder);
        assertTrue(started.plugin().isEnabled());
        assertTrue(PlaceholderAPI.getRegisteredExpansions().isEmpty());
        assertEquals("%fobounty_current_bounty%", PlaceholderAPI.setPlaceholders(started.join("Alice"), "%fobounty_current_bounty%"));
    }
}
