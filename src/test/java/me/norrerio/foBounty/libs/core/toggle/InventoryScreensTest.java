/*
 * Drives the core library's inventory screens against a started test server and inspects them
 * through Inventories.describe, whose lines give slot, material, amount and quoted name. Each test
 * builds a state or request, renders it, and reads the holder's slot map to find an entry. It then
 * passes that slot index to a click handler, which returns an action and, for the toggle menu, the
 * next state to render. Filters, pages and modes change by copying the state with withFilter,
 * withPage or toBuilder. The last test covers the config editor, which saves edits to config.yml.
 */
package me.norrerio.foBounty.libs.core.toggle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.items.ActionResult;
import me.norrerio.foBounty.libs.core.items.ConfigEditor;
import me.norrerio.foBounty.libs.core.items.CycleOption;
import me.norrerio.foBounty.libs.core.items.EditorButton;
import me.norrerio.foBounty.libs.core.items.EditorHolder;
import me.norrerio.foBounty.libs.core.items.ValueCycler;
import me.norrerio.foBounty.libs.core.material.MaterialChooserActionType;
import me.norrerio.foBounty.libs.core.material.MaterialChooserClick;
import me.norrerio.foBounty.libs.core.material.MaterialChooserHolder;
import me.norrerio.foBounty.libs.core.material.MaterialChooserMenus;
import me.norrerio.foBounty.libs.core.material.MaterialChooserMode;
import me.norrerio.foBounty.libs.core.material.MaterialChooserRequest;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.mobmenu.ClickAction;
import me.norrerio.foBounty.libs.core.mobmenu.MobMenuHolder;
import me.norrerio.foBounty.libs.core.mobmenu.MobMenus;
import me.norrerio.foBounty.libs.core.mobmenu.SelectionMode;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Inventories;

class InventoryScreensTest {

    @TempDir
    Path dataFolder;

    @Test
    void toggleMenuOverThreeWorldsCyclesPagesFiltersAndShowsEmptyText() throws Exception {
        Started started = Started.start(dataFolder);
        Player alice = started.join("Alice");
        // Only world is given a state; the other worlds start NEUTRAL, which the lore shows as
        // Default with a gray dye, while ENABLED shows a lime dye.
        MenuState state = MenuState.builder().title("Bounty Worlds").entries(WorldEntries.listAllWorlds())
                .state("world", ToggleState.ENABLED).showSearch(true).showBack(true).build();
        MenuRenderer.open(alice, state);
        List<String> seen = Inventories.describe(alice.getOpenInventory());
        // The regex skips the slot number, because where each world lands depends on the layout.
        assertTrue(seen.stream().anyMatch(line -> line.matches("\\d+: LIME_DYE x1 'world' \\| Current: Enabled.*")), seen.toString());
        assertTrue(seen.stream().anyMatch(line -> line.matches("\\d+: GRAY_DYE x1 'world_nether' \\| Current: Default.*")), seen.toString());
        assertTrue(seen.stream().anyMatch(line -> line.contains("COMPASS x1 'Search'")), seen.toString());

        MenuHolder holder = (MenuHolder) alice.getOpenInventory().getHolder();
        // The nether's slot is looked up in the holder's slot map rather than hard-coded, then
        // used as the click position.
        int netherSlot = holder.slots().entrySet().stream().filter(e -> e.getValue().key().equals("world_nether")).findFirst().orElseThrow().getKey();
        // A click on a NEUTRAL world moves it to ENABLED, and next() is the state to render
        // afterwards.
        ClickResult toggled = MenuRenderer.clickAt(netherSlot, holder);
        assertEquals(ButtonAction.TOGGLE, toggled.action());
        assertEquals(ToggleState.NEUTRAL, toggled.before());
        assertEquals(ToggleState.ENABLED, toggled.after());
        assertEquals(ToggleState.ENABLED, toggled.next().stateOf("world_nether"));
        // Control buttons are counted back from the end of the bottom row. With 6 rows, for
        // example, there are 54 slots: search sits at 47, back at 49, clear-search at 51, next
        // page at 53 and previous page at 45.
        assertEquals(ButtonAction.SEARCH, MenuRenderer.clickAt(holder.rows() * 9 - 7, holder).action());
        assertEquals(ButtonAction.BACK, MenuRenderer.clickAt(holder.rows() * 9 - 5, holder).action());

        // The uppercase filter END still matches world_the_end, so filtering ignores case, and
        // only that world remains.
        MenuHolder filtered = (MenuHolder) MenuRenderer.render(state.withFilter("END")).getHolder();
        assertEquals(List.of("world_the_end"), filtered.slots().values().stream().map(MenuEntry::key).toList());
        // Clear-search is checked on the filtered state, where a filter is set.
        assertEquals(ButtonAction.CLEAR_SEARCH, MenuRenderer.clickAt(filtered.rows() * 9 - 3, filtered).action());
        Inventory none = MenuRenderer.render(state.withFilter("nowhere"));
        // When nothing matches, the menu shows a PAPER item at slot 22 as the empty text.
        assertTrue(Inventories.describe(none).stream().anyMatch(line -> line.startsWith("22: PAPER")));

        // Thirty entries are more than one page holds, so the first page gets a next-page button.
        List<MenuEntry> many = IntStream.range(0, 30).mapToObj(i -> MenuEntry.of("arena" + i, "Arena " + i)).toList();
        MenuHolder paged = (MenuHolder) MenuRenderer.render(MenuState.builder().entries(many).build()).getHolder();
        ClickResult next = MenuRenderer.clickAt(paged.rows() * 9 - 1, paged);
        assertEquals(ButtonAction.NEXT_PAGE, next.action());
        // next() carries the page change, and rendering it gives the second page, where
        // previous-page is the first slot of the bottom row.
        MenuHolder second = (MenuHolder) MenuRenderer.render(next.next()).getHolder();
        assertEquals(ButtonAction.PREVIOUS_PAGE, MenuRenderer.clickAt(second.rows() * 9 - 9, second).action());
        // Slot 0 maps to neither an entry nor a control on this page, so the click returns NONE.
        assertEquals(ButtonAction.NONE, MenuRenderer.clickAt(0, second).action());
    }

