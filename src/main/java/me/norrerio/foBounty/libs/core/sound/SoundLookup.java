/*
 * Resolves user-typed text to a Bukkit Sound from the sound registry. It first tries the text as
 * an exact namespaced key, with a bare name placed in the minecraft namespace. If that fails, it
 * scans the registry and compares keys by their letters and digits only.
 */
package me.norrerio.foBounty.libs.core.sound;

import java.util.Locale;
import java.util.Optional;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;

public final class SoundLookup {
    private SoundLookup() {
    }

    public static Optional<Sound> findSound(String input) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }

        String raw = input.trim();
        NamespacedKey requestedKey = toNamespacedKey(raw);
        if (requestedKey != null) {
            Sound byKey = Registry.SOUNDS.get(requestedKey);
            if (byKey != null) {
                return Optional.of(byKey);
            }
        }

        // Loose match: "Entity Player Levelup" and "entity.player.levelup" both normalize to
        // "entityplayerlevelup", the same as the key minecraft:entity.player.levelup.
        String normalized = normalize(raw);
        if (normalized.isBlank()) {
            return Optional.empty();
        }

        // Linear scan in registry order; the first matching key wins.
        for (Sound sound : Registry.SOUNDS) {
            NamespacedKey key = Registry.SOUNDS.getKey(sound);
            if (key != null && normalize(key.asString()).equals(normalized)) {
                return Optional.of(sound);
            }
        }

        return Optional.empty();
    }

    public static Sound findSoundOrDefault(String input, Sound fallback) {
        return findSound(input).orElse(fallback);
    }

    public static boolean isSound(String input) {
        return findSound(input).isPresent();
    }

    public static String normalize(String value) {
        String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT).trim();
        // Only the minecraft prefix is stripped. Other namespaces keep their letters, so
        // "myplugin:foo" normalizes to "mypluginfoo".
        if (normalized.startsWith("minecraft:")) {
            normalized = normalized.substring("minecraft:".length());
        }
        StringBuilder builder = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    private static NamespacedKey toNamespacedKey(String value) {
        String candidate = value.toLowerCase(Locale.ROOT);
        try {
            // When parsing gives null for text without a colon, minecraft() is tried. If that
            // throws IllegalArgumentException, the result is null, so findSound still goes on to
            // the loose scan.
            NamespacedKey parsed = NamespacedKey.fromString(candidate);
            if (parsed != null) {
                return parsed;
            }
            return candidate.contains(":") ? null : NamespacedKey.minecraft(candidate);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
