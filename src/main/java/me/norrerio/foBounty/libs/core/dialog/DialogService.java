/*
 * Dialog operations layered on text input. Notices and confirmations are left to implementations,
 * while the icon and item choice defaults chain into one another. Every item-choice overload
 * normalizes its request and ends in openIconChoice, converting between Material and Choice on the
 * way. The base openIconChoice only runs cancel and returns false, so without an override both
 * kinds of choice simply cancel.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public interface DialogService extends DialogInputService {
    boolean openNotice(Player player, NoticeDialogRequest request, Runnable ok);

    boolean openConfirmation(
            Player player,
            ConfirmationDialogRequest request,
            Runnable confirm,
            Runnable cancel
    );

    default boolean openIconChoice(
            Player player,
            Material current,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        return openIconChoice(player, IconChoiceDialogRequest.current(current), callback, cancel);
    }

    default boolean openIconChoice(
            Player player,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        return openIconChoice(player, IconChoiceDialogRequest.create(), callback, cancel);
    }

    default boolean openIconChoice(
            Player player,
            IconChoiceDialogRequest request,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        // Default for services with no icon picker: the cancel action runs at once if given, and
        // false reports that nothing opened.
        if (cancel != null) {
            cancel.run();
        }
        return false;
    }

    default boolean openItemChoice(
            Player player,
            Material current,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        return openItemChoice(player, ItemChoiceDialogRequest.current(current), callback, cancel);
    }

    default boolean openItemChoice(
            Player player,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        return openItemChoice(player, ItemChoiceDialogRequest.create(), callback, cancel);
    }

    default boolean openItemChoice(
            Player player,
            ItemChoiceDialogRequest request,
            Consumer<Material> callback,
            Runnable cancel
    ) {
        // A null request becomes the default request; any other request is normalized here and
        // again in openItemChoiceEntry. The Choice passed back is unwrapped to its material, and a
        // null callback is ignored.
        return openItemChoiceEntry(
                player,
                request == null ? ItemChoiceDialogRequest.create() : request.normalized(),
                choice -> {
                    if (callback != null) {
                        callback.accept(choice.material());
                    }
                },
                cancel
        );
    }

    default boolean openItemChoiceEntry(
            Player player,
            ItemChoiceDialogRequest request,
            Consumer<ItemChoiceDialogRequest.Choice> callback,
            Runnable cancel
    ) {
        ItemChoiceDialogRequest normalized = request == null
                ? ItemChoiceDialogRequest.create()
                : request.normalized();
        // Converts to an icon request and wraps each picked material in a Choice, so an override
        // of openIconChoice also serves item choices.
        return openIconChoice(
                player,
                normalized.toIconChoiceRequest(),
                material -> {
                    if (callback != null) {
                        callback.accept(ItemChoiceDialogRequest.Choice.material(material));
                    }
                },
                cancel
        );
    }
}
