// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Records the drop; the stand-in has no entities, so the item itself is returned. */
    public ItemStack dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item.clone());
        return item;
    }

    /** Stand-in only: the items dropped in this world so far. */
    public List<ItemStack> droppedItems() {
        return droppedItems;
    }
}
