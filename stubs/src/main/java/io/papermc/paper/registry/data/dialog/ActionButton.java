// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import net.kyori.adventure.text.Component;

public record ActionButton(Component label, Component tooltip, int width, DialogAction action) {

    public static ActionButton create(Component label, Component tooltip, int width, DialogAction action) {
        if (width < 1 || width > 1024) {
            throw new IllegalArgumentException("width must be in 1..1024");
        }
        return new ActionButton(label, tooltip, width, action);
    }
}
