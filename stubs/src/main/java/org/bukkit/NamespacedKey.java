// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

public record NamespacedKey(String namespace, String key) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    public NamespacedKey {
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key " + namespace + ":" + key);
        }
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    /** Null when the text is no valid key; a bare key takes the minecraft namespace. */
    public static NamespacedKey fromString(String text) {
        // Null or empty text gives null; Bukkit's fromString throws IllegalArgumentException.
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] parts = text.split(":", -1);
        if (parts.length > 2) {
            return null;
        }
        String namespace = parts.length == 2 ? (parts[0].isEmpty() ? "minecraft" : parts[0]) : "minecraft";
        String key = parts[parts.length - 1];
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
            return null;
        }
        return new NamespacedKey(namespace, key);
    }

    public String asString() {
        return namespace + ":" + key;
    }

    @Override
    public String toString() {
        return asString().toLowerCase(Locale.ROOT);
    }
}
