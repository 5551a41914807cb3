/*
 * Turns inventory titles into small-caps text. format strips color tags, trims, and uses "Menu"
 * when nothing visible is left, then hands the text to smallCaps. smallCaps walks the text one
 * code point at a time and swaps each letter for its glyph from the lookup table.
 */
package me.norrerio.foBounty.libs.core.gui;

import java.util.Map;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.text.FoText;

/**
 * Small-caps inventory titles.
 */
public final class GuiTitles {
    /** Lowercase letters mapped to their small-caps glyphs. */
    private static final Map<Character, String> SMALL_CAPS_MAP = Map.ofEntries(
            Map.entry('a', "ᴀ"), Map.entry('b', "ʙ"), Map.entry('c', "ᴄ"), Map.entry('d', "ᴅ"),
            Map.entry('e', "ᴇ"), Map.entry('f', "ꜰ"), Map.entry('g', "ɢ"), Map.entry('h', "ʜ"),
            Map.entry('i', "ɪ"), Map.entry('j', "ᴊ"), Map.entry('k', "ᴋ"), Map.entry('l', "ʟ"),
            Map.entry('m', "ᴍ"), Map.entry('n', "ɴ"), Map.entry('o', "ᴏ"), Map.entry('p', "ᴘ"),
            Map.entry('q', "q"), Map.entry('r', "ʀ"), Map.entry('s', "ꜱ"), Map.entry('t', "ᴛ"),
            Map.entry('u', "ᴜ"), Map.entry('v', "ᴠ"), Map.entry('w', "ᴡ"), Map.entry('x', "x"),
            Map.entry('y', "ʏ"), Map.entry('z', "ᴢ"));

    private GuiTitles() {
    }

    /** Formats one inventory title to thematic small caps. */
    public static String format(String title) {
        // Color tags are removed first so only visible text is converted, and a null title becomes
        // empty and then takes the "Menu" default.
        String clean = FoText.stripColor(Objects.toString(title, "")).trim();
        if (clean.isBlank()) {
            clean = "Menu";
        }
        return smallCaps(clean);
    }

    /**
     * Converts letters to matching small-caps glyphs while preserving other characters.
     *
     * @param text title text to transform
     * @return thematic small-caps text
     */
    public static String smallCaps(String text) {
        String source = Objects.toString(text, "");
        StringBuilder builder = new StringBuilder(source.length());
        // The index advances by the code point's char count, so a surrogate pair is read as one
        // character and copied whole by appendCodePoint below instead of being split.
        for (int index = 0; index < source.length(); ) {
            int codePoint = source.codePointAt(index);
            index += Character.charCount(codePoint);
            if (codePoint < Character.MAX_VALUE) {
                char character = (char) codePoint;
                // Lowercasing first makes upper- and lowercase letters map to the same glyph, so
                // "Ab" and "ab" give the same result; characters with no map entry, such as
                // digits, spaces and punctuation, are appended unchanged.
                String mapped = SMALL_CAPS_MAP.get(Character.toLowerCase(character));
                if (mapped != null) {
                    builder.append(mapped);
                } else {
                    builder.append(character);
                }
                continue;
            }
            builder.appendCodePoint(codePoint);
        }
        return builder.toString();
    }
}
