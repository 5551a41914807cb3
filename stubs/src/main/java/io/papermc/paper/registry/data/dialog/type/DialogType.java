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

    static DialogType notice(ActionButton action) {
        record Notice(List<ActionButton> buttons) implements DialogType {
        }
        return new Notice(List.of(action));
    }

    /** The exit button, when given, comes last in buttons(). */
    static DialogType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns) {
        if (actions.isEmpty()) {
            throw new IllegalArgumentException("actions cannot be empty");
        }
        if (columns < 1) {
            throw new IllegalArgumentException("columns must be positive");
        }
        record MultiAction(List<ActionButton> buttons, int columns) implements DialogType {
        }
        List<ActionButton> buttons = new java.util.ArrayList<>(actions);
        if (exitAction != null) {
            buttons.add(exitAction);
        }
        return new MultiAction(List.copyOf(buttons), columns);
    }
}
