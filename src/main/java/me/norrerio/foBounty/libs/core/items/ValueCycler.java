/*
 * Steps through a list of cycle options and renders them as menu lore, matching the current value
 * case-insensitively.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.List;

public final class ValueCycler {

    private ValueCycler() {
    }

    public static String next(final String currentValue, final List<CycleOption> options) {
        // With no options, the current value is returned unchanged.
        if (options == null || options.isEmpty()) {
            return currentValue;
        }

        final int index = indexOf(currentValue, options);
        // An unknown or null current value restarts at the first option; otherwise the index
        // wraps. Example: with options a, b, c and current "C", the index is 2, then (2+1) % 3 =
        // 0, so the result is "a".
        final int safeIndex = index < 0 ? 0 : (index + 1) % options.size();
        return options.get(safeIndex).value();
    }

    public static List<String> describeOptions(final String currentValue, final List<CycleOption> options) {
        if (options == null || options.isEmpty()) {
            return List.of("#ff5d73No options configured.");
        }

        return options.stream()
            .map(option -> {
                // Only matching options get the highlight colour and arrow; if several options
                // match, each is marked.
                final boolean active = option.value().equalsIgnoreCase(currentValue);
                return (active ? "#03fc88" : "#ffffff") + (active ? "» " : "- ") + option.label();
            })
            .toList();
    }

    private static int indexOf(final String currentValue, final List<CycleOption> options) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).value().equalsIgnoreCase(currentValue)) {
                return i;
            }
        }
        return -1;
    }
}
