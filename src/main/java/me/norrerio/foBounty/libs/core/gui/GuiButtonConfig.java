package me.norrerio.foBounty.libs.core.gui;

import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The navigation and search buttons that the paged menus draw in their bottom row.
 */
public final class GuiButtonConfig {
    /**
     * One shared instance; the class holds no fields, so defaults() can always return the same
     * object.
     */
    private static final GuiButtonConfig DEFAULTS = new GuiButtonConfig();

    private GuiButtonConfig() {
    }

    public static GuiButtonConfig defaults() {
        return DEFAULTS;
    }

    /** lastPageIndex is the last zero-based page, as GuiButtons expects. */
    public ItemStack previousPage(int page, int lastPageIndex) {
        return GuiButtons.previousPage(page, lastPageIndex);
    }

    public ItemStack nextPage(int page, int lastPageIndex) {
        return GuiButtons.nextPage(page, lastPageIndex);
    }

    public ItemStack back() {
        return GuiButtons.back();
    }

    /** Shows the active filter, if any. */
    public ItemStack search(String filter) {
        // Null and blank filters both count as no filter, and surrounding spaces are not shown.
        String current = Objects.toString(filter, "").trim();
        return GuiButtons.create(Material.COMPASS, "#ffd966Search",
                current.isEmpty() ? List.of("#ffffffClick to search.") : List.of("#ffffffFilter: #03fc88" + current, "#ffffffClick to change it."));
    }

    /** The noun names what the list holds, e.g. "worlds". */
    public ItemStack clearSearch(String noun) {
        // The noun goes into the lore as given; string concatenation shows a null noun as "null".
        return GuiButtons.create(Material.BARRIER, "#ff5d73Clear Search", List.of("#ffffffClick to show all " + noun + "."));
    }
}
