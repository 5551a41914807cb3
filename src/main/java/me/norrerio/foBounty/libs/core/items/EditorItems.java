/*
 * Factory for the editor's item stacks. create builds a named item with lore and every item flag
 * applied, and each button method is a preset call to create with a fixed material, hex-prefixed
 * colour text and lore. The filler pane is built once and handed out as copies.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.List;

import me.norrerio.foBounty.libs.core.gui.GuiButtons;
import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class EditorItems {
	/**
	 * Must stay above FILLER: static fields initialise in textual order, and create reads this
	 * array while FILLER is being built.
	 */
	private static final ItemFlag[] ITEM_FLAGS = ItemFlag.values();
	private static final ItemStack FILLER = create(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());

	private EditorItems() {
	}

	public static ItemStack create(Material material, String name, List<String> lore) {
		ItemStack item = new ItemStack(material == null ? Material.STONE : material);
		ItemMeta meta = item.getItemMeta();
		// Some materials, such as air, yield no meta; such items are returned plain, without name
		// or lore.
		if (meta != null) {
			meta.setDisplayName(FoText.color(name));
			meta.setLore(FoText.color(lore == null ? List.of() : lore));
			meta.addItemFlags(ITEM_FLAGS);
			item.setItemMeta(meta);
		}
		return item;
	}

	public static ItemStack filler() {
		// A clone keeps callers from altering the shared template.
		return FILLER.clone();
	}

	public static ItemStack back() {
		return GuiButtons.back();
	}

	@Deprecated
	public static ItemStack legacyFiller() {
		return filler();
	}

	public static ItemStack confirmButton() {
		return create(Material.LIME_WOOL, "#3ecf8eConfirm", List.of("#ffffffApply this action."));
	}

	public static ItemStack cancelButton() {
		return create(Material.RED_WOOL, "#ff5d73Cancel", List.of("#ffffffReturn without changes."));
	}

	public static ItemStack deleteButton() {
		return create(Material.LAVA_BUCKET, "#ff5d73Delete", List.of("#ffffffOpen confirmation first."));
	}

	public static ItemStack defaultWorldsButton() {
		return worldsButton(0, 0, "Plugin default");
	}

	public static ItemStack worldsButton(int enabledWorlds, int disabledWorlds, String defaultWorldsSummary) {
		// Null or blank summaries fall back to "Plugin default", and counts below zero show as 0.
		// For example, worldsButton(-2, 3, " world ") lists Enabled 0, Disabled 3, Default world.
		String defaultValue = defaultWorldsSummary != null && !defaultWorldsSummary.isBlank() ? defaultWorldsSummary.trim() : "Plugin default";
		return create(Material.GRASS_BLOCK, "#03fc88🌎 Worlds", List.of("#ffffffEnabled: #3ecf8e" + Math.max(0, enabledWorlds), "#ffffffDisabled: #ff5d73" + Math.max(0, disabledWorlds), "#ffffffDefault: #03fc88" + defaultValue, "", "#ffffffClick to configure worlds."));
	}

	public static ItemStack toggleButton(String label, boolean value) {
		Material material = value ? Material.LIME_DYE : Material.RED_DYE;
		return create(material, (value ? "#3ecf8e" : "#ff5d73") + label, List.of("#ffffffCurrent: " + (value ? "#3ecf8eEnabled" : "#ff5d73Disabled")));
	}

	public static ItemStack infoButton(String label, String currentValue, List<CycleOption> options) {
		// The lore lines come from ValueCycler.describeOptions for the current value and options.
		return create(Material.COMPARATOR, "#03fc88" + label, ValueCycler.describeOptions(currentValue, options));
	}
}
