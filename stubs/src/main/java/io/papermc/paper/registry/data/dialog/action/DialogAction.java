// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickCallback;

/** What a button does when pressed: here, a callback on the server. */
public record DialogAction(DialogActionCallback callback, ClickCallback.Options options) {

    public static DialogAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new DialogAction(callback, options);
    }
}
