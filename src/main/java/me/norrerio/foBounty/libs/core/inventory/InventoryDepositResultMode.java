/*
 * Chooses whether a deposit result also records the items that went into the inventory. The
 * boolean factory maps true to WITH_ACCEPTED_ITEMS and false to BASIC.
 */
package me.norrerio.foBounty.libs.core.inventory;

public enum InventoryDepositResultMode {
    BASIC(false),
    WITH_ACCEPTED_ITEMS(true);

    private final boolean captureItems;

    InventoryDepositResultMode(boolean capture) {
        this.captureItems = capture;
    }

    public boolean captureAcceptedItems() {
        return captureItems;
    }

    public static InventoryDepositResultMode fromAcceptedItems(boolean capture) {
        return capture ? WITH_ACCEPTED_ITEMS : BASIC;
    }
}
