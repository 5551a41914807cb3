/*
 * Checks FoPlaceholders registration through PlaceholderAPI. When PlaceholderAPI is present, a
 * builder registers player and money placeholders that resolve in text; when it is absent,
 * registerIfAvailable returns false.
 */
package me.norrerio.foBounty.libs.core.placeholder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.clip.placeholderapi.PlaceholderAPI;
import me.norrerio.foBounty.Started;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoPlaceholdersTest {

    @TempDir
    Path dataFolder;

    @Test
    void builderRegistersPlayerAndMoneyPlaceholdersThroughPlaceholderApi() throws Exception {
        // The extra true is the only difference from the start in the other test, where
        // registerIfAvailable returns false.
        Started started = Started.start(dataFolder, true);
        Player alice = started.join("Alice");
        // The identifier Hunt and the key Player-Name are read back as hunt and player_name. A
        // money key yields a formatted value and a _raw variant: 1234.5 gives 1,234.5 and 1234.5.
        assertTrue(FoPlaceholders.register(started.plugin(), "Hunt")
                .player("Player-Name", Player::getName)
                .money("money", player -> 1234.5)
                .registerIfAvailable());
        // Unknown keys answer "" in the core's expansion.
        assertEquals("Alice 1,234.5 1234.5 []",
                PlaceholderAPI.setPlaceholders(alice, "%hunt_player_name% %hunt_money% %hunt_money_raw% [%hunt_nope%]"));
        // Player placeholders answer "" for a player who is not online.
        assertEquals("[]", PlaceholderAPI.setPlaceholders(started.server().getOfflinePlayer("Bob"), "[%hunt_player_name%]"));
        // A key ending in _raw is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> FoPlaceholders.register(started.plugin()).number("total_raw", player -> 1));
    }

    @Test
    void withoutPlaceholderApiNothingIsRegistered() throws Exception {
        Started started = Started.start(dataFolder);
        assertFalse(FoPlaceholders.register(started.plugin()).global("x", () -> "y").registerIfAvailable());
    }
}
