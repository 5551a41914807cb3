/*
 * Lays out a menu state as a chest inventory and turns slot clicks back into new states. render
 * sizes the inventory from the filtered entry count, clamps the page, and fills every slot with
 * filler. It then places the page's entries, recording each one in the MenuHolder, and adds the
 * bottom-row buttons. clickAt reads that holder and applies the same button conditions, so a click
 * resolves to a button only if render drew it. Changes come back as new MenuState instances inside
 * the ClickResult.
 */
package me.norrerio.foBounty.libs.core.toggle;

import java.util.ArrayList;
import java.util.List;

import me.norrerio.foBounty.libs.core.gui.GuiSlots;
import me.norrerio.foBounty.libs.core.gui.GuiTitles;
import me.norrerio.foBounty.libs.core.items.EditorItems;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Renders and advances a multi-state paginated menu from a {@link MenuState}.
 *
 * <p>{@link #render(MenuState)} builds the holder-backed inventory and
 * {@link #clickAt(int, MenuHolder)} resolves a clicked slot into a
 * {@link ClickResult} without needing the click event.
 *
 * <p>Layout: the top row is a margin, the bottom row holds the pagination and
 * navigation buttons, and each row in between holds up to 7 entries.
 */
public final class MenuRenderer {
    /** Items per content row (the leftmost and rightmost slots of each row are margins). */
    private static final int ITEMS_PER_ROW = 7;

    /** Fixed content slots for the world selector. */
    private static final List<Integer> CONTENT_SLOTS = List.of(
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34);

    private MenuRenderer() {
    }

    /** Opens the rendered menu for a player. */
    public static void open(Player player, MenuState state) {
        player.openInventory(render(state));
    }

    /**
     * Builds (does not show) the holder-backed inventory for a state.
     *
     * <p>Showing it is the caller's job ({@link #open}).
     */
    public static Inventory render(MenuState raw) {
        MenuState state = raw == null ? MenuState.builder().build() : raw;
        // A world selector switches to a fixed six-row layout with its own slot list, empty slot
        // and title.
        boolean worldMenu = WorldEntries.isWorldsGui(state);
        List<MenuEntry> filtered = filteredEntries(state);

        // Normal menus grow with their entries: 10 entries give 4 rows, 14 per page and last index
        // 0, while 40 entries are capped at 6 rows, 28 per page and last index 1.
        int rows = worldMenu ? GuiSlots.MAX_ROWS : rowsFor(filtered.size());
        int perPage = sizeFor(rows, worldMenu);
        int maxPage = lastPageIndex(filtered.size(), perPage);
        // The requested page is clamped into 0..maxPage, and the holder keeps the clamped state so
        // clickAt compares against the page actually shown.
        int page = Math.max(0, Math.min(state.page(), maxPage));
        MenuState pageState = state.withPage(page);

        MenuHolder holder = new MenuHolder(pageState, maxPage, rows);
        Inventory inventory = Bukkit.createInventory(holder, GuiSlots.sizeForRows(rows),
                titleFor(pageState, worldMenu));
        fill(inventory);

        List<MenuEntry> pageEntries = pageOf(filtered, page, perPage);
        List<Integer> entrySlots = slotsFor(rows, pageEntries.size(), worldMenu);
        for (int i = 0; i < pageEntries.size(); i++) {
            MenuEntry entry = pageEntries.get(i);
            int slot = entrySlots.get(i);
            holder.place(slot, entry);
            inventory.setItem(slot, itemFor(entry, pageState));
        }

        if (filtered.isEmpty()) {
            // Slot 22 is the centre of the world layout's content area; 13 is the centre of the
            // single content row a normal empty menu gets, because rowsFor treats zero entries as
            // one and yields three rows.
            int emptySlot = worldMenu ? 22 : 13;
            inventory.setItem(emptySlot, EditorItems.create(Material.PAPER,
                    "#a7b8b0" + pageState.emptyText(),
                    pageState.emptyLore()));
        }

        // Bottom-row layout: previous at column 0, search at 2, back at the middle column 4, clear
        // search at 6 and next at 8; clickAt checks the same offsets under the same conditions.
        int bottom = GuiSlots.bottomRowStart(rows);
        if (page > 0) {
            inventory.setItem(bottom, pageState.buttons().previousPage(page, maxPage));
        }
        if (pageState.showSearch()) {
            inventory.setItem(bottom + 2, pageState.buttons().search(pageState.filter()));
            if (!pageState.filter().isBlank()) {
                inventory.setItem(bottom + 6, pageState.buttons().clearSearch(worldMenu ? "worlds" : "entries"));
            }
        }
        if (pageState.showBack()) {
            inventory.setItem(GuiSlots.bottomMiddleSlot(rows), pageState.buttons().back());
        }
        if (page < maxPage) {
            inventory.setItem(bottom + 8, pageState.buttons().nextPage(page, maxPage));
        }
        return inventory;
    }

    /**
     * Resolves what a click on {@code slot} of the inventory backed by
     * {@code holder} should do.
     *
     * <p>Bottom-row buttons are checked before content. A slot with no entry
     * (filler, or past the current page) is a no-op.
     */
    public static ClickResult clickAt(int slot, MenuHolder holder) {
        MenuState state = holder.state();
        int bottom = GuiSlots.bottomRowStart(holder.rows());
        // Each button check repeats render's condition, so a bottom-row slot whose button was not
        // drawn, such as the previous slot on page 0, falls through to the entry lookup and
        // resolves to a no-op.
        if (slot == bottom && state.page() > 0) {
            MenuState next = state.withPage(state.page() - 1);
            return ClickResult.of(ButtonAction.PREVIOUS_PAGE, state, next);
        }
        if (slot == bottom + 8 && state.page() < holder.maxPage()) {
            MenuState next = state.withPage(state.page() + 1);
            return ClickResult.of(ButtonAction.NEXT_PAGE, state, next);
        }
        if (state.showSearch() && slot == bottom + 2) {
            return ClickResult.of(ButtonAction.SEARCH, state);
        }
        if (state.showSearch() && slot == bottom + 6 && !state.filter().isBlank()) {
            // withFilter also resets the page to 0, so clearing the filter always returns to the
            // first page.
            MenuState next = state.withFilter("");
            return ClickResult.of(ButtonAction.CLEAR_SEARCH, state, next);
        }
        if (state.showBack() && slot == GuiSlots.bottomMiddleSlot(holder.rows())) {
            return ClickResult.of(ButtonAction.BACK, state);
        }

        MenuEntry entry = holder.entryAt(slot);
        if (entry == null) {
            return ClickResult.of(state);
        }
        // A content click cycles the entry through the menu's cycle order; with the default cycle
        // a NEUTRAL entry becomes ENABLED, and the new state stores that under the entry's
        // normalized key.
        ToggleState before = state.stateOf(entry.key());
        ToggleState after = state.nextState(before);
        return ClickResult.of(entry, before, after, state, state.withState(entry.key(), after));
    }

    /** Entries after applying the menu's current case-insensitive filter. */
    public static List<MenuEntry> filteredEntries(MenuState state) {
        // Needle, keys and display names are all trimmed and lowercased, so the filter "NeTH"
        // matches anything containing "neth"; a blank filter returns the full entry list.
        String needle = MenuState.normalizeKey(state.filter());
        if (needle.isBlank()) {
            return state.entries();
        }
        return state.entries().stream()
                .filter(entry -> MenuState.normalizeKey(entry.key()).contains(needle)
                        || MenuState.normalizeKey(entry.displayName()).contains(needle))
                .toList();
    }

    private static ItemStack itemFor(MenuEntry entry, MenuState state) {
        ToggleState toggle = state.stateOf(entry.key());
        List<String> lore = new ArrayList<>();
        // Lore order is state label, blank line, click hint, then the entry's own lore and the
        // provider's extra lines, each block after a blank line and only when it has lines.
        lore.add("#ffffffCurrent: " + toggle.getColor() + state.labelFor(toggle));
        lore.add("");
        lore.add("#ffffff" + state.clickHint());
        if (!entry.lore().isEmpty()) {
            lore.add("");
            lore.addAll(entry.lore());
        }
        List<String> extra = state.loreProvider().apply(entry, toggle);
        if (extra != null && !extra.isEmpty()) {
            lore.add("");
            lore.addAll(extra);
        }
        return EditorItems.create(toggle.getMaterial(), toggle.getColor() + entry.displayName(), lore);
    }

    private static void fill(Inventory inventory) {
        ItemStack filler = EditorItems.filler();
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
    }

    private static List<MenuEntry> pageOf(List<MenuEntry> entries, int page, int perPage) {
        // from is capped at the list size, so a page past the end yields an empty sublist instead
        // of throwing; the result is a view over the filtered list.
        int from = Math.min(entries.size(), page * perPage);
        int to = Math.min(entries.size(), from + perPage);
        return entries.subList(from, to);
    }

    private static String titleFor(MenuState state, boolean worldMenu) {
        return GuiTitles.format(worldMenu ? WorldEntries.getTitle() : state.title());
    }

    private static List<Integer> slotsFor(int rows, int entryCount, boolean worldMenu) {
        if (worldMenu) {
            return CONTENT_SLOTS.subList(0, Math.min(entryCount, CONTENT_SLOTS.size()));
        }

        List<Integer> slots = new ArrayList<>();
        // Rows 1 through rows-2 and columns 1 through 7 are filled left to right, so 10 entries in
        // a 4-row menu land in slots 10-16 and 19-21.
        for (int row = 1; row < rows - 1 && slots.size() < entryCount; row++) {
            int rowStart = row * GuiSlots.ROW_SIZE;
            for (int column = 1; column <= ITEMS_PER_ROW && slots.size() < entryCount; column++) {
                slots.add(rowStart + column);
            }
        }
        return slots;
    }

    private static int rowsFor(int entryCount) {
        // The count is capped at 28 and floored at 1, so an empty list still gets one content row;
        // the two extra rows are the top margin and the bottom button row.
        int safe = Math.max(1, Math.min(28, entryCount));
        int contentRows = (safe + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW;
        return GuiSlots.clampRows(contentRows + 2);
    }

    private static int sizeFor(int rows, boolean worldMenu) {
        if (worldMenu) {
            return CONTENT_SLOTS.size();
        }
        // World menus page by their 21 fixed slots; otherwise each content row holds 7 entries,
        // and a page never holds fewer than 7.
        return Math.max(ITEMS_PER_ROW, (rows - 2) * ITEMS_PER_ROW);
    }

    private static int lastPageIndex(int entryCount, int perPage) {
        // Zero-based: 28 entries at 28 per page give index 0, 29 give index 1, and an empty list
        // gives 0.
        return entryCount <= 0 || perPage <= 0 ? 0 : (entryCount - 1) / perPage;
    }
}
