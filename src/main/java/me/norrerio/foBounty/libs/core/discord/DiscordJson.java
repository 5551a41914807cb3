/*
 * Builds JSON text by hand by appending name/value members to a caller's StringBuilder.
 * appendSeparator looks at the last character to decide whether a comma is needed, so callers open
 * each object or array themselves and then add members in order. Every name and string value goes
 * through escape, which backslash-escapes quotes, backslashes and control characters.
 */
package me.norrerio.foBounty.libs.core.discord;

import java.util.Objects;

final class DiscordJson {

    private DiscordJson() {
    }

    static void appendString(StringBuilder json, String name, String value) {
        String text = Objects.toString(value, "");
        // Null and blank strings are left out entirely, so the key is absent from the output
        // rather than written as an empty string.
        if (text.isBlank()) {
            return;
        }

        appendSeparator(json);
        json.append('"').append(escape(name)).append("\":\"").append(escape(text)).append('"');
    }

    static void appendInt(StringBuilder json, String name, int value) {
        appendSeparator(json);
        json.append('"').append(escape(name)).append("\":").append(value);
    }

    static void appendBoolean(StringBuilder json, String name, boolean value) {
        appendSeparator(json);
        json.append('"').append(escape(name)).append("\":").append(value);
    }

    // Writes an already serialized JSON value without quoting it.
    static void appendRaw(StringBuilder json, String name, String raw) {
        if (raw == null || raw.isBlank()) {
            return;
        }

        appendSeparator(json);
        json.append('"').append(escape(name)).append("\":").append(raw);
    }

    // Adds a comma unless the builder is empty or just opened an object or array.
    static void appendSeparator(StringBuilder json) {
        int length = json.length();
        if (length == 0) {
            return;
        }

        char last = json.charAt(length - 1);
        if (last != '{' && last != '[' && last != ',') {
            json.append(',');
        }
    }

    static String escape(String value) {
        String text = Objects.toString(value, "");
        StringBuilder escaped = new StringBuilder(text.length() + 16);

        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            switch (character) {
                case '"' -> escaped.append("\\\"");
                case '\\' -> escaped.append("\\\\");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                case '\t' -> escaped.append("\\t");
                default -> {
                    if (character < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) character));
                    } else {
                        escaped.append(character);
                    }
                }
            }
        }

        return escaped.toString();
    }
}
