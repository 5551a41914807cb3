/*
 * Holds a text prompt. Its compact constructor turns null strings into "" and fills default
 * buttons and sizes, so renderers need no null checks; labelVisible, canCloseWithEscape and pause
 * pass through unchanged.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.List;

/**
 * A one-field text dialog: what it shows and how it behaves. Blank buttons and non-positive sizes
 * take defaults.
 */
public record TextDialogRequest(
        String title,
        List<String> body,
        String fieldLabel,
        String initialValue,
        String placeholder,
        DialogButton submitButton,
        DialogButton cancelButton,
        int bodyWidth,
        int inputWidth,
        int maxLength,
        boolean labelVisible,
        boolean canCloseWithEscape,
        boolean pause
) {
    /**
     * For example, a maxLength of 0 becomes 256, and a null placeholder becomes "".
     */
    public TextDialogRequest {
        title = DialogValues.requireNonBlank(title, "title");
        body = DialogValues.sanitizeLines(body);
        fieldLabel = DialogValues.nullToEmpty(fieldLabel);
        initialValue = DialogValues.nullToEmpty(initialValue);
        placeholder = DialogValues.nullToEmpty(placeholder);
        submitButton = DialogValues.buttonOr(submitButton, "Confirm");
        cancelButton = DialogValues.buttonOr(cancelButton, "Cancel");
        bodyWidth = DialogValues.positiveOr(bodyWidth, 300);
        inputWidth = DialogValues.positiveOr(inputWidth, 300);
        maxLength = DialogValues.positiveOr(maxLength, 256);
    }
}
