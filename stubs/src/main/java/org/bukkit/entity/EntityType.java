// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ZOMBIE(true), SKELETON(true), CREEPER(true), SPIDER(true), COW(true), PIG(true),
    WITHER(true), ARMOR_STAND(true), ITEM(false), ARROW(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
