// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.inventory;

/** 36 storage slots; slot 0 is the main hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
    }
}
