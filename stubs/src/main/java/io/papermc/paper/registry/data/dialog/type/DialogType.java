// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.type;

import java.util.List;

import io.papermc.paper.registry.data.dialog.ActionButton;

/** The dialog's buttons. */
public interface DialogType {
    List<ActionButton> buttons();

    static DialogType confirmation(ActionButton yes, ActionButton no) {
        record Confirmation(List<ActionButton> buttons) implements DialogType {
        }
        return new Confirmation(List.of(yes, no));
    }
}
