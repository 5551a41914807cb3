package me.norrerio.foBounty.libs.core.inventory;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Marks players whose next inventory close is the plugin's own doing (a dialog replacing the
 * menu), so a close handler can ignore it.
 */
public final class InventoryCloseSuppressor {
    /**
     * Concurrent set, so marks can be added and checked from any thread.
     */
    private final Set<UUID> suppressed = ConcurrentHashMap.newKeySet();

    public void suppressNextClose(Player player) {
        // The mark is not removed by isSuppressed, so every close is ignored until clear runs.
        suppressed.add(player.getUniqueId());
    }

    /** Ends the suppression after the given ticks. */
    public void clearLater(JavaPlugin plugin, Player player, long ticks) {
        // The clear runs on the Bukkit scheduler's main thread after the given number of server
        // ticks.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> clear(player), ticks);
    }

    public void clear(Player player) {
        suppressed.remove(player.getUniqueId());
    }

    /** For a close handler: true while the player's close is suppressed. */
    public boolean isSuppressed(Player player) {
        return suppressed.contains(player.getUniqueId());
    }
}
