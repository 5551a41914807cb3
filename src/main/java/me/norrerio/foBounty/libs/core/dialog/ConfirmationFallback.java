/*
 * Single-method hook receiving a player, a confirmation request, and confirm and cancel actions.
 */
package me.norrerio.foBounty.libs.core.dialog;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface ConfirmationFallback {
    void open(Player player, ConfirmationDialogRequest request, Runnable confirm, Runnable cancel);
}
