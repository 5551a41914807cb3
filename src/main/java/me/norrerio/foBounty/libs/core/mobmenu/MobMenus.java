/*
 * Renders a 54-slot paginated mob picker and interprets clicks on it. build applies defaults,
 * filters and sorts the state's mobs, clamps the page, records each placed mob in a MobMenuHolder
 * and adds paging, back, search and clear-search buttons as the state allows. handleClick takes a
 * raw slot and that holder and returns a ClickResult naming the action and, for paging and
 * clearing the search, a new state; it does not reopen the inventory itself.
 */
package me.norrerio.foBounty.libs.core.mobmenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.norrerio.foBounty.libs.core.items.EditorItems;
import me.norrerio.foBounty.libs.core.gui.GuiTitles;
import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Paginated mob picker/toggle menu.
 */
public final class MobMenus {
    /**
     * The 21 mob slots form the inner 7-by-3 grid of rows two to four, leaving the border and
     * bottom row for filler and controls.
     */
    private static final List<Integer> MOB_SLOTS = List.of(
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34);

    private static final int PREVIOUS_SLOT = 45;
    private static final int NEXT_SLOT = 53;
    private static final int SEARCH_SLOT = 47;
    private static final int BACK_SLOT = 49;
    private static final int CLEAR_SEARCH_SLOT = 51;

    private MobMenus() {
    }

    public static void open(Player player, MenuState state) {
        player.openInventory(build(state));
    }

    public static Inventory build(MenuState state) {
        state = state.withDefaults();
        List<EntityType> filtered = filterMobs(state);
        // With 45 matches and 21 slots the last page index is (45 - 1) / 21 = 2; zero matches
        // still give a single page, index 0.
        int maxPage = lastPageIndex(filtered.size(), MOB_SLOTS.size());
        // Clamps a stale page, e.g. after a filter shrinks the list, into 0..maxPage so the
        // offset never skips past the data.
        int page = Math.max(0, Math.min(state.page(), maxPage));
        // The holder keeps the clamped page so later clicks page from what is actually shown.
        state = state.withPage(page);

        MobMenuHolder holder = new MobMenuHolder(state, maxPage);
        Inventory inventory = Bukkit.createInventory(holder, 54, GuiTitles.format(state.title()));
        // Filler goes in first so every slot not overwritten below shows the background item.
        fillBackground(inventory);

        // E.g. page 2 starts at index 42; with 45 matches only 3 slots are filled before the loop
        // breaks.
        int offset = page * MOB_SLOTS.size();
        for (int index = 0; index < MOB_SLOTS.size(); index++) {
            int sourceIndex = offset + index;
            if (sourceIndex >= filtered.size()) break;

            EntityType type = filtered.get(sourceIndex);
            int slot = MOB_SLOTS.get(index);
            holder.putSlot(slot, type);
            inventory.setItem(slot, createMobItem(type, state));
        }

        // Slot 22 is the centre of the mob grid.
        if (filtered.isEmpty()) {
            inventory.setItem(22, EditorItems.create(
                    Material.PAPER,
                    "#a7b8b0No Mobs",
                    List.of("#ffffffNo mobs match this filter.")));
        }

        if (page > 0) inventory.setItem(PREVIOUS_SLOT, state.buttons().previousPage(page, maxPage));
        if (page < maxPage) inventory.setItem(NEXT_SLOT, state.buttons().nextPage(page, maxPage));
        if (state.showBack()) inventory.setItem(BACK_SLOT, state.buttons().back());
        if (state.showSearch()) inventory.setItem(SEARCH_SLOT, state.buttons().search(state.filter()));
        // Shown only with search enabled and a non-blank filter, the same conditions handleClick
        // checks for this slot.
        if (state.showSearch() && !state.filter().isBlank()) {
            inventory.setItem(CLEAR_SEARCH_SLOT, state.buttons().clearSearch("mobs"));
        }

        return inventory;
    }

    public static ClickResult handleClick(int rawSlot, MobMenuHolder holder) {
        MenuState state = holder.getState();

        // The page checks mirror the render conditions, so a click on a paging slot that shows
        // only filler falls through to typeAt and yields a no-action result.
        if (rawSlot == PREVIOUS_SLOT && state.page() > 0) {
            MenuState updated = state.withPage(state.page() - 1);
            return ClickResult.of(ClickAction.PREVIOUS_PAGE, state, updated);
        }

        if (rawSlot == NEXT_SLOT && state.page() < holder.maxPage()) {
            MenuState updated = state.withPage(state.page() + 1);
            return ClickResult.of(ClickAction.NEXT_PAGE, state, updated);
        }

        if (state.showBack() && rawSlot == BACK_SLOT) {
            return ClickResult.of(ClickAction.BACK, state);
        }

        if (state.showSearch() && rawSlot == SEARCH_SLOT) {
            return ClickResult.of(ClickAction.SEARCH, state);
        }

        if (state.showSearch() && rawSlot == CLEAR_SEARCH_SLOT && !state.filter().isBlank()) {
            // withFilter already resets the page, so the result is page 0 with an empty filter.
            MenuState updated = state.withPage(0).withFilter("");
            return ClickResult.of(ClickAction.CLEAR_SEARCH, state, updated);
        }

        // Any slot without a mob, including disabled control slots, returns a result carrying only
        // the unchanged state.
        EntityType type = holder.typeAt(rawSlot);
        if (type == null) return ClickResult.of(state);

        // Mob clicks leave the state as it was; applying the choice or toggle to the selected set
        // is left to the caller.
        return ClickResult.of(
                state.getMode() == SelectionMode.SINGLE_SELECT ? ClickAction.SELECT : ClickAction.TOGGLE,
                type,
                state);
    }

    public static List<EntityType> getAllMobs() {
        return MobTypes.getAllTypes();
    }

    public static List<EntityType> filterMobs(MenuState state) {
        // A mob matches when the filter is a substring of its enum name or its upper-case display
        // name, e.g. "villager" becomes "VILLAGER" and matches ZOMBIE_VILLAGER; results are sorted
        // by display name whatever the input order.
        String filter = MobTypes.normalizeKey(state.filter());
        return state.getMobs().stream()
                .filter(type -> filter.isBlank()
                        || type.name().contains(filter)
                        || MobTypes.searchKey(type).contains(filter))
                .sorted(Comparator.comparing(MobTypes::displayName))
                .toList();
    }

    private static ItemStack createMobItem(EntityType type, MenuState state) {
        boolean selected = state.isSelected(type);
        Material material = MobTypes.iconFor(type);
        String nameColor = state.getMode().nameColor(selected);

        List<String> lore = new ArrayList<>();
        lore.add("#ffffffState: " + state.getMode().stateText(selected));
        lore.add("");
        lore.add("#ffffff" + state.getMode().clickHint());

        // A null or empty extra list adds nothing; otherwise a blank line separates it from the
        // standard lore.
        List<String> extra = state.extraLore().apply(type);
        if (extra != null && !extra.isEmpty()) {
            lore.add("");
            lore.addAll(extra);
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item is returned as the bare material with no name or lore.
        if (meta != null) {
            meta.setDisplayName(FoText.color(nameColor + MobTypes.displayName(type)));
            meta.setLore(FoText.color(lore));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static void fillBackground(Inventory inventory) {
        ItemStack filler = EditorItems.filler();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, filler);
        }
    }

    private static int lastPageIndex(int itemCount, int slotsPerPage) {
        // Avoids division by zero and gives one page for an empty list.
        if (itemCount <= 0 || slotsPerPage <= 0) return 0;
        return (itemCount - 1) / slotsPerPage;
    }
}
