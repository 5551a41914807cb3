/*
 * Static helpers that replace an open inventory menu with a dialog. Each one marks the player's
 * next inventory close as suppressed, closes the inventory and asks DialogService to open a text,
 * confirmation or notice dialog. It then settles the suppression mark through clearAfterDialog.
 * The returned flag is whatever DialogService reported.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.dialog.ConfirmationDialogRequest;
import me.norrerio.foBounty.libs.core.dialog.DialogService;
import me.norrerio.foBounty.libs.core.dialog.NoticeDialogRequest;
import me.norrerio.foBounty.libs.core.dialog.TextDialogRequest;
import me.norrerio.foBounty.libs.core.inventory.InventoryCloseSuppressor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DialogLauncher {
	/**
	 * Delay, in server ticks, before the suppression mark of a dialog that did open is cleared,
	 * which leaves time for the close triggered here to be handled.
	 */
	private static final long CLOSE_SUPPRESS_TICKS = 5L;

	private DialogLauncher() {
	}

	public static boolean openTextDialog(
			JavaPlugin plugin,
			InventoryCloseSuppressor closeSuppressor,
			DialogService dialogs,
			Player player,
			TextDialogRequest request,
			Consumer<String> onSubmit,
			Runnable onCancel
	) {
		// The mark must be set before closeInventory, since that call is what produces the close
		// to be suppressed.
		closeSuppressor.suppressNextClose(player);
		player.closeInventory();
		boolean opened = dialogs.openTextInput(player, request, onSubmit, onCancel);
		clearAfterDialog(plugin, closeSuppressor, player, opened);
		return opened;
	}

	public static boolean openConfirmationDialog(
			JavaPlugin plugin,
			InventoryCloseSuppressor closeSuppressor,
			DialogService dialogs,
			Player player,
			ConfirmationDialogRequest request,
			Runnable onConfirm,
			Runnable onCancel
	) {
		closeSuppressor.suppressNextClose(player);
		player.closeInventory();
		boolean opened = dialogs.openConfirmation(player, request, onConfirm, onCancel);
		clearAfterDialog(plugin, closeSuppressor, player, opened);
		return opened;
	}

	public static boolean openNoticeDialog(
			JavaPlugin plugin,
			InventoryCloseSuppressor closeSuppressor,
			DialogService dialogs,
			Player player,
			NoticeDialogRequest request,
			Runnable onClose
	) {
		closeSuppressor.suppressNextClose(player);
		player.closeInventory();
		boolean opened = dialogs.openNotice(player, request, onClose);
		clearAfterDialog(plugin, closeSuppressor, player, opened);
		return opened;
	}

	private static void clearAfterDialog(
			JavaPlugin plugin,
			InventoryCloseSuppressor closeSuppressor,
			Player player,
			boolean opened
	) {
		// When no dialog opened, the mark is dropped at once so it cannot affect a later,
		// unrelated close.
		if (opened) {
			closeSuppressor.clearLater(plugin, player, CLOSE_SUPPRESS_TICKS);
		} else {
			closeSuppressor.clear(player);
		}
	}
}
