/*
 * Fluent builder for editor menus. Setter calls record items, slot keys and slot roles in maps
 * keyed by slot index, and build turns them into a Bukkit inventory whose EditorHolder carries the
 * same keys and roles. Each slot-taking setter ignores slots that GuiSlots rejects for the clamped
 * row count, so out-of-range positions are dropped without error. build can run repeatedly, and
 * each run produces a fresh inventory and holder.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.norrerio.foBounty.libs.core.gui.GuiSlots;
import me.norrerio.foBounty.libs.core.gui.GuiTitles;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class EditorMenuBuilder {
	private final String menuId;
	private final String title;
	private final int rows;
	private final Map<Integer, ItemStack> items = new HashMap<>();
	private final Map<Integer, String> slotKeys = new HashMap<>();
	private final Map<Integer, String> slotRoles = new HashMap<>();
	private ItemStack filler = EditorItems.filler();
	private boolean fillEmptySlots = true;

	private EditorMenuBuilder(String menuId, String title, int rows) {
		// A null or blank id and title fall back to defaults. rows goes through GuiSlots.clampRows
		// before any slot check uses it.
		this.menuId = menuId == null || menuId.isBlank() ? EditorConstants.EDITOR_ID : menuId;
		this.title = title == null || title.isBlank() ? "Editor" : title;
		this.rows = GuiSlots.clampRows(rows);
	}

	public static EditorMenuBuilder create(String menuId, String title, int rows) {
		return new EditorMenuBuilder(menuId, title, rows);
	}

	public EditorMenuBuilder setItem(int slot, ItemStack item) {
		if (GuiSlots.isValidSlot(rows, slot) && item != null) {
			// Stored as a clone so later changes to the caller's stack do not alter the menu.
			items.put(slot, item.clone());
		}
		return this;
	}

	public EditorMenuBuilder setItemMaterial(int slot, Material material, String name, List<String> lore) {
		return setItem(slot, EditorItems.create(material, name, lore));
	}

	public EditorMenuBuilder setToggle(int slot, String label, boolean value) {
		return setItem(slot, EditorItems.toggleButton(label, value));
	}

	public EditorMenuBuilder setToggleWithLore(int slot, String label, boolean value, List<String> lore) {
		// Unlike setToggle, the label is used as given, with no colour prefix added.
		return setItem(slot, EditorItems.create(value ? Material.LIME_DYE : Material.RED_DYE, label, lore));
	}

	public EditorMenuBuilder setBack(int slot) {
		// The role and the item go through the same slot check, so an invalid slot gets neither.
		return setSlotRole(slot, "back").setItem(slot, EditorItems.back());
	}

	public EditorMenuBuilder setBottomBack() {
		return setBack(GuiSlots.bottomMiddleSlot(rows));
	}

	@Deprecated
	public EditorMenuBuilder clearSlot(int slot) {
		if (GuiSlots.isValidSlot(rows, slot)) {
			slotRoles.remove(slot);
			slotKeys.remove(slot);
			items.remove(slot);
		}
		return this;
	}

	public EditorMenuBuilder setConfirm(int slot) {
		return setSlotRole(slot, "confirm").setItem(slot, EditorItems.confirmButton());
	}

	public EditorMenuBuilder setCancel(int slot) {
		return setSlotRole(slot, "cancel").setItem(slot, EditorItems.cancelButton());
	}

	public EditorMenuBuilder setDelete(int slot) {
		return setSlotRole(slot, "delete").setItem(slot, EditorItems.deleteButton());
	}

	public EditorMenuBuilder setWorlds(int slot) {
		return setSlotRole(slot, "worlds").setItem(slot, EditorItems.defaultWorldsButton());
	}

	public EditorMenuBuilder setWorldsSummary(int slot, int enabledWorlds, int disabledWorlds, String defaultWorldsSummary) {
		return setSlotRole(slot, "worlds").setItem(slot, EditorItems.worldsButton(enabledWorlds, disabledWorlds, defaultWorldsSummary));
	}

	public EditorMenuBuilder setSlotKey(int slot, String key) {
		// Null becomes an empty string and surrounding spaces are trimmed. A key that ends up
		// blank is not stored, so passing " " leaves any earlier key in place.
		String normalized = Objects.toString(key, "").trim();
		if (GuiSlots.isValidSlot(rows, slot) && !normalized.isBlank()) {
			slotKeys.put(slot, normalized);
		}
		return this;
	}

	public EditorMenuBuilder setSlotRole(int slot, String role) {
		String normalized = Objects.toString(role, "").trim();
		if (GuiSlots.isValidSlot(rows, slot) && !normalized.isBlank()) {
			slotRoles.put(slot, normalized);
		}
		return this;
	}

	public EditorMenuBuilder setFiller(ItemStack filler) {
		// Passing null turns off filling in build even when setFillEmpty is true.
		this.filler = filler == null ? null : filler.clone();
		return this;
	}

	public EditorMenuBuilder setFillEmpty(boolean fillEmptySlots) {
		this.fillEmptySlots = fillEmptySlots;
		return this;
	}

	public Inventory build() {
		EditorHolder holder = new EditorHolder(menuId);
		slotKeys.forEach(holder::putSlotKey);
		slotRoles.forEach(holder::putSlotRole);
		Inventory inventory = Bukkit.createInventory(holder, GuiSlots.sizeForRows(rows), GuiTitles.format(title));
		// Filler goes into every slot first and the recorded items are placed afterwards, so they
		// overwrite the panes in their slots.
		if (fillEmptySlots && filler != null) {
			for (int slot = 0; slot < inventory.getSize(); slot++) {
				inventory.setItem(slot, filler.clone());
			}
		}
		// Items are cloned again so inventories from repeated builds share no stack instances.
		items.forEach((slot, item) -> inventory.setItem(slot, item.clone()));
		return inventory;
	}

	public Inventory open(Player player) {
		Inventory inventory = build();
		player.openInventory(inventory);
		return inventory;
	}
}
