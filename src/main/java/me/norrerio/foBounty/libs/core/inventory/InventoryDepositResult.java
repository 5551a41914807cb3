package me.norrerio.foBounty.libs.core.inventory;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * What a deposit did: the stacks that went in, the stacks that did not fit, where overflow drops,
 * and whether the deposit was refused whole.
 */
public record InventoryDepositResult(List<ItemStack> accepted, List<ItemStack> overflow, Location dropLocation, boolean blocked) {

    public InventoryDepositResult {
        // Copies both lists so later changes by the caller do not show here; List.copyOf throws on
        // a null list or a null element.
        accepted = List.copyOf(accepted);
        overflow = List.copyOf(overflow);
    }

    public static InventoryDepositResult empty(Location dropLocation) {
        return new InventoryDepositResult(List.of(), List.of(), dropLocation, false);
    }

    /** Nothing went in; every requested stack is reported as overflow. */
    public static InventoryDepositResult blocked(List<ItemStack> requested, Location dropLocation) {
        // The requested stacks become the overflow, so hasOverflow is true unless requested is
        // empty.
        return new InventoryDepositResult(List.of(), requested, dropLocation, true);
    }

    public boolean hasOverflow() {
        return !overflow.isEmpty();
    }
}
