/*
 * Interface for taking money from a player and giving money to a player, in whole-number amounts,
 * each returning a boolean result.
 */
package me.norrerio.foBounty.economy;

import org.bukkit.entity.Player;

public interface EconomyBridge {

    boolean withdraw(Player player, long amount);

    boolean deposit(Player player, long amount);
}
