/*
 * Static helpers that format numbers as text. whole and decimal use US grouping through a fresh
 * DecimalFormat on each call, so no instance of that non-thread-safe class is shared. raw prints a
 * BigDecimal plainly, money prints near-integers without decimals, and compact scales large values
 * by thousands and delegates to money below 1000.
 */
package me.norrerio.foBounty.libs.core.number;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NumberFormatters {

    private static final String[] SUFFIXES = {"K", "M", "B", "T"};

    private NumberFormatters() {
    }

    public static String whole(long amount) {
        return wholeFormat().format(amount);
    }

    public static String decimal(BigDecimal amount) {
        if (amount == null) {
            return "0";
        }
        return decimalFormat().format(amount);
    }

    /**
     * Trailing zeros are stripped and exponents avoided, so 1.500 gives "1.5" and 1E+3 gives
     * "1000".
     */
    public static String raw(BigDecimal amount) {
        if (amount == null) {
            return "0";
        }
        return amount.stripTrailingZeros().toPlainString();
    }

    public static String money(double amount) {
        // Values within 1e-7 of a whole number print as that integer, so 2.00000001 gives "2",
        // while 2.5 gives "2.50".
        if (Math.abs(amount - Math.rint(amount)) < 1.0E-7) {
            return String.valueOf((long) Math.rint(amount));
        }
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String compact(double value) {
        double absolute = Math.abs(value);
        if (absolute < 1_000d) {
            return money(value);
        }

        // For any magnitude of at least 1000 the loop below runs at least once, so the index is
        // valid when it is used at the end.
        int suffixIndex = -1;
        double scaled = absolute;
        // A value that would round up to 1000 moves to the next suffix too, so 999999 prints "1M",
        // not "1000K". Scaling stops at "T", so 5e15 prints as "5000T" rather than overflowing the
        // suffix table.
        while (scaled >= 999.5d && suffixIndex < SUFFIXES.length - 1) {
            scaled /= 1_000d;
            suffixIndex++;
        }

        String formatted;
        // Fewer decimals are kept as the scaled value grows: 1234 becomes 1.234 and prints "1.23",
        // while 15000 becomes 15.0 and prints "15.0".
        if (scaled >= 100d) {
            formatted = String.format(Locale.US, "%.0f", scaled);
        } else if (scaled >= 10d) {
            formatted = String.format(Locale.US, "%.1f", scaled);
        } else {
            formatted = String.format(Locale.US, "%.2f", scaled);
        }

        // Zeros and the dot are trimmed only when a dot is present, so "15.0" becomes "15" but
        // "100" stays intact.
        while (formatted.contains(".") && (formatted.endsWith("0") || formatted.endsWith("."))) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }

        // The sign is put back here because scaling used the absolute value: -2500 prints "-2.5K".
        return (value < 0 ? "-" : "") + formatted + SUFFIXES[suffixIndex];
    }

    private static DecimalFormat wholeFormat() {
        // 1234567 prints as "1,234,567".
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    private static DecimalFormat decimalFormat() {
        // Keeps at most two fraction digits, so 1234.5 prints "1,234.5" and 3.0 prints "3".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }
}
