/*
 * Callback contract for collecting text without a native dialog.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface TextInputFallback {
    void open(Player player, TextDialogRequest request, Consumer<String> onConfirm, Runnable onCancel);
}
