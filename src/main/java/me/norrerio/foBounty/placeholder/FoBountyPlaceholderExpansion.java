/*
 * Publishes bounty figures to PlaceholderAPI under the "fobounty" prefix and answers each request
 * from the shared BountyService. Total-earned requests start an asynchronous refresh and return at
 * once whatever the cache holds, while current-bounty requests read the service directly.
 */
package me.norrerio.foBounty.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.norrerio.foBounty.service.BountyService;
import me.norrerio.foBounty.libs.core.number.NumberFormatters;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FoBountyPlaceholderExpansion extends PlaceholderExpansion {
    private final JavaPlugin plugin;
    private final BountyService bountyService;

    public FoBountyPlaceholderExpansion(JavaPlugin plugin, BountyService bountyService) {
        this.plugin = plugin;
        this.bountyService = bountyService;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "fobounty";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @NotNull
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Nullable
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // A missing player yields "0" for every parameter, including unknown ones.
        if (player == null) return "0";
        // Totals are loaded asynchronously; refresh the cache and return the value cached so far.
        if (params.equalsIgnoreCase("total_earned")) {
            // The callback is empty because the result is not used here; later requests read the
            // refreshed cache.
            bountyService.primeTotalEarnedAsync(player.getUniqueId(), ignored -> {
            });
            return String.valueOf(bountyService.getCachedTotalEarned(player.getUniqueId()));
        }
        if (params.equalsIgnoreCase("total_earned_formatted")) {
            bountyService.primeTotalEarnedAsync(player.getUniqueId(), ignored -> {
            });
            return NumberFormatters.money(bountyService.getCachedTotalEarned(player.getUniqueId()));
        }
        // Matching ignores case, so "Current_Bounty" also lands here.
        if (params.equalsIgnoreCase("current_bounty")) {
            return String.valueOf(bountyService.getCurrentBounty(player.getUniqueId()));
        }
        if (params.equalsIgnoreCase("current_bounty_formatted")) {
            return NumberFormatters.money(bountyService.getCurrentBounty(player.getUniqueId()));
        }
        // Null signals an unknown parameter to PlaceholderAPI, which leaves the placeholder text
        // unreplaced.
        return null;
    }
}
