/*
 * Shared normalisation helpers for dialog requests, all treating a null string as empty. The
 * request classes use them to turn blank text, missing lists and non-positive sizes into defaults.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

final class DialogValues {
    private DialogValues() {
    }

    static String requireNonBlank(String value, String name) {
        String text = nullToEmpty(value);
        if (text.isBlank()) {
            throw new IllegalArgumentException(name + " cannot be blank");
        }
        return text;
    }

    static String orDefault(String value, String fallback) {
        String text = nullToEmpty(value);
        return text.isBlank() ? fallback : text;
    }

    static String nullToEmpty(String value) {
        return Objects.toString(value, "");
    }

    /**
     * Splits on any line break. The -1 limit keeps trailing empty lines, so "a\nb\n" gives ["a",
     * "b", ""], while null or blank text gives an empty list.
     */
    static List<String> splitLines(String value) {
        String text = nullToEmpty(value);
        if (text.isBlank()) {
            return List.of();
        }
        return Arrays.stream(text.split("\\R", -1)).toList();
    }

    /**
     * Keeps the list length and order and turns null entries into "".
     */
    static List<String> sanitizeLines(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return List.of();
        }
        return lines.stream()
                .map(DialogValues::nullToEmpty)
                .toList();
    }

    /**
     * Zero and negative values both select the fallback, so 0 never counts as a width.
     */
    static int positiveOr(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    static DialogButton buttonOr(DialogButton button, String fallback) {
        return button == null ? DialogButton.of(fallback) : button;
    }
}
