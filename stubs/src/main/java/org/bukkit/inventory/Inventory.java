// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.inventory;

import java.util.HashMap;

/** A chest-like grid of slots; empty slots hold null. */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** Stand-in only: the title the inventory was created with. */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getStorageContents() {
        return slots.clone();
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        int storage = storageSize();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int slot = 0; slot < storage && remaining > 0; slot++) {
                ItemStack current = slots[slot];
                if (current != null && current.isSimilar(item) && current.getAmount() < max) {
                    int moved = Math.min(remaining, max - current.getAmount());
                    current.setAmount(current.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < storage && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(remaining, max));
                    slots[slot] = placed;
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }

    protected int storageSize() {
        return slots.length;
    }
}
