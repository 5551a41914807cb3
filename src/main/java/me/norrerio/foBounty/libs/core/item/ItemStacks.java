/*
 * Static helpers that serialize item stacks to bytes and Base64 text, parse them back, copy them
 * and hash their serialized form. Byte and text forms both go through ItemStack's serializeAsBytes
 * and deserializeBytes. fingerprint hashes those same bytes, so equal serializations give equal
 * fingerprints.
 */
package me.norrerio.foBounty.libs.core.item;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

public final class ItemStacks {
    private ItemStacks() {
    }

    public static String toBase64(ItemStack item) {
        return Base64.getEncoder().encodeToString(toBytes(item));
    }

    /**
     * Lenient form: blank text, bad Base64 and bytes that fail to deserialize all give an empty
     * Optional instead of an exception.
     */
    public static Optional<ItemStack> parseBase64(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(value.trim());
            return Optional.of(ItemStack.deserializeBytes(bytes));
        } catch (RuntimeException exception) {
            return Optional.empty();
        }
    }

    /**
     * Strict counterpart to parseBase64: blank input throws, and decoding or deserializing errors
     * propagate to the caller.
     */
    public static ItemStack fromBase64(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Encoded item cannot be blank.");
        }
        byte[] bytes = Base64.getDecoder().decode(value.trim());
        return ItemStack.deserializeBytes(bytes);
    }

    public static byte[] toBytes(ItemStack item) {
        return copy(item).serializeAsBytes();
    }

    public static ItemStack fromBytes(byte[] bytes) {
        return ItemStack.deserializeBytes(Objects.requireNonNull(bytes, "bytes")).clone();
    }

    public static Optional<ItemStack> parseBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return Optional.empty();
        }
        try {
            return Optional.of(fromBytes(bytes));
        } catch (RuntimeException exception) {
            return Optional.empty();
        }
    }

    public static String fingerprint(ItemStack item) {
        // Always 64 lowercase hex characters, since SHA-256 yields 32 bytes; ItemStackStore keys
        // items by the first 16.
        return HexFormat.of().formatHex(sha256(toBytes(item)));
    }

    public static ItemStack copy(ItemStack item) {
        return Objects.requireNonNull(item, "item").clone();
    }

    public static List<ItemStack> copyAll(Collection<ItemStack> items) {
        // Null and empty input give an immutable empty list, and null elements are dropped, so the
        // result may be shorter than the input.
        if (items == null || items.isEmpty()) {
            return List.of();
        }

        List<ItemStack> copies = new ArrayList<>(items.size());
        for (ItemStack item : items) {
            if (item != null) {
                copies.add(item.clone());
            }
        }
        return List.copyOf(copies);
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            // Every Java platform must provide SHA-256, so this exception path is not expected in
            // practice.
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable.", exception);
        }
    }
}
