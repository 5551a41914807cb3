/*
 * Puts item stacks into a player's inventory and reports what was accepted and what overflowed. It
 * either drops the overflow or refuses the whole batch. Every deposit overload ends in the
 * collection version that takes a location and a result mode, filling in a null drop location or
 * wrapping a single stack on the way. Under BLOCK_COLLECTION, a dry run through canFitAll rejects
 * the batch before anything moves; otherwise each stack is added and its leftovers are dropped at
 * once. A separate per-player timestamp map throttles full-inventory feedback to at most one
 * notice per cooldown window.
 */
package me.norrerio.foBounty.libs.core.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class InventoryDepositService {
    /**
     * One second between full-inventory notices for the same player.
     */
    private static final long defaultCooldownMillis = 1000L;

    /**
     * Holds the epoch millis of the last notice per player UUID. Entries stay until
     * clearFullInventoryFeedbackCooldown removes them, and fullInventoryFeedbackCooldownSize
     * reports how many there are.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    private final long cooldownMillis;

    private InventoryDepositService(long cooldownMillis) {
        // A negative argument is clamped to zero, so it behaves like no cooldown at all.
        this.cooldownMillis = Math.max(0L, cooldownMillis);
    }

    public static InventoryDepositService create() {
        return new InventoryDepositService(defaultCooldownMillis);
    }

    public static InventoryDepositService create(long cooldownMillis) {
        return new InventoryDepositService(cooldownMillis);
    }

    public InventoryDepositResult deposit(Player player, ItemStack stack, OverflowPolicy policy) {
        return deposit(player, stack, null, policy);
    }

    public InventoryDepositResult deposit(
            Player player,
            ItemStack stack,
            OverflowPolicy policy,
            boolean captureAcceptedItems
    ) {
        return deposit(player, stack, policy, InventoryDepositResultMode.fromAcceptedItems(captureAcceptedItems));
    }

    public InventoryDepositResult deposit(
            Player player,
            ItemStack stack,
            OverflowPolicy policy,
            InventoryDepositResultMode resultMode
    ) {
        return deposit(player, stack, null, policy, resultMode);
    }

    public InventoryDepositResult deposit(
            Player player,
            ItemStack stack,
            Location dropLocation,
            OverflowPolicy policy
    ) {
        // Overloads that name no result mode default to WITH_ACCEPTED_ITEMS, so the accepted list
        // is built unless a caller asks for BASIC. A null drop location falls back to the player's
        // location.
        return deposit(player, stack, dropLocation, policy, InventoryDepositResultMode.WITH_ACCEPTED_ITEMS);
    }

    public InventoryDepositResult deposit(
            Player player,
            ItemStack stack,
            Location dropLocation,
            OverflowPolicy policy,
            boolean captureAcceptedItems
    ) {
        return deposit(player, stack, dropLocation, policy, InventoryDepositResultMode.fromAcceptedItems(captureAcceptedItems));
    }

    public InventoryDepositResult deposit(
            Player player,
            ItemStack stack,
            Location dropLocation,
            OverflowPolicy policy,
            InventoryDepositResultMode resultMode
    ) {
        // The single stack is wrapped by toStackList; a null, air or empty stack becomes an empty
        // list and so yields an empty result.
        return deposit(player, toStackList(stack), dropLocation, policy, resultMode);
    }

    public InventoryDepositResult deposit(Player player, Collection<ItemStack> stacks, OverflowPolicy policy) {
        return deposit(player, stacks, null, policy);
    }

    public InventoryDepositResult deposit(
            Player player,
            Collection<ItemStack> stacks,
            OverflowPolicy policy,
            boolean captureAcceptedItems
    ) {
        return deposit(player, stacks, policy, InventoryDepositResultMode.fromAcceptedItems(captureAcceptedItems));
    }

    public InventoryDepositResult deposit(
            Player player,
            Collection<ItemStack> stacks,
            OverflowPolicy policy,
            InventoryDepositResultMode resultMode
    ) {
        return deposit(player, stacks, null, policy, resultMode);
    }

    public InventoryDepositResult deposit(
            Player player,
            Collection<ItemStack> stacks,
            Location dropLocation,
            OverflowPolicy policy
    ) {
        return deposit(player, stacks, dropLocation, policy, InventoryDepositResultMode.WITH_ACCEPTED_ITEMS);
    }

    public InventoryDepositResult deposit(
            Player player,
            Collection<ItemStack> stacks,
            Location dropLocation,
            OverflowPolicy policy,
            boolean captureAcceptedItems
    ) {
        return deposit(player, stacks, dropLocation, policy, InventoryDepositResultMode.fromAcceptedItems(captureAcceptedItems));
    }

    public InventoryDepositResult deposit(
            Player player,
            Collection<ItemStack> stacks,
            Location dropLocation,
            OverflowPolicy policy,
            InventoryDepositResultMode resultMode
    ) {
        // With no player there is no location to resolve, so the empty result carries null.
        if (player == null) {
            return InventoryDepositResult.empty(null);
        }
        // Drops null, air and non-positive stacks and clones the rest, so the caller's stacks are
        // not the ones placed, dropped or returned.
        List<ItemStack> desired = nonEmptyStacks(stacks);
        // The location is resolved before the empty check, so even an empty result reports where
        // drops would land.
        Location safeDropLocation = resolveLocation(player, dropLocation);
        if (desired.isEmpty()) {
            return InventoryDepositResult.empty(safeDropLocation);
        }

        // A null policy means DROP_OVERFLOW, the same default that OverflowPolicy.fromConfig uses.
        OverflowPolicy safePolicy = policy == null ? OverflowPolicy.DROP_OVERFLOW : policy;
        InventoryDepositResultMode safeResultMode = resultMode == null
                ? InventoryDepositResultMode.WITH_ACCEPTED_ITEMS
                : resultMode;
        // This is all or nothing: if the simulation finds any item that won't fit, nothing is
        // added and the whole desired list is reported as blocked.
        if (safePolicy == OverflowPolicy.BLOCK_COLLECTION && !canFitAll(player, desired)) {
            return InventoryDepositResult.blocked(desired, safeDropLocation);
        }

        boolean captureAcceptedItems = safeResultMode.captureAcceptedItems();
        // When not capturing, this stays an immutable empty list; addSplitStacks runs only when
        // capturing, so it is never written.
        List<ItemStack> acceptedStacks = captureAcceptedItems ? new ArrayList<>(desired.size()) : List.of();
        // Created lazily, so a deposit that fits entirely allocates no overflow list.
        List<ItemStack> overflowStacks = null;
        for (ItemStack stack : desired) {
            // addItem returns the leftovers that found no room. Passing a clone keeps stack's own
            // amount intact for the accepted calculation below.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack.clone());
            if (captureAcceptedItems) {
                int leftoverAmount = totalAmount(leftovers.values());
                // Example: for a stack of 64 with leftovers totalling 10, the accepted amount is
                // 54. The max with 0 guards against leftovers larger than the stack.
                int acceptedAmount = Math.max(0, stack.getAmount() - leftoverAmount);
                // The accepted amount is split into pieces no larger than the max stack size. For
                // example, 100 items with a max of 16 become six stacks of 16 and one of 4.
                addSplitStacks(acceptedStacks, stack, acceptedAmount);
            }
            if (leftovers.isEmpty()) {
                continue;
            }
            if (overflowStacks == null) {
                overflowStacks = new ArrayList<>();
            }
            List<ItemStack> droppedStacks = nonEmptyStacks(leftovers.values());
            overflowStacks.addAll(droppedStacks);
            // Overflow is dropped stack by stack inside the loop. If the location or its world is
            // null, dropOverflow does nothing, but the items are still listed as overflow.
            dropOverflow(safeDropLocation, droppedStacks);
        }

        // Blocked is false here because items were actually processed, even if all of them
        // overflowed.
        return new InventoryDepositResult(acceptedStacks, overflowStacks == null ? List.of() : overflowStacks,
                safeDropLocation, false);
    }

    public boolean canFitAll(Player player, ItemStack stack) {
        return canFitAll(player, toStackList(stack));
    }

    public boolean canFitAll(Player player, Collection<ItemStack> stacks) {
        if (player == null) {
            return false;
        }

        // Only the main storage slots are simulated, which is the same set the fit check reasons
        // about.
        ItemStack[] storage = player.getInventory().getStorageContents();
        // Works on copies: slot references and a separate amounts array. Existing ItemStacks are
        // only read, and filled slots get fresh clones, so the real inventory never changes.
        ItemStack[] simulated = new ItemStack[storage.length];
        int[] amounts = new int[storage.length];
        for (int i = 0; i < storage.length; i++) {
            simulated[i] = storage[i];
            amounts[i] = storage[i] == null ? 0 : storage[i].getAmount();
        }

        // Stacks are checked in order against the same simulated slots, so space taken by earlier
        // stacks is gone for later ones. The first stack that fails ends the check with false.
        for (ItemStack stack : nonEmptyStacks(stacks)) {
            if (!tryFillStacks(stack, simulated, amounts)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A true return records now as the last notice. Example: with a 1000 ms cooldown and a notice
     * at t=5000, a call at 5800 gets false, while a call at 6000 gets true because 1000 is not
     * less than 1000.
     */
    public boolean shouldSendFullInventoryFeedback(Player player) {
        if (player == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        Long lastNotification = cooldowns.get(player.getUniqueId());
        if (lastNotification != null && now - lastNotification < cooldownMillis) {
            return false;
        }

        cooldowns.put(player.getUniqueId(), now);
        return true;
    }

    public boolean shouldSendFullInventoryFeedback(Player player, InventoryDepositResult result) {
        // Only blocked or overflowing results count as a full inventory. Anything else returns
        // false without touching the cooldown.
        if (result == null || !(result.blocked() || result.hasOverflow())) {
            return false;
        }
        return shouldSendFullInventoryFeedback(player);
    }

    public void clearFullInventoryFeedbackCooldown(Player player) {
        if (player == null) {
            return;
        }

        cooldowns.remove(player.getUniqueId());
    }

    public int fullInventoryFeedbackCooldownSize() {
        return cooldowns.size();
    }

    // Simulates inserting the stack into the given slots, first topping up similar stacks, then empty slots.
    private boolean tryFillStacks(ItemStack stack, ItemStack[] storage, int[] amounts) {
        // A stack with nothing to place always counts as fitting.
        if (!isValidStack(stack)) {
            return true;
        }

        int remaining = stack.getAmount();
        // The minimum of 1 guarantees each empty slot takes at least one item.
        int maxStack = Math.max(1, stack.getMaxStackSize());
        for (int i = 0; i < storage.length && remaining > 0; i++) {
            ItemStack existing = storage[i];
            if (existing == null || existing.getType().isAir() || !existing.isSimilar(stack)) {
                continue;
            }
            // Space uses the existing stack's own max and the tracked amount, which may already
            // include earlier simulated additions. Overfull slots clamp to zero.
            int space = Math.max(0, existing.getMaxStackSize() - amounts[i]);
            int moved = Math.min(remaining, space);
            amounts[i] += moved;
            remaining -= moved;
        }

        // Example: 70 items against one similar slot holding 60 and one empty slot. The first pass
        // moves 4, leaving 66; the empty slot takes 64, leaving 2, so the result is false.
        for (int i = 0; i < storage.length && remaining > 0; i++) {
            ItemStack existing = storage[i];
            if (existing != null && !existing.getType().isAir()) {
                continue;
            }
            int moved = Math.min(remaining, maxStack);
            ItemStack filled = stack.clone();
            filled.setAmount(moved);
            // A clone is placed in the empty slot so later stacks in the same check can top it up
            // through the isSimilar pass.
            storage[i] = filled;
            amounts[i] = moved;
            remaining -= moved;
        }

        return remaining <= 0;
    }

    private Location resolveLocation(Player player, Location dropLocation) {
        Location selectedLocation = dropLocation != null ? dropLocation : player.getLocation();
        // The chosen location is cloned, so drop positions are never shared with the caller's or
        // the player's Location object.
        return selectedLocation == null ? null : selectedLocation.clone();
    }

    private void dropOverflow(Location dropLocation, Collection<ItemStack> overflow) {
        if (dropLocation == null) {
            return;
        }
        World world = dropLocation.getWorld();
        if (world == null) {
            return;
        }
        for (ItemStack stack : overflow) {
            if (!isValidStack(stack)) {
                continue;
            }
            // Each drop is a fresh clone, placed with Bukkit's natural random offset.
            world.dropItemNaturally(dropLocation, stack.clone());
        }
    }

    private void addSplitStacks(List<ItemStack> target, ItemStack template, int amount) {
        int maxStack = Math.max(1, template.getMaxStackSize());
        int remaining = amount;
        // A zero or negative amount adds nothing.
        while (remaining > 0) {
            ItemStack split = template.clone();
            int splitAmount = Math.min(maxStack, remaining);
            split.setAmount(splitAmount);
            target.add(split);
            remaining -= splitAmount;
        }
    }

    private List<ItemStack> nonEmptyStacks(Collection<ItemStack> stacks) {
        if (stacks == null || stacks.isEmpty()) {
            return List.of();
        }
        List<ItemStack> result = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            if (isValidStack(stack)) {
                result.add(stack.clone());
            }
        }
        return result;
    }

    private List<ItemStack> toStackList(ItemStack stack) {
        // No clone here; deposit clones later in nonEmptyStacks, and canFitAll only reads the
        // stack.
        return isValidStack(stack) ? List.of(stack) : List.of();
    }

    private int totalAmount(Collection<ItemStack> stacks) {
        int total = 0;
        if (stacks == null) {
            return total;
        }
        for (ItemStack stack : stacks) {
            if (isValidStack(stack)) {
                total += stack.getAmount();
            }
        }
        return total;
    }

    private boolean isValidStack(ItemStack stack) {
        // Valid means non-null, not air and a positive amount; every filter in this class uses
        // this test.
        return stack != null && !stack.getType().isAir() && stack.getAmount() > 0;
    }
}
