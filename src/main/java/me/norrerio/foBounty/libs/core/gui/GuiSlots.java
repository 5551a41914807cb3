package me.norrerio.foBounty.libs.core.gui;

/**
 * Slot geometry helpers for chest inventories.
 */
public final class GuiSlots {
    /** Minimum supported inventory height. */
    public static final int MIN_ROWS = 1;
    /** Maximum supported inventory height. */
    public static final int MAX_ROWS = 6;
    /** Number of slots in one chest row. */
    public static final int ROW_SIZE = 9;

    private GuiSlots() {
    }

    /** Clamps a requested inventory height into the supported Bukkit range. */
    public static int clampRows(int rows) {
        // Any int, including negative values, maps into 1..6, so every slot helper below stays
        // within a real chest size.
        return Math.max(MIN_ROWS, Math.min(MAX_ROWS, rows));
    }

    /** Returns the total slot count for the given row count. */
    public static int sizeForRows(int rows) {
        return clampRows(rows) * ROW_SIZE;
    }

    /** Returns whether a slot index is inside the inventory. */
    public static boolean isValidSlot(int rows, int slot) {
        return slot >= 0 && slot < sizeForRows(rows);
    }

    /**
     * Returns the first slot of the bottom row.
     *
     * <p>The shell reserves this row for navigation and filter controls.
     */
    public static int bottomRowStart(int rows) {
        // With 6 rows the bottom row starts at 45. With 1 row it is row 0, which is also the only
        // row.
        return (clampRows(rows) - 1) * ROW_SIZE;
    }

    /** Returns the centered slot inside the bottom row. */
    public static int bottomMiddleSlot(int rows) {
        // Column 4 is the middle of the nine columns, so 6 rows gives slot 49.
        return bottomRowStart(rows) + 4;
    }
}
