/*
 * Fetches a player's cursor or main-hand item as a detached copy, treating empty hands as absent.
 * It also converts items to and from Base64 text of their serialized bytes.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.Base64;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemStacks {

    private ItemStacks() {
    }

    public static Optional<ItemStack> cursorItem(final Player player) {
        return player == null ? Optional.empty() : nonEmpty(player.getItemOnCursor());
    }

    public static Optional<ItemStack> mainHandItem(final Player player) {
        return player == null ? Optional.empty() : nonEmpty(player.getInventory().getItemInMainHand());
    }

    /**
     * The provided item wins when it is non-empty; otherwise the main-hand item is used.
     */
    public static Optional<ItemStack> resolveItem(final Player player, final ItemStack provided) {
        final Optional<ItemStack> direct = nonEmpty(provided);
        if (direct.isPresent()) {
            return direct;
        }
        return mainHandItem(player);
    }

    public static Optional<ItemStack> nonEmpty(final ItemStack item) {
        // Null, air or a non-positive amount count as no item. Present items are cloned, so
        // changes to the result don't touch the player's inventory.
        if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) {
            return Optional.empty();
        }
        return Optional.of(item.clone());
    }

    public static String encode(final ItemStack stack) {
        return Base64.getEncoder().encodeToString(stack.serializeAsBytes());
    }

    /**
     * Invalid Base64 makes the decoder throw IllegalArgumentException before deserialization
     * starts.
     */
    public static ItemStack decode(final String payload) {
        return ItemStack.deserializeBytes(Base64.getDecoder().decode(payload));
    }
}
