package me.norrerio.foBounty.libs.core.gui;

import java.util.List;

import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shared shell button factories.
 */
public final class GuiButtons {
    /** Full set of item flags hidden on every generated button. */
    private static final ItemFlag[] ALL_FLAGS = ItemFlag.values();

    private GuiButtons() {
    }

    /** Builds the back button. */
    public static ItemStack back() {
        return create(Material.IRON_DOOR,
                "#ffd966← Back",
                List.of("#ffffffClick to return to the previous menu."));
    }

    /**
     * Builds the pagination button used to move backward through list pages.
     *
     * @param page current zero-based page index
     * @param lastPageIndex last zero-based page index used to render the page label
     * @return previous page button
     */
    public static ItemStack previousPage(int page, int lastPageIndex) {
        return create(Material.ARROW, "#ffffff← Previous Page", List.of(pageLabel(page, lastPageIndex)));
    }

    /**
     * Builds the pagination button used to move forward through list pages.
     *
     * @param page current zero-based page index
     * @param lastPageIndex last zero-based page index used to render the page label
     * @return next page button
     */
    public static ItemStack nextPage(int page, int lastPageIndex) {
        return create(Material.ARROW, "#ffffff→ Next Page", List.of(pageLabel(page, lastPageIndex)));
    }

    /**
     * Creates a shell button item with color tags resolved and every item flag hidden.
     */
    static ItemStack create(Material material, String name, List<String> lore) {
        // A null material becomes stone, so a button item is always produced.
        ItemStack item = new ItemStack(material == null ? Material.STONE : material);
        ItemMeta meta = item.getItemMeta();
        // Some materials have no meta. The plain item is then returned without a name, lore or
        // hidden flags.
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(FoText.color(name));
        meta.setLore(FoText.color(lore == null ? List.of() : lore));
        meta.addItemFlags(ALL_FLAGS);
        item.setItemMeta(meta);
        return item;
    }

    /** Builds the page label shown on previous and next page buttons. */
    private static String pageLabel(int page, int lastPageIndex) {
        // Both numbers are zero-based, so each is shifted by one. For example, page 0 with last
        // index 2 shows "Page 1/3".
        return "#ffffffPage " + (page + 1) + "/" + (lastPageIndex + 1);
    }
}
