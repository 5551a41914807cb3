/*
 * Callback contract for showing a notice without a native dialog.
 */
package me.norrerio.foBounty.libs.core.dialog;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface NoticeFallback {
    void open(Player player, NoticeDialogRequest request, Runnable onClose);
}
