/*
 * Renders a paged 54-slot chest menu of materials and turns later clicks back into actions.
 * createInventory normalizes the request, filters and sorts the materials, and clamps the page. It
 * also records every shown material's slot in a MaterialChooserHolder. handleClick reads that
 * holder to map a slot to navigation, search, back, or a material select or toggle. handleClick
 * opens nothing itself; for page and clear-search actions it returns the next request, and the
 * caller shows it.
 */
package me.norrerio.foBounty.libs.core.material;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.norrerio.foBounty.libs.core.items.EditorItems;
import me.norrerio.foBounty.libs.core.gui.GuiTitles;
import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MaterialChooserMenus {

  /**
   * Three rows of seven slots, so 21 materials per page. The border and bottom row are left to
   * filler and buttons.
   */
  private static final List<Integer> contentSlots = List.of(
      10, 11, 12, 13, 14, 15, 16,
      19, 20, 21, 22, 23, 24, 25,
      28, 29, 30, 31, 32, 33, 34
  );

  /**
   * The bottom-row button slots lie outside contentSlots, so a button slot never also holds a
   * material entry in the holder.
   */
  private static final int previousPageSlot = 45;
  private static final int nextPageSlot = 53;
  private static final int searchSlot = 47;
  private static final int backSlot = 49;
  private static final int clearSearchSlot = 51;

  private MaterialChooserMenus() {
  }

  /** Opens the material chooser inventory for a player. */
  public static void open(Player player, MaterialChooserRequest request) {
    player.openInventory(createInventory(request));
  }

  /** Creates the material chooser inventory without opening it. */
  public static Inventory createInventory(MaterialChooserRequest request) {
    // Normalizing first means an empty available list is replaced by MaterialTypes.allUsable()
    // before filtering.
    MaterialChooserRequest normalizedRequest = request.normalized();
    List<Material> materials = visibleMaterials(normalizedRequest);
    // With 21 slots per page, 45 materials give maxPage (45-1)/21 = 2. A stored page of 5 is then
    // clamped to 2, and an empty list clamps every page to 0.
    int maxPage = lastPageIndex(materials.size(), contentSlots.size());
    int safePage = Math.max(0, Math.min(normalizedRequest.page(), maxPage));
    // The holder keeps the clamped request, so handleClick's page arithmetic starts from the page
    // actually shown.
    MaterialChooserRequest activeRequest = normalizedRequest.withPage(safePage);
    MaterialChooserHolder holder = new MaterialChooserHolder(activeRequest, maxPage);
    Inventory inventory = Bukkit.createInventory(holder, 54, GuiTitles.format(activeRequest.title()));
    // Filler is placed first so that the material and button items set afterwards overwrite it.
    fillBackground(inventory);

    // Page 1 starts at index 21. A 30-material list therefore fills only 9 slots there, and the
    // loop breaks at index 30.
    int start = safePage * contentSlots.size();
    for (int i = 0; i < contentSlots.size(); i++) {
      int index = start + i;
      if (index >= materials.size()) {
        break;
      }
      Material material = materials.get(index);
      int slot = contentSlots.get(i);
      // Only slots recorded here resolve to a material in handleClick. Unused content slots stay
      // filler and yield no action.
      holder.putMaterial(slot, material);
      inventory.setItem(slot, buildMaterialItem(material, activeRequest));
    }

    if (materials.isEmpty()) {
      // Slot 22 is the centre content slot, but nothing is recorded for it in the holder, so
      // clicking this notice returns none.
      inventory.setItem(22, EditorItems.create(Material.PAPER, "#a7b8b0No Materials", List.of("#ffffffNo materials match this filter.")));
    }

    if (safePage > 0) {
      inventory.setItem(previousPageSlot, activeRequest.buttons().previousPage(safePage, maxPage));
    }
    if (safePage < maxPage) {
      inventory.setItem(nextPageSlot, activeRequest.buttons().nextPage(safePage, maxPage));
    }
    if (activeRequest.showBack()) {
      inventory.setItem(backSlot, activeRequest.buttons().back());
    }
    if (activeRequest.showSearch()) {
      inventory.setItem(searchSlot, activeRequest.buttons().search(activeRequest.filter()));
    }
    // Clear-search is drawn only while a filter is active, and handleClick checks the same
    // conditions before acting on it.
    if (activeRequest.showSearch() && !activeRequest.filter().isBlank()) {
      inventory.setItem(clearSearchSlot, activeRequest.buttons().clearSearch("materials"));
    }
    return inventory;
  }

  /** Converts a clicked inventory slot into a material chooser action. */
  public static MaterialChooserClick handleClick(int slot, MaterialChooserHolder holder) {
    MaterialChooserRequest request = holder.request();

    // Each button check repeats the condition used to draw that button, so a click on filler left
    // in a button slot falls through. For example, slot 45 on page 0 finds no material and returns
    // none.
    if (slot == previousPageSlot && request.page() > 0) {
      MaterialChooserRequest next = request.withPage(request.page() - 1);
      return MaterialChooserClick.action(MaterialChooserActionType.PREVIOUS_PAGE, request, next);
    }
    if (slot == nextPageSlot && request.page() < holder.maxPage()) {
      MaterialChooserRequest next = request.withPage(request.page() + 1);
      return MaterialChooserClick.action(MaterialChooserActionType.NEXT_PAGE, request, next);
    }
    if (request.showBack() && slot == backSlot) {
      return MaterialChooserClick.action(MaterialChooserActionType.BACK, request);
    }
    if (request.showSearch() && slot == searchSlot) {
      return MaterialChooserClick.action(MaterialChooserActionType.SEARCH, request);
    }
    if (request.showSearch() && slot == clearSearchSlot && !request.filter().isBlank()) {
      // Returns to the first page with an empty filter, since the old page index belonged to the
      // filtered list.
      MaterialChooserRequest next = request.withPage(0).withFilter("");
      return MaterialChooserClick.action(MaterialChooserActionType.CLEAR_SEARCH, request, next);
    }

    Material material = holder.materialAt(slot);
    if (material == null) {
      return MaterialChooserClick.none(request);
    }
    // Both toggle modes report TOGGLE; only SINGLE_SELECT reports SELECT.
    MaterialChooserActionType action =
        request.mode() == MaterialChooserMode.SINGLE_SELECT
            ? MaterialChooserActionType.SELECT
            : MaterialChooserActionType.TOGGLE;
    return MaterialChooserClick.material(action, material, request);
  }

  /** Returns the sorted materials visible for a request. */
  public static List<Material> visibleMaterials(MaterialChooserRequest request) {
    // A blank filter keeps every available material. Otherwise the normalized filter must appear
    // as a substring of the enum name or of the search name.
    String filter = MaterialTypes.normalizeKey(request.filter());
    return request.availableMaterials().stream()
        .filter(material -> filter.isBlank()
            || material.name().contains(filter)
            || MaterialTypes.searchName(material).contains(filter))
        .sorted(Comparator.comparing(MaterialTypes::displayName))
        .toList();
  }

  private static ItemStack buildMaterialItem(Material material, MaterialChooserRequest request) {
    boolean selected = request.isSelected(material);
    // The shown item may be a different icon material, while the name, the selection check and the
    // holder entry use the real material.
    Material display = MaterialTypes.icon(material);
    String color = request.mode().nameColor(selected);
    List<String> lore = new ArrayList<>();
    lore.add("#ffffffState: " + request.mode().stateText(selected));
    lore.add("");
    lore.add("#ffffff" + request.mode().clickHint());
    // A null or empty extra list adds nothing. Otherwise a blank line separates it from the click
    // hint.
    List<String> extra = request.extraLore().apply(material);
    if (extra != null && !extra.isEmpty()) {
      lore.add("");
      lore.addAll(extra);
    }

    ItemStack item = new ItemStack(display);
    ItemMeta meta = item.getItemMeta();
    // Without item meta, the bare icon is returned with no name, lore or flags.
    if (meta != null) {
      meta.setDisplayName(FoText.color(color + MaterialTypes.displayName(material)));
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

  /**
   * Returns the last zero-based page index: 21 items give 0 and 22 give 1. No items also gives 0,
   * so page 0 stays valid.
   */
  private static int lastPageIndex(int itemCount, int pageSize) {
    if (itemCount <= 0 || pageSize <= 0) {
      return 0;
    }
    return (itemCount - 1) / pageSize;
  }
}
