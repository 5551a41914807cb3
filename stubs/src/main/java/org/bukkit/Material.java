// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.util.Locale;

/**
 * Only these constants exist in this stub, so valueOf and matchMaterial find no other material of
 * the real enum, such as SAND.
 */
public enum Material {
    AIR(false, false), STONE(true, true), GRASS_BLOCK(true, true), DIRT(true, true), COBBLESTONE(true, true),
    OAK_LOG(true, true), OAK_PLANKS(true, true), DIAMOND_BLOCK(true, true), GOLD_BLOCK(true, true),
    LIME_WOOL(true, true), RED_WOOL(true, true), RED_BED(true, true), IRON_DOOR(true, true),
    GRAY_STAINED_GLASS_PANE(true, true), COMPARATOR(true, true), ZOMBIE_HEAD(true, true), CHEST(true, true),
    WATER(true, false), LAVA(true, false),
    ARROW(false, true), PAPER(false, true), COMPASS(false, true), BARRIER(true, true), GRAY_DYE(false, true), LIME_DYE(false, true), RED_DYE(false, true),
    LAVA_BUCKET(false, true, 1), DIAMOND(false, true), GOLD_INGOT(false, true), EMERALD(false, true),
    DIAMOND_SWORD(false, true, 1), ENDER_PEARL(false, true, 16),
    ZOMBIE_SPAWN_EGG(false, true), SKELETON_SPAWN_EGG(false, true), CREEPER_SPAWN_EGG(false, true),
    SPIDER_SPAWN_EGG(false, true), COW_SPAWN_EGG(false, true), PIG_SPAWN_EGG(false, true);

    private final boolean block;
    private final boolean item;
    private final int maxStackSize;

    Material(boolean block, boolean item) {
        this(block, item, 64);
    }

    Material(boolean block, boolean item, int maxStackSize) {
        this.block = block;
        this.item = item;
        this.maxStackSize = maxStackSize;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * A null name gives null in this stub, unlike Bukkit, which rejects a null name with an
     * exception.
     */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "_");
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
