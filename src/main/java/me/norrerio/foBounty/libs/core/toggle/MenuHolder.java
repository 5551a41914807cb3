package me.norrerio.foBounty.libs.core.toggle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * The {@link InventoryHolder} {@link MenuRenderer#render(MenuState)}
 * attaches to every inventory it builds.
 *
 * <p>It records exactly which {@link MenuEntry} sits in each content slot for the
 * rendered page, so the click handling resolves the clicked entry from this map
 * instead of re-deriving it from slot arithmetic.
 */
public final class MenuHolder implements InventoryHolder {
    private final MenuState state;
    /**
     * This holds the last zero-based page index, not the number of pages. It is 0 for an empty
     * list.
     */
    private final int maxPage;
    private final int rows;
    /** slot index -> entry, for the page this inventory renders. */
    private final Map<Integer, MenuEntry> slots = new HashMap<>();


    MenuHolder(MenuState state, int maxPage, int rows) {
        this.state = state;
        this.maxPage = maxPage;
        this.rows = rows;
    }

    /** The state this inventory was rendered from. */
    public MenuState state() {
        return state;
    }

    /** Last zero-based page index for the rendered filtered entry list. */
    public int maxPage() {
        return maxPage;
    }

    /** Number of chest rows rendered for this page. */
    public int rows() {
        return rows;
    }

    /** Records one content slot assignment while the renderer builds the page. */
    void place(int slot, MenuEntry entry) {
        // If a slot is placed again, the later entry replaces the earlier one.
        slots.put(slot, entry);
    }

    /** Returns the entry mapped to the given rendered slot, or {@code null} for shell/unfilled slots. */
    public MenuEntry entryAt(int slot) {
        return slots.get(slot);
    }

    /** Immutable view of the content-slot map for this rendered page. */
    public Map<Integer, MenuEntry> slots() {
        return Collections.unmodifiableMap(slots);
    }

    /**
     * Always returns {@code null}: the holder is created before the inventory
     * that carries it and keeps no back-reference.
     */
    @Override
    public Inventory getInventory() {
        // Code that reads the inventory back from this holder receives null. The holder should be
        // used only for its state and slot map.
        return null;
    }
}
