/*
 * Inventory holder attached to each inventory built by EditorMenuBuilder. It carries the menu id
 * plus per-slot keys and roles, so code holding the inventory can look up a slot's key or role
 * from its index.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class EditorHolder implements InventoryHolder {
	private final String menuId;
	private final Map<Integer, String> slotKeys = new HashMap<>();
	private final Map<Integer, String> slotRoles = new HashMap<>();

	EditorHolder(String menuId) {
		// A null or blank id falls back to EditorConstants.EDITOR_ID, matching the builder's own
		// default.
		this.menuId = menuId == null || menuId.isBlank() ? EditorConstants.EDITOR_ID : menuId;
	}

	public String getMenuId() {
		return menuId;
	}

	void putSlotKey(int slot, String key) {
		slotKeys.put(slot, key);
	}

	void putSlotRole(int slot, String role) {
		slotRoles.put(slot, role);
	}

	public String getSlotKey(int slot) {
		return slotKeys.get(slot);
	}

	public String getSlotRole(int slot) {
		return slotRoles.get(slot);
	}

	public Map<Integer, String> getSlotKeys() {
		return Collections.unmodifiableMap(slotKeys);
	}

	public Map<Integer, String> getSlotRoles() {
		return Collections.unmodifiableMap(slotRoles);
	}

	@Override
	public Inventory getInventory() {
		return null;
	}
}
