/*
 * Holds a yes/no dialog request and fills its defaults when it is built.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.List;

/**
 * A question with a confirm and a cancel button.
 */
public record ConfirmationDialogRequest(
        String title,
        List<String> body,
        DialogButton confirmButton,
        DialogButton cancelButton,
        int bodyWidth,
        boolean canCloseWithEscape
) {
    /**
     * Missing buttons get the labels Confirm and Cancel, and a body width of 0 or less becomes
     * 300.
     */
    public ConfirmationDialogRequest {
        title = DialogValues.requireNonBlank(title, "title");
        body = DialogValues.sanitizeLines(body);
        confirmButton = DialogValues.buttonOr(confirmButton, "Confirm");
        cancelButton = DialogValues.buttonOr(cancelButton, "Cancel");
        bodyWidth = DialogValues.positiveOr(bodyWidth, 300);
    }
}
