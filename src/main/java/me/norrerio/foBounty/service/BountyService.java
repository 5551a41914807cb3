package me.norrerio.foBounty.service;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bounty values per player, kept in bounties.yml in the data folder:
 * {@code players.<uuid>.current-bounty} and {@code players.<uuid>.total-earned}.
 */
public final class BountyService {
    private final File dataFile;
    private final FoScheduler scheduler;
    /**
     * Concurrent maps because primeTotalEarnedAsync writes from an async task while other threads
     * read.
     */
    private final Map<UUID, Long> currentBounties = new ConcurrentHashMap<>();
    private final Map<UUID, Long> totalEarnedCache = new ConcurrentHashMap<>();

    public BountyService(JavaPlugin plugin, FoScheduler scheduler) {
        this.dataFile = new File(plugin.getDataFolder(), "bounties.yml");
        this.scheduler = scheduler;
    }

    /** Reads the current bounties; cached totals are dropped and read again when next primed. */
    public void load() {
        // Without a players section every bounty reads as 0.
        ConfigurationSection players = YamlConfiguration.loadConfiguration(dataFile).getConfigurationSection("players");
        // Both maps are cleared before the keys are parsed.
        currentBounties.clear();
        totalEarnedCache.clear();
        if (players != null) {
            for (String key : players.getKeys(false)) {
                // UUID.fromString throws on a key that is not a UUID, stopping the load with only
                // earlier keys read.
                currentBounties.put(UUID.fromString(key), players.getLong(key + ".current-bounty", 0L));
            }
        }
    }

    public long getCurrentBounty(UUID playerUuid) {
        return currentBounties.getOrDefault(playerUuid, 0L);
    }

    /** The total last read by primeTotalEarnedAsync, 0 before that. */
    public long getCachedTotalEarned(UUID playerUuid) {
        return totalEarnedCache.getOrDefault(playerUuid, 0L);
    }

    /** Reads the player's total off the main thread, caches it, then calls back on the main thread. */
    public void primeTotalEarnedAsync(UUID playerUuid, Consumer<Long> callback) {
        scheduler.runAsync(() -> {
            // Reads the file again on each call; a fractional total such as 250000.5 comes back as
            // the long 250000.
            long total = YamlConfiguration.loadConfiguration(dataFile).getLong("players." + playerUuid + ".total-earned", 0L);
            totalEarnedCache.put(playerUuid, total);
            // The callback runs on the global scheduler, not the async thread.
            scheduler.runGlobal(() -> callback.accept(total));
        });
    }
}
