package me.norrerio.foBounty.libs.core.material;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks a chooser inventory and maps each content slot to the material shown there on the current
 * page.
 */
public final class MaterialChooserHolder implements InventoryHolder {

  private final MaterialChooserRequest request;
  private final int maxPage;
  /**
   * Only slots holding a material have entries. Button and filler slots are absent, so materialAt
   * returns null for them.
   */
  private final Map<Integer, Material> slotMaterials = new HashMap<>();

  MaterialChooserHolder(MaterialChooserRequest request, int maxPage) {
    this.request = request;
    this.maxPage = maxPage;
  }

  /** Returns the request used to build this inventory. */
  public MaterialChooserRequest request() {
    return request;
  }

  /** Returns the maximum page index available in this inventory. */
  public int maxPage() {
    return maxPage;
  }

  void putMaterial(int slot, Material material) {
    slotMaterials.put(slot, material);
  }

  /** Returns the material represented by the inventory slot. */
  public Material materialAt(int slot) {
    return slotMaterials.get(slot);
  }

  /** Returns all material slots in this inventory. */
  public Map<Integer, Material> materialsBySlot() {
    return Collections.unmodifiableMap(slotMaterials);
  }

  @Override
  public Inventory getInventory() {
    // The holder only tags the inventory and keeps no reference to it, so this always returns
    // null.
    return null;
  }
}