    @Test
    void pickerStateKeepsItsOwnTitleAndSearchFlagAcrossCopies() {
        // asPicker sets pick mode, and the title and search flag set after it must survive every
        // copy.
        MenuState picker = MenuState.builder().asPicker().title("Pick arena").showSearch(false).build();
        MenuState copy = picker.withPage(1);
        assertEquals("Pick arena", copy.title());
        assertFalse(copy.showSearch());
        // Both withPage and toBuilder keep the title, the search flag and pick mode.
        assertTrue(copy.toBuilder().build().isPickMode());
    }

    @Test
    void mobMenuListsLivingMobsSelectsTogglesPagesAndFilters() throws Exception {
        Started started = Started.start(dataFolder);
        // This is the mobmenu MenuState, written fully qualified because the toggle package has a
        // MenuState of its own.
        var state = me.norrerio.foBounty.libs.core.mobmenu.MenuState.builder().title("Targets")
                .mode(SelectionMode.MULTI_TOGGLE).showSearch(true).build();
        Inventory inventory = MobMenus.build(state);
        List<String> seen = Inventories.describe(inventory);
        // Mobs are shown with an item and their display name: a spawn egg for Zombie and a zombie
        // head for Wither. Player and Arrow are not listed.
        assertTrue(seen.stream().anyMatch(line -> line.contains("ZOMBIE_SPAWN_EGG x1 'Zombie'")), seen.toString());
        assertTrue(seen.stream().anyMatch(line -> line.contains("ZOMBIE_HEAD x1 'Wither'")), seen.toString());
        assertFalse(seen.stream().anyMatch(line -> line.contains("'Player'") || line.contains("'Arrow'")), seen.toString());

        MobMenuHolder holder = (MobMenuHolder) inventory.getHolder();
        // Finds the creeper's slot in the holder's slot-to-type map.
        int creeperSlot = holder.getSlotTypes().entrySet().stream().filter(e -> e.getValue() == EntityType.CREEPER).findFirst().orElseThrow().getKey();
        // In MULTI_TOGGLE mode a click reports TOGGLE together with the clicked type.
        var toggle = MobMenus.handleClick(creeperSlot, holder);
        assertEquals(ClickAction.TOGGLE, toggle.action());
        assertEquals(EntityType.CREEPER, toggle.type());

        // toBuilder switches to SINGLE_SELECT and filters on pig, which leaves only PIG; clicking
        // it reports SELECT.
        var single = (MobMenuHolder) MobMenus.build(state.toBuilder().mode(SelectionMode.SINGLE_SELECT).filter("pig").build()).getHolder();
        assertEquals(List.of(EntityType.PIG), List.copyOf(single.getSlotTypes().values()));
        assertEquals(ClickAction.SELECT, MobMenus.handleClick(single.getSlotTypes().keySet().iterator().next(), single).action());
        // A maxPage of 0 means the unfiltered mob list fits on one page, with pages counted from
        // 0.
        assertEquals(0, holder.maxPage());
    }

