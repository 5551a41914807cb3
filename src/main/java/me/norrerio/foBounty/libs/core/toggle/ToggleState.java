/*
 * Defines three toggle states. Each has a dye material for its menu icon, a hex colour string and
 * a display label; NEUTRAL carries the label "Default".
 */
package me.norrerio.foBounty.libs.core.toggle;

import org.bukkit.Material;

public enum ToggleState {
    ENABLED(Material.LIME_DYE, "#3ecf8e", "Enabled"),
    DISABLED(Material.RED_DYE, "#ff5d73", "Disabled"),
    NEUTRAL(Material.GRAY_DYE, "#a7b8b0", "Default");

    private final Material material;
    private final String color;
    private final String label;

    ToggleState(Material material, String color, String label) {
        this.material = material;
        this.color = color;
        this.label = label;
    }

    public Material getMaterial() {
        return material;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public static ToggleState[] getAllStates() {
        return values().clone();
    }

    public static ToggleState fromName(String name) {
        // Case-sensitive. It throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return Enum.valueOf(ToggleState.class, name);
    }
}
