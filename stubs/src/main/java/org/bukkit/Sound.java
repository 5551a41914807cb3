// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP("entity.player.levelup"),
    ENTITY_EXPERIENCE_ORB_PICKUP("entity.experience_orb.pickup"),
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling"),
    UI_BUTTON_CLICK("ui.button.click"),
    ENTITY_VILLAGER_NO("entity.villager.no");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
