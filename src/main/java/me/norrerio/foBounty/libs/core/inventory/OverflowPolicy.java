/*
 * Lists how a deposit treats items that don't fit: drop them, or refuse the whole collection.
 * next() steps through the constants in declaration order and wraps from the last back to the
 * first.
 */
package me.norrerio.foBounty.libs.core.inventory;

import java.util.Locale;

public enum OverflowPolicy {
    DROP_OVERFLOW("Drop Overflow"),
    BLOCK_COLLECTION("Block Collection");

    private final String displayLabel;

    OverflowPolicy(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public String displayName() {
        return displayLabel;
    }

    public String getDisplayName() {
        return displayLabel;
    }

    public OverflowPolicy next() {
        OverflowPolicy[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static OverflowPolicy fromConfig(String raw) {
        if (raw == null || raw.isBlank()) {
            return DROP_OVERFLOW;
        }
        // Example: " block-collection " becomes "BLOCK_COLLECTION". Null, blank or unknown text
        // falls back to DROP_OVERFLOW.
        String normalized = raw.trim()
                .replace('-', '_')
                .replace(' ', '_')
                .toUpperCase(Locale.ROOT);
        for (OverflowPolicy policy : values()) {
            if (policy.name().equals(normalized)) {
                return policy;
            }
        }
        return DROP_OVERFLOW;
    }
}
