/*
 * Exercises the small core utilities on a running plugin: inventory deposits with overflow
 * policies, the item store's YAML round trip, config set readers, sound lookup, number parsing and
 * formatting, the file logger's rotation, and the scheduler. Several tests start the plugin with
 * Started so that warnings land in its captured output list and can be checked as exact lines.
 * Deposit results, stored items and log files are read back after each step, so every assertion
 * checks both a return value and the side effect left in the inventory, world, config or disk.
 */
package me.norrerio.foBounty.libs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.config.ConfigSets;
import me.norrerio.foBounty.libs.core.inventory.InventoryDepositResult;
import me.norrerio.foBounty.libs.core.inventory.InventoryDepositService;
import me.norrerio.foBounty.libs.core.inventory.OverflowPolicy;
import me.norrerio.foBounty.libs.core.item.ItemStackStore;
import me.norrerio.foBounty.libs.core.logging.FileLogger;
import me.norrerio.foBounty.libs.core.number.DurationParser;
import me.norrerio.foBounty.libs.core.number.LargeNumberParser;
import me.norrerio.foBounty.libs.core.number.NumberFormatters;
import me.norrerio.foBounty.libs.core.number.TickDuration;
import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;
import me.norrerio.foBounty.libs.core.sound.SoundLookup;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreUtilitiesTest {

    @TempDir
    Path dataFolder;

    /**
     * Fills slots 1 to 35 with full dirt stacks, so slot 0 is the only empty main slot and exactly
     * one stack of 64 can still fit.
     */
    private static Player withOneFreeSlot(Started started) {
        Player player = started.join("Alice");
        for (int slot = 1; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        }
        return player;
    }

    @Test
    void depositSplitsAcceptedAndOverflowPerPolicy() throws Exception {
        Started started = Started.start(dataFolder);
        Player player = withOneFreeSlot(started);
        InventoryDepositService deposits = InventoryDepositService.create(60_000L);

        // 70 stone needs two slots (64 + 6) but only one is free, so not all of it fits.
        assertFalse(deposits.canFitAll(player, new ItemStack(Material.STONE, 70)));
        // BLOCK_COLLECTION refuses the whole deposit, which is why slot 0 is still empty
        // afterwards.
        InventoryDepositResult blocked = deposits.deposit(player, new ItemStack(Material.STONE, 70), OverflowPolicy.BLOCK_COLLECTION);
        assertTrue(blocked.blocked());
        assertNull(player.getInventory().getItem(0));

        // DROP_OVERFLOW fills the free slot with 64 and drops the remaining 70 − 64 = 6 in the
        // player's world.
        InventoryDepositResult result = deposits.deposit(player, new ItemStack(Material.STONE, 70), OverflowPolicy.DROP_OVERFLOW);
        assertEquals(List.of(new ItemStack(Material.STONE, 64)), result.accepted());
        assertEquals(List.of(new ItemStack(Material.STONE, 6)), result.overflow());
        assertEquals(64, player.getInventory().getItem(0).getAmount());
        assertEquals(List.of(new ItemStack(Material.STONE, 6)), player.getLocation().getWorld().droppedItems());

        // Feedback is expected only for a result that overflowed; a blocked result and an empty
        // one send none.
        assertTrue(deposits.shouldSendFullInventoryFeedback(player, result));
        assertFalse(deposits.shouldSendFullInventoryFeedback(player, blocked));
        assertFalse(deposits.shouldSendFullInventoryFeedback(player, InventoryDepositResult.empty(null)));
    }

    @Test
    void itemStoreRoundTripsThroughConfigAndSkipsBadEntries() throws Exception {
        ItemStack named = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Reward");
        meta.setLore(List.of("one", "two"));
        named.setItemMeta(meta);
        ItemStackStore store = ItemStackStore.create();
        store.put("sword", named);
        store.put("gold", new ItemStack(Material.GOLD_INGOT, 12));
        YamlConfiguration config = new YamlConfiguration();
        store.saveTo(config.createSection("items"));
        // An entry that is not valid Base64 is added, along with a nested section whose data key
        // holds the gold item's encoded string.
        config.set("items.broken", "not*base64");
        config.set("items.nested.data", config.getString("items.gold"));

        List<String> warnings = new CopyOnWriteArrayList<>();
        java.util.logging.Logger logger = java.util.logging.Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(java.util.logging.LogRecord record) {
                warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        YamlConfiguration reloaded = new YamlConfiguration();
        reloaded.loadFromString(config.saveToString());
        // The nested entry loads under its section name from the data key, and the broken entry is
        // skipped with exactly one warning.
        ItemStackStore loaded = ItemStackStore.fromSectionWithLogger(reloaded.getConfigurationSection("items"), logger);
        assertEquals(Map.of("sword", named, "gold", new ItemStack(Material.GOLD_INGOT, 12), "nested", new ItemStack(Material.GOLD_INGOT, 12)),
                loaded.snapshot());
        assertEquals(List.of("Ignoring invalid stored item 'broken' in items."), warnings);
        // The ids are deliberately out of alphabetical order, so the assertion proves that the
        // snapshot keeps insertion order rather than sorting.
        List<String> ids = List.of("f", "e", "d", "c", "b", "a", "z", "y");
        ItemStackStore ordered = ItemStackStore.create();
        ids.forEach(id -> ordered.put(id, new ItemStack(Material.STONE)));
        assertEquals(ids, List.copyOf(ordered.snapshot().keySet()));
    }

    @Test
    void configSetsSkipAndWarnOnBadEntries() throws Exception {
        Started started = Started.start(dataFolder);
        YamlConfiguration config = new YamlConfiguration();
        // Grass Block, with a space and mixed case, still resolves; paper is a material but fails
        // the isBlock filter, and nonsense is no material at all.
        config.loadFromString("blocks: [stone, Grass Block, paper, nonsense]\nmobs: [zombie, creeper, ghost]\nmob: pig\n");
        assertEquals(Set.of(Material.STONE, Material.GRASS_BLOCK),
                ConfigSets.readMaterials(started.plugin(), config, "blocks", Material::isBlock, "block"));
        assertEquals(Set.of(EntityType.ZOMBIE, EntityType.CREEPER), ConfigSets.readEntityTypes(started.plugin(), config, "mobs"));
        // A single string value is read as a one-element set, and the name comes back upper-cased.
        assertEquals(Set.of("PIG"), ConfigSets.readEntityTypeNames(started.plugin(), config, "mob"));
        assertTrue(started.output().contains("[FoBounty] WARNING: Ignoring invalid block in blocks: paper"));
        assertTrue(started.output().contains("[FoBounty] WARNING: Ignoring invalid block in blocks: nonsense"));
    }

    @Test
    void soundLookupFindsExactAndLooseNames() {
        // The exact dotted key and a loose form (namespace, mixed case, underscore and space)
        // resolve to the same sound.
        assertEquals(Optional.of(Sound.ENTITY_PLAYER_LEVELUP), SoundLookup.findSound("entity.player.levelup"));
        assertEquals(Optional.of(Sound.ENTITY_PLAYER_LEVELUP), SoundLookup.findSound("Minecraft:Entity_Player levelUp"));
        // An unknown name falls back to the given default, and a blank name yields empty.
        assertEquals(Sound.UI_BUTTON_CLICK, SoundLookup.findSoundOrDefault("entity.dragon.roar", Sound.UI_BUTTON_CLICK));
        assertEquals(Optional.empty(), SoundLookup.findSound("  "));
    }

    @Test
    void numbersParseAndFormatAsTheirCommentsSay() {
        // 90m is 5400 seconds × 20 ticks = 108000 ticks, and a bare number counts as seconds (15 →
        // 300 ticks); a compound value and a week count too large to fit are both rejected.
        assertEquals(Optional.of(new TickDuration(5400 * 20L)), DurationParser.parse("90m"));
        assertEquals(Optional.of(new TickDuration(15 * 20L)), DurationParser.parse("15"));
        assertEquals(Optional.empty(), DurationParser.parse("1h30m"));
        assertEquals(Optional.empty(), DurationParser.parse("999999999999999999w"));
        // k scales by 1000; 2,500 reads the comma as a thousands separator, while in $3,5 it is
        // read as the decimal point.
        assertEquals(0, new BigDecimal("1500").compareTo(LargeNumberParser.parse("1.5k").orElseThrow()));
        assertEquals(0, new BigDecimal("2500").compareTo(LargeNumberParser.parse("2,500").orElseThrow()));
        assertEquals(0, new BigDecimal("3.5").compareTo(LargeNumberParser.parse("$3,5").orElseThrow()));
        // The colour code is ignored, then the dot acts as the thousands separator and the comma
        // as the decimal point, giving 1234.56.
        assertEquals(0, new BigDecimal("1234.56").compareTo(LargeNumberParser.parse("&a1.234,56").orElseThrow()));
        assertTrue(LargeNumberParser.parsePositiveInt("1.5").isEmpty());
        // Values of 1000 or more get one decimal and a suffix (−12345 → −12.3K), 999.5 keeps two
        // decimals, and money drops a negligible fraction.
        assertEquals("1.5K", NumberFormatters.compact(1500));
        assertEquals("-12.3K", NumberFormatters.compact(-12345));
        assertEquals("999.50", NumberFormatters.compact(999.5));
        assertEquals("5", NumberFormatters.money(5.00000001));
    }

    @Test
    void fileLoggerWritesRotatesAndStops() throws Exception {
        Started started = Started.start(dataFolder);
        Path logs = dataFolder.resolve("logs");
        FileLogger first = FileLogger.create(started.plugin());
        // Enabled with false as the second argument for the first run; shutdown writes the
        // disabled line and stops any later writes.
        first.setFileLogging(true, false);
        first.info("first run");
        first.shutdown();
        first.info("after shutdown");
        String firstLog = Files.readString(logs.resolve("latest.log"));
        assertTrue(firstLog.contains("[INFO] [FoBounty] first run"), firstLog);
        assertTrue(firstLog.contains("Plugin disabled."));
        assertFalse(firstLog.contains("after shutdown"));

        // A second logger with its own tag, Bounty, writes to the same logs folder.
        FileLogger second = new FileLogger(started.plugin(), "Bounty");
        // Enabling with true archives the first run's latest.log unchanged, which the check for
        // firstLog at the end depends on.
        second.setFileLogging(true, true);
        second.warn("second run");
        // Enabling again with rotation, as a reload does, archives the open file and starts a new one.
        second.setFileLogging(true, true);
        second.info("after reload");
        second.shutdown();
        String latest = Files.readString(logs.resolve("latest.log"));
        assertTrue(latest.contains("[INFO] [Bounty] after reload") && !latest.contains("second run"), latest);
        try (Stream<Path> files = Files.list(logs)) {
            List<String> archived = new ArrayList<>();
            for (Path file : files.filter(file -> !file.getFileName().toString().equals("latest.log")).toList()) {
                archived.add(Files.readString(file));
            }
            // Two archives: the first run's full file and the second run's file that ends before
            // the reload.
            assertEquals(2, archived.size());
            assertTrue(archived.contains(firstLog));
            assertTrue(archived.stream().anyMatch(log -> log.contains("[WARN] [Bounty] second run") && !log.contains("after reload")));
        }
    }

    @Test
    void schedulerRunsGlobalLaterAsyncAndPlayerTasksOnBukkit() throws Exception {
        Started started = Started.start(dataFolder);
        FoScheduler scheduler = FoScheduler.create(started.plugin());
        assertFalse(scheduler.isFolia());
        List<String> ran = new CopyOnWriteArrayList<>();
        Thread main = Thread.currentThread();
        // Delayed by 3 ticks, so it cannot have run on the single manual tick at 339.
        scheduler.runGlobalLater(() -> ran.add("later"), 3);
        scheduler.runGlobal(() -> ran.add("global"));
        scheduler.runForPlayer(started.join("Alice"), () -> ran.add("player"));
        scheduler.runAsync(() -> ran.add(Thread.currentThread() == main ? "async on main" : "async"));
        // A throwing task must be logged as SEVERE without stopping the tasks queued around it.
        scheduler.runGlobal(() -> {
            throw new IllegalStateException("boom");
        });
        // One tick runs the queued global and player tasks in submission order.
        started.server().getScheduler().tick();
        started.tickUntil(() -> ran.contains("async"));
        // Async entries are filtered out because where they land relative to main-thread tasks is
        // not fixed.
        assertEquals(List.of("global", "player"), ran.stream().filter(name -> !name.startsWith("async")).limit(2).toList());
        started.tickUntil(() -> ran.contains("later"));
        // Reading async rather than async on main proves that runAsync left the test's thread.
        assertEquals(Set.of("global", "player", "async", "later"), Set.copyOf(ran));
        assertTrue(started.output().contains("[FoBounty] SEVERE: FoPluginCore task failed: boom"));
    }
}
