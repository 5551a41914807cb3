// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;

public interface Registry<T> extends Iterable<T> {
    Registry<Sound> SOUNDS = new Registry<>() {
        @Override
        public Sound get(NamespacedKey key) {
            return Arrays.stream(Sound.values()).filter(sound -> sound.getKey().equals(key)).findFirst().orElse(null);
        }

        @Override
        public NamespacedKey getKey(Sound value) {
            return value.getKey();
        }

        @Override
        public Iterator<Sound> iterator() {
            return Arrays.asList(Sound.values()).iterator();
        }
    };

    T get(NamespacedKey key);

    NamespacedKey getKey(T value);
}
