/*
 * Holds a one-button message dialog request and fills its defaults at construction.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.List;

/**
 * A message with one button that closes it.
 */
public record NoticeDialogRequest(String title, List<String> body, DialogButton button, int bodyWidth, boolean canCloseWithEscape) {
    /**
     * A missing button gets the label OK; a body width of 0 or less becomes 300.
     */
    public NoticeDialogRequest {
        title = DialogValues.requireNonBlank(title, "title");
        body = DialogValues.sanitizeLines(body);
        button = DialogValues.buttonOr(button, "OK");
        bodyWidth = DialogValues.positiveOr(bodyWidth, 300);
    }
}
