package me.norrerio.foBounty.libs.core.dialog;

/**
 * One dialog button: its label, hover text, width, and an optional item icon name.
 */
public record DialogButton(String label, String tooltip, int width, String icon) {
    /**
     * This width is used when a button is given zero or a negative width.
     */
    public static final int DEFAULT_WIDTH = 150;

    public DialogButton {
        label = DialogValues.requireNonBlank(label, "label");
        tooltip = DialogValues.nullToEmpty(tooltip);
        width = DialogValues.positiveOr(width, DEFAULT_WIDTH);
        icon = DialogValues.nullToEmpty(icon);
    }

    public static DialogButton of(String label) {
        return new DialogButton(label, "", DEFAULT_WIDTH, "");
    }

    /** A cancel button shows the barrier icon. */
    public static DialogButton cancel(String label, String tooltip, int width) {
        // The icon is an item name. PaperDialogService looks it up to put a sprite before the
        // label.
        return new DialogButton(label, tooltip, width, "barrier");
    }
}
