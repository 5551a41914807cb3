package me.norrerio.foBounty.libs.core.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.regex.Pattern;

public final class LargeNumberParser {

    /**
     * Removes legacy codes like "&a" and hex forms like "&x&f&f&0&0&0&0" so coloured text still
     * parses.
     */
    private static final Pattern colorCodePattern = Pattern.compile("(?i)(?:[&§]x(?:[&§][0-9a-f]){6}|[&§][0-9a-fk-or])");

    private static final Pattern invisibleCharPattern = Pattern.compile("[\\u200B-\\u200D\\uFEFF]");

    private static final Pattern separatorPattern = Pattern.compile("[\\s_']");

    private LargeNumberParser() {
    }

    /**
     * Parses a number that may contain shorthand suffixes (k, m, b, t),
     * currency symbols ($€£¥₿), decimal separators (commas/periods),
     * thousand separators (spaces, commas, underscores, apostrophes),
     * and legacy color codes (&/§ codes, hex, and extended codes).
     */
    public static Optional<BigDecimal> parse(String input) {
        if (input == null) {
            return Optional.empty();
        }

        // After this the string has no color codes, zero-width characters, outer currency symbols
        // or outer whitespace.
        String normalized = stripCurrencySymbols(input);
        if (normalized.isEmpty()) {
            return Optional.empty();
        }

        BigDecimal multiplier = BigDecimal.ONE;
        char last = normalized.charAt(normalized.length() - 1);
        // Only one suffix letter is read; "5kk" leaves "5k", whose "k" makes BigDecimal fail and
        // the result empty.
        if (Character.isLetter(last)) {
            multiplier = switch (Character.toLowerCase(last)) {
                case 'k' -> BigDecimal.valueOf(1_000L);
                case 'm' -> BigDecimal.valueOf(1_000_000L);
                case 'b' -> BigDecimal.valueOf(1_000_000_000L);
                case 't' -> BigDecimal.valueOf(1_000_000_000_000L);
                default -> null;
            };
            if (multiplier == null) {
                return Optional.empty();
            }
            // The suffix is cut before separators are handled, so "1,5k" becomes "1,5" and then
            // 1500.
            normalized = normalized.substring(0, normalized.length() - 1);
        }

        if (normalized.isEmpty()) {
            return Optional.empty();
        }

        String numberPart = normalizeSeparators(normalized);
        if (numberPart.isEmpty()) {
            return Optional.empty();
        }

        try {
            // Negative values and exponent forms such as "1e3" pass through, since BigDecimal
            // accepts them.
            return Optional.of(new BigDecimal(numberPart).multiply(multiplier));
        } catch (NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Parses a number as a double, returning empty for invalid or non-finite values.
     */
    public static OptionalDouble parseDouble(String input) {
        Optional<BigDecimal> parsed = parse(input);
        if (parsed.isEmpty()) {
            return OptionalDouble.empty();
        }

        double value = parsed.get().doubleValue();
        if (!Double.isFinite(value)) {
            return OptionalDouble.empty();
        }

        return OptionalDouble.of(value);
    }


    /**
     * Parses a number as a positive double (&gt; 0), returning empty otherwise.
     */
    public static OptionalDouble parsePositiveDouble(String input) {
        OptionalDouble parsed = parseDouble(input);
        if (parsed.isEmpty() || parsed.getAsDouble() <= 0d) {
            return OptionalDouble.empty();
        }
        return parsed;
    }

    /**
     * Parses a number as a positive int (&gt; 0, &le; {@link Integer#MAX_VALUE}), returning empty otherwise.
     */
    public static OptionalInt parsePositiveInt(String input) {
        Optional<BigDecimal> parsed = parse(input);
        // The range is checked on the BigDecimal before conversion, so values beyond int never
        // wrap.
        if (parsed.isEmpty() || parsed.get().signum() <= 0 || parsed.get().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
            return OptionalInt.empty();
        }

        try {
            // UNNECESSARY rejects any fractional part, so "1.5" gives empty rather than a rounded
            // 1 or 2.
            return OptionalInt.of(parsed.get().setScale(0, RoundingMode.UNNECESSARY).intValueExact());
        } catch (ArithmeticException ignored) {
            return OptionalInt.empty();
        }
    }

    /**
     * Strips color codes, zero-width characters and leading/trailing currency symbols,
     * normalizing unicode spaces.
     */
    private static String stripCurrencySymbols(String input) {
        // NFKC turns full-width digits and similar forms into plain ones before the patterns run.
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFKC).replace('\u00A0', ' ');
        normalized = colorCodePattern.matcher(normalized).replaceAll("");
        normalized = invisibleCharPattern.matcher(normalized).replaceAll("").trim();

        // Strip leading currency symbol
        while (!normalized.isEmpty() && isCurrencySymbol(normalized.charAt(0))) {
            normalized = normalized.substring(1).trim();
        }
        // Strip trailing currency symbol
        while (!normalized.isEmpty() && isCurrencySymbol(normalized.charAt(normalized.length() - 1))) {
            normalized = normalized.substring(0, normalized.length() - 1).trim();
        }
        return normalized;
    }

    private static boolean isCurrencySymbol(char c) {
        return c == '$'
                || c == '€'
                || c == '£'
                || c == '¥'
                || c == '₿';
    }

    /**
     * Normalizes thousand separators to BigDecimal-compatible decimal format.
     * Handles: spaces, commas, periods, underscores, and apostrophes.
     * Detects whether commas are thousand separators or decimal separators
     * based on position of last occurrence and fraction digit count.
     */
    private static String normalizeSeparators(String normalized) {
        String stripped = separatorPattern.matcher(normalized).replaceAll("");
        int lastCommaIndex = stripped.lastIndexOf(',');
        int lastDotIndex = stripped.lastIndexOf('.');
        if (lastCommaIndex < 0) {
            return stripped;
        }

        // With both kinds present the later one is the decimal mark: "1.234,56" becomes 1234.56
        // and "1,234.56" becomes 1234.56.
        if (lastDotIndex >= 0) {
            if (lastCommaIndex > lastDotIndex) {
                return stripped.replace(".", "").replace(',', '.');
            }
            return stripped.replace(",", "");
        }

        // Several commas can only be grouping, so "1,234,567" becomes 1234567.
        if (stripped.indexOf(',') != lastCommaIndex) {
            return stripped.replace(",", "");
        }

        int fractionDigits = (stripped.length() - lastCommaIndex) - 1;
        // One or two digits after a single comma mean a decimal, "3,5" gives 3.5; three or more
        // mean grouping, "1,234" gives 1234.
        if (fractionDigits > 0 && fractionDigits <= 2) {
            return stripped.substring(0, lastCommaIndex) + "." + stripped.substring(lastCommaIndex + 1);
        }

        return stripped.replace(",", "");
    }
}
