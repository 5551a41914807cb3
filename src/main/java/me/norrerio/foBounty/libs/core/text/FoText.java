package me.norrerio.foBounty.libs.core.text;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the shared colour forms ("#rrggbb" and "&" codes) into legacy section-sign text.
 */
public final class FoText {

    private static final char SECTION = '\u00a7';
    /**
     * The leading "&" is optional, so "#rrggbb" and "&#rrggbb" both match and the "&" is consumed
     * here.
     */
    private static final Pattern HEX = Pattern.compile("&?#([0-9a-fA-F]{6})");
    /**
     * Only 0-9, a-f, k-o and r are codes; any other "&" text stays as written.
     */
    private static final Pattern AMPERSAND = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    /**
     * x is included so the "§x" header of a hex colour is removed along with its digit codes.
     */
    private static final Pattern LEGACY = Pattern.compile(SECTION + "[0-9a-fk-orxA-FK-ORX]");

    private FoText() {
    }

    /** "#3ecf8eOk &lnow" gives "§x§3§e§c§f§8§eOk §lnow"; null gives "". */
    public static String color(String text) {
        String source = Objects.toString(text, "");
        Matcher hex = HEX.matcher(source);
        StringBuilder builder = new StringBuilder();
        while (hex.find()) {
            StringBuilder code = new StringBuilder().append(SECTION).append('x');
            // Digits are lowercased, so "#3ECF8E" and "#3ecf8e" give the same codes.
            for (char digit : hex.group(1).toLowerCase().toCharArray()) {
                code.append(SECTION).append(digit);
            }
            // quoteReplacement makes the built code go in literally rather than as a replacement
            // pattern.
            hex.appendReplacement(builder, Matcher.quoteReplacement(code.toString()));
        }
        hex.appendTail(builder);
        // Runs after the hex pass, so "&" codes are read only outside hex colours.
        return AMPERSAND.matcher(builder).replaceAll(match -> SECTION + match.group(1).toLowerCase());
    }

    public static List<String> color(List<String> lines) {
        return lines == null ? List.of() : lines.stream().map(FoText::color).toList();
    }

    /** The visible text: colour forms of either kind are removed. */
    public static String stripColor(String text) {
        // Converts first, so "&" and "#" forms are stripped as well as existing section codes.
        return LEGACY.matcher(color(text)).replaceAll("");
    }

    /** Plain text for logs and consoles. */
    public static String plain(String text) {
        return stripColor(text);
    }
}
