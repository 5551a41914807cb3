/*
 * Parses text such as "90", "15m" or "2d" into a TickDuration, returning empty instead of throwing
 * for null, blank, negative, malformed or overflowing input.
 */
package me.norrerio.foBounty.libs.core.number;

import java.util.Locale;
import java.util.Optional;

public final class DurationParser {

    private DurationParser() {
    }

    public static Optional<TickDuration> parse(String value) {
        if (value == null) {
            return Optional.empty();
        }

        String normalized = value.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            return Optional.empty();
        }

        // A trailing letter is read as the unit, and without one the whole string counts as
        // seconds: "15m" gives amount 15 times 60, or 900 seconds, while "5x" maps to -1 and
        // yields empty.
        char last = normalized.charAt(normalized.length() - 1);
        boolean hasUnit = Character.isLetter(last);
        String amountPart = hasUnit ? normalized.substring(0, normalized.length() - 1) : normalized;
        long unitSeconds = hasUnit ? unitSeconds(last) : 1L;
        if (unitSeconds < 0 || amountPart.isBlank()) {
            return Optional.empty();
        }

        try {
            long amount = Long.parseLong(amountPart);
            if (amount < 0) {
                return Optional.empty();
            }
            // multiplyExact turns overflow into ArithmeticException, which is caught below; text
            // like "1.5h" fails parseLong and is also empty.
            return Optional.of(TickDuration.ofSeconds(Math.multiplyExact(amount, unitSeconds)));
        } catch (ArithmeticException | NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    private static long unitSeconds(char unit) {
        return switch (unit) {
            case 's' -> 1L;
            case 'm' -> 60L;
            case 'h' -> 3_600L;
            case 'd' -> 86_400L;
            case 'w' -> 604_800L;
            default -> -1L;
        };
    }
}
