package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;

import org.bukkit.Material;

/**
 * An item choice, shown through the icon picker of the request it wraps.
 */
public record ItemChoiceDialogRequest(IconChoiceDialogRequest icons) {
    public ItemChoiceDialogRequest {
        // Every instance wraps a request. A null one fails here with a NullPointerException.
        Objects.requireNonNull(icons, "icons");
    }

    public static ItemChoiceDialogRequest create() {
        return new ItemChoiceDialogRequest(IconChoiceDialogRequest.create());
    }

    public static ItemChoiceDialogRequest current(Material current) {
        return new ItemChoiceDialogRequest(IconChoiceDialogRequest.current(current));
    }

    /** An empty choice list becomes every item. */
    public ItemChoiceDialogRequest normalized() {
        // A new wrapper is returned, and this one is unchanged.
        return new ItemChoiceDialogRequest(icons.normalized());
    }

    public IconChoiceDialogRequest toIconChoiceRequest() {
        // The wrapped request itself is returned, not a copy.
        return icons;
    }

    /** The item the player chose. */
    public record Choice(Material material) {
        public static Choice material(Material material) {
            return new Choice(material);
        }
    }
}