    @Test
    void materialChooserListsPerModeTogglesAndSearches() throws Exception {
        Started started = Started.start(dataFolder);
        // Emerald is preselected, and only the three given materials are listed.
        MaterialChooserRequest request = MaterialChooserRequest.builder().title("Rewards").mode(MaterialChooserMode.MULTI_TOGGLE)
                .availableMaterials(List.of(Material.DIAMOND, Material.EMERALD, Material.GOLD_INGOT))
                .selectedMaterials(List.of(Material.EMERALD)).showSearch(true).build();
        Inventory inventory = MaterialChooserMenus.createInventory(request);
        MaterialChooserHolder holder = (MaterialChooserHolder) inventory.getHolder();
        // materialsBySlot keeps the materials in the order they were given.
        assertEquals(List.of(Material.DIAMOND, Material.EMERALD, Material.GOLD_INGOT), List.copyOf(holder.materialsBySlot().values()));
        int emeraldSlot = holder.materialsBySlot().entrySet().stream().filter(e -> e.getValue() == Material.EMERALD).findFirst().orElseThrow().getKey();
        assertTrue(Inventories.describe(inventory).stream().anyMatch(line -> line.startsWith(emeraldSlot + ": EMERALD")));
        MaterialChooserClick click = MaterialChooserMenus.handleClick(emeraldSlot, holder);
        assertEquals(MaterialChooserActionType.TOGGLE, click.type());
        assertEquals(Material.EMERALD, click.material());

        // The lowercase filter gold matches GOLD_INGOT and nothing else.
        MaterialChooserHolder searched = (MaterialChooserHolder) MaterialChooserMenus.createInventory(request.withFilter("gold")).getHolder();
        assertEquals(List.of(Material.GOLD_INGOT), List.copyOf(searched.materialsBySlot().values()));
        // Slot 0 holds no material in the filtered view, so clicking it does nothing.
        assertEquals(MaterialChooserActionType.NONE, MaterialChooserMenus.handleClick(0, searched).type());
        // With no available materials given, the chooser builds its own list, and whatever it
        // lists is a block or an item.
        assertTrue(MaterialChooserMenus.visibleMaterials(MaterialChooserRequest.builder().mode(MaterialChooserMode.MULTI_TOGGLE).build())
                .stream().allMatch(material -> material.isBlock() || material.isItem()));
    }

    @Test
    void configEditorTogglesAndSavesGuardsPathsAndParsesNumbers() throws Exception {
        Started started = Started.start(dataFolder);
        Player admin = started.join("Alice", "fobounty.admin");
        var config = started.plugin().getConfig();
        // Adds three buttons at slots 11, 13 and 15. The first is a boolean on
        // native-dialogs.enabled, the second an integer on search-timeout-seconds, and the third
        // an integer on messages.prefix, which the editor later refuses.
        ConfigEditor editor = ConfigEditor.builder(started.plugin(), FoMessageService.load(started.plugin()), config)
                .menuId("settings").title("editor.title", "Settings")
                .addButton(EditorButton.booleanButton("dialogs", "native-dialogs.enabled", "Native dialogs", "editor.dialogs", 11,
                        () -> config.getBoolean("native-dialogs.enabled")).build())
                .addButton(EditorButton.integerButton("timeout", "search-timeout-seconds", "Search timeout", "editor.timeout", 13,
                        () -> config.getInt("search-timeout-seconds")).build())
                .addButton(EditorButton.integerButton("prefix", "messages.prefix", "Prefix", "editor.prefix", 15, () -> 0).build())
                .build();
        Inventory inventory = editor.open(admin);
        EditorHolder holder = (EditorHolder) inventory.getHolder();
        EditorButton dialogs = editor.buttonAt(holder, 11).orElseThrow();
        // Slot 0 has no button, so buttonAt returns an empty Optional.
        assertTrue(editor.buttonAt(holder, 0).isEmpty());

        // toggle flips the live value from true to false and writes config.yml to disk straight
        // away, as the file check shows.
        assertTrue(editor.toggle(dialogs).success());
        assertFalse(config.getBoolean("native-dialogs.enabled"));
        assertTrue(Files.readString(dataFolder.resolve("config.yml")).contains("enabled: false"));
        EditorButton timeout = editor.buttonAt(holder, 13).orElseThrow();
        // parseIntInRange accepts only whole numbers within the bounds. Here 45 passes, 2.5 fails
        // because it is not an integer, and 601 fails because it is over the limit of 600.
        assertEquals(OptionalInt.of(45), editor.parseIntInRange("45", 1, 600));
        assertEquals(OptionalInt.empty(), editor.parseIntInRange("2.5", 1, 600));
        assertEquals(OptionalInt.empty(), editor.parseIntInRange("601", 1, 600));
        // setValue stores 45, and the plugin's config reads it back.
        assertTrue(editor.setValue(timeout, 45).success());
        assertEquals(45, started.plugin().getConfig().getInt("search-timeout-seconds"));

        // A button on messages.prefix is refused with a message and nothing is written, so
        // messages stays null.
        ActionResult refused = editor.setValue(editor.buttonAt(holder, 15).orElseThrow(), 1);
        assertFalse(refused.success());
        assertEquals("Editor must not edit guide-protected path: messages.prefix", refused.message());
        assertNull(config.get("messages"));
        // toggle on an integer button fails instead of changing the value.
        assertFalse(editor.toggle(timeout).success());

        List<CycleOption> options = List.of(new CycleOption("drop", "Drop"), new CycleOption("block", "Block"));
        // ValueCycler matches the current value regardless of case and returns the id of the next
        // option. It wraps from the last option to the first, and starts at the first option when
        // the value matches none.
        assertEquals("block", ValueCycler.next("DROP", options));
        assertEquals("drop", ValueCycler.next("block", options));
        assertEquals("drop", ValueCycler.next("other", options));
    }
}
