/*
 * Ties one rendered mob menu to the MenuState it was built from, its last page index and a map
 * from inventory slot to the mob shown there. MobMenus.build fills the map through putSlot while
 * placing items, and handleClick reads it to turn a raw slot back into a mob.
 */
package me.norrerio.foBounty.libs.core.mobmenu;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Lightweight holder exposed by menus opened through {@link MobMenus#open}.
 */
public final class MobMenuHolder implements InventoryHolder {

    private final MenuState state;
    private final int maxPage;
    private final Map<Integer, EntityType> slotTypes = new HashMap<>();

    MobMenuHolder(MenuState state, int maxPage) {
        this.state = state;
        this.maxPage = maxPage;
    }

    public MenuState getState() {
        return state;
    }

    public int maxPage() {
        return maxPage;
    }

    void putSlot(int slot, EntityType type) {
        slotTypes.put(slot, type);
    }

    /**
     * Returns null for any slot without a mob, including control and filler slots.
     */
    public EntityType typeAt(int slot) {
        return slotTypes.get(slot);
    }

    public Map<Integer, EntityType> getSlotTypes() {
        return Collections.unmodifiableMap(slotTypes);
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
