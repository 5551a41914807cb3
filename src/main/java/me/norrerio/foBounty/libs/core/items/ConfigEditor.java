/*
 * Builds a chest-style menu for editing plugin settings and maps clicks back to those settings.
 * The builder collects EditorButton definitions and fallback values. createInventory then reads
 * the title, size, filler and each button's slot, name, lore and material from the given config,
 * using the builder values when a key is missing or invalid. Each button's slot is tagged with its
 * setting key, which buttonAt uses together with the menu id to find the clicked button. toggle
 * and setValue hand changes to a ConfigSetter built with the onChange callback.
 */
package me.norrerio.foBounty.libs.core.items;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;

import me.norrerio.foBounty.libs.core.gui.GuiSlots;
import me.norrerio.foBounty.libs.core.material.MaterialTypes;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.number.LargeNumberParser;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigEditor {

    private final JavaPlugin plugin;
    private final FoMessageService messages;
    private final FileConfiguration config;
    private final String menuId;
    private final String titleKey;
    private final String defaultTitle;
    private final String sizeKey;
    private final int defaultSize;
    private final String fillerKey;
    private final boolean fillerEnabled;
    private final Material fillerMaterial;
    private final String enabledText;
    private final String disabledText;
    private final ConfigSetter settingWriter;
    private final List<EditorButton> buttons;
    private final Map<String, EditorButton> buttonsByKey;
    /**
     * Paths already warned about for an invalid material, so each one is logged at most once per
     * editor instance.
     */
    private final Set<String> warnedPaths = new HashSet<>();

    private ConfigEditor(final EditorBuilder builder) {
        this.plugin = builder.plugin;
        this.messages = builder.messages;
        this.config = builder.config;
        // Builder setters accept null or blank strings, so defaults are re-applied here;
        // defaultSize is taken as given.
        this.menuId = valueOrDefault(builder.menuId, "config-editor");
        this.titleKey = valueOrDefault(builder.titleKey, "title");
        this.defaultTitle = valueOrDefault(builder.defaultTitle, "Config Editor");
        this.sizeKey = valueOrDefault(builder.sizeKey, "size");
        this.defaultSize = builder.defaultSize;
        this.fillerKey = valueOrDefault(builder.fillerKey, "filler");
        this.fillerEnabled = builder.fillerEnabled;
        this.fillerMaterial = builder.fillerMaterial == null ? Material.GRAY_STAINED_GLASS_PANE : builder.fillerMaterial;
        this.enabledText = valueOrDefault(builder.enabledText, "{good}Enabled");
        this.disabledText = valueOrDefault(builder.disabledText, "{bad}Disabled");
        this.settingWriter = new ConfigSetter(plugin, builder.onChange);
        // Copied so buttons added to the builder later don't change this editor.
        this.buttons = List.copyOf(builder.buttons);
        // Keyed by setting key. If two buttons share a key, the later one wins lookups, though
        // both are still drawn.
        this.buttonsByKey = indexByKey(buttons);
    }

    public static EditorBuilder builder(final JavaPlugin plugin, final FoMessageService messages, final FileConfiguration config) {
        return new EditorBuilder(plugin, messages, config);
    }

    public Inventory createInventory() {
        final EditorMenuBuilder builder = EditorMenuBuilder.create(menuId, title(), rowCount());
        applyFiller(builder);
        for (final EditorButton button : buttons) {
            // A configured slot overrides the button's own slot only when it lies inside the
            // current menu size.
            final int slot = validSlot(button.basePath() + ".slot", button.slot());
            // The slot role is the setting key that buttonAt later resolves through buttonsByKey.
            builder.setSlotRole(slot, button.settingKey()).setItem(slot, buttonItem(button));
        }
        return builder.build();
    }

    public Inventory open(final Player player) {
        final Inventory inventory = createInventory();
        player.openInventory(inventory);
        return inventory;
    }

    public boolean isEditorInventory(final EditorHolder holder) {
        // Matching is by menu id alone, so a holder from another editor with the same id also
        // matches.
        return holder != null && menuId.equals(holder.getMenuId());
    }

    public Optional<EditorButton> buttonAt(final EditorHolder holder, final int slot) {
        if (!isEditorInventory(holder)) {
            return Optional.empty();
        }
        // A slot with no role, or a role with no registered button, yields empty.
        return Optional.ofNullable(holder.getSlotRole(slot)).map(buttonsByKey::get);
    }

    public ActionResult toggle(final EditorButton button) {
        if (button == null || button.type() != ButtonType.BOOLEAN) {
            return ActionResult.failure("", "Button is not a boolean setting.");
        }
        // Writes the inverse of the button's live state, so the result depends on that supplier
        // reflecting the saved value.
        return setValue(button, !button.isEnabled());
    }

    public ActionResult setValue(final EditorButton button, final Object value) {
        // Only BOOLEAN and INTEGER buttons have a config path to write; ACTION buttons are refused
        // with a failure result.
        if (button == null || !button.hasValue()) {
            return ActionResult.failure("", "Button is not backed by a config path.");
        }
        return settingWriter.setAndSave(button.configPath(), value);
    }

    /**
     * Bounds are inclusive and are checked on the BigDecimal before conversion, so huge inputs
     * can't overflow int. intValueExact rejects fractions. With min 1 and max 10, "10" gives 10
     * and "11" is out of range. "2.5" passes the bounds but still yields empty.
     */
    public OptionalInt parseIntInRange(final String input, final int min, final int max) {
        final Optional<BigDecimal> parsed = LargeNumberParser.parse(input);
        if (parsed.isEmpty()) {
            return OptionalInt.empty();
        }
        final BigDecimal value = parsed.get();
        if (value.compareTo(BigDecimal.valueOf(min)) < 0 || value.compareTo(BigDecimal.valueOf(max)) > 0) {
            return OptionalInt.empty();
        }
        try {
            return OptionalInt.of(value.intValueExact());
        } catch (final ArithmeticException ex) {
            return OptionalInt.empty();
        }
    }

    public String displayValue(final EditorButton button) {
        if (button == null) {
            return "";
        }
        // Boolean buttons show the configured enabled or disabled text, integer buttons show their
        // live value, and action buttons show nothing.
        return switch (button.type()) {
            case BOOLEAN -> button.isEnabled() ? enabledText : disabledText;
            case INTEGER -> String.valueOf(button.currentValue());
            case ACTION -> "";
        };
    }

    private void applyFiller(final EditorMenuBuilder builder) {
        // The config's <filler>.enabled flag overrides the builder flag; when it is off, empty
        // slots are left unfilled.
        if (!config.getBoolean(fillerKey + ".enabled", fillerEnabled)) {
            builder.setFillEmpty(false);
            return;
        }
        // Filler items get a single-space name and no lore.
        builder.setFiller(EditorItems.create(readMaterial(fillerKey + ".material", fillerMaterial), " ", List.of()));
    }

    private ItemStack buttonItem(final EditorButton button) {
        // The {value} and {setting} placeholders are available to the name and to each lore line.
        final Map<String, String> context = new HashMap<>();
        context.put("value", displayValue(button));
        context.put("setting", button.label());
        // Without a configured name, the label is shown with the {theme} prefix. A missing lore
        // path gives an empty list, so the item has no lore.
        return EditorItems.create(
            buttonMaterial(button),
            messages.renderTemplate(config.getString(button.basePath() + ".name", "{theme}" + button.label()), context),
            config.getStringList(button.basePath() + ".lore").stream()
                .map(line -> messages.renderTemplate(line, context))
                .toList()
        );
    }

    private Material buttonMaterial(final EditorButton button) {
        // Boolean buttons pick the enabled or disabled material key from the current state, so the
        // icon changes when the menu is rebuilt after a toggle.
        if (button.type() == ButtonType.BOOLEAN) {
            return readMaterial(
                button.isEnabled() ? button.basePath() + ".enabled-material" : button.basePath() + ".disabled-material",
                button.isEnabled() ? button.enabledMaterial() : button.disabledMaterial()
            );
        }
        return readMaterial(button.basePath() + ".material", button.material());
    }

    private int rowCount() {
        return size() / GuiSlots.ROW_SIZE;
    }

    /**
     * Accepts only a whole number of rows between one row and the maximum; anything else returns
     * defaultSize unchecked. With 9-slot rows, 30 falls back to the default, while 36 gives four
     * rows.
     */
    private int size() {
        final int configured = config.getInt(sizeKey, defaultSize);
        if (configured < GuiSlots.ROW_SIZE || configured > GuiSlots.sizeForRows(GuiSlots.MAX_ROWS) || (configured % GuiSlots.ROW_SIZE) != 0) {
            return defaultSize;
        }
        return GuiSlots.sizeForRows(configured / GuiSlots.ROW_SIZE);
    }

    private String title() {
        return messages.renderTemplate(config.getString(titleKey, defaultTitle), Map.of());
    }

    private int validSlot(final String path, final int fallback) {
        // Negative or too-large configured slots return the fallback.
        final int slot = config.getInt(path, fallback);
        return slot >= 0 && slot < size() ? slot : fallback;
    }

    /**
     * Callers always pass a non-null fallback, because this constructor and EditorButton both
     * replace null materials. An unmatched name is warned about once and replaced by the fallback.
     */
    private Material readMaterial(final String path, final Material fallback) {
        final String raw = config.getString(path, fallback.name());
        final Material material = MaterialTypes.match(raw);
        if (material != null) {
            return material;
        }
        warnInvalidMaterial(path, raw, fallback);
        return fallback;
    }

    private void warnInvalidMaterial(final String path, final String raw, final Material fallback) {
        // Set.add returns false for a path already present, which suppresses repeat warnings.
        if (!warnedPaths.add(path)) {
            return;
        }
        plugin.getLogger().warning("Invalid GUI material at " + path + ": " + raw + ". Falling back to " + fallback.name() + ".");
    }

    private static Map<String, EditorButton> indexByKey(final List<EditorButton> buttons) {
        final Map<String, EditorButton> indexed = new HashMap<>();
        for (final EditorButton button : buttons) {
            indexed.put(button.settingKey(), button);
        }
        return Map.copyOf(indexed);
    }

    /**
     * Trims the value; null or blank gives the fallback.
     */
    private static String valueOrDefault(final String value, final String fallback) {
        final String trimmed = value == null ? "" : value.trim();
        return trimmed.isBlank() ? fallback : trimmed;
    }

    /**
     * Mutable staging for ConfigEditor. Every setter returns this for chaining, and build may be
     * called more than once, with each editor taking its own copy of the buttons.
     */
    public static final class EditorBuilder {
        private final JavaPlugin plugin;
        private final FoMessageService messages;
        private final FileConfiguration config;
        private final List<EditorButton> buttons = new ArrayList<>();
        private String menuId = "config-editor";
        private String titleKey = "title";
        private String defaultTitle = "Config Editor";
        private String sizeKey = "size";
        private int defaultSize = 27;
        private String fillerKey = "filler";
        private boolean fillerEnabled = true;
        private Material fillerMaterial = Material.GRAY_STAINED_GLASS_PANE;
        private String enabledText = "{good}Enabled";
        private String disabledText = "{bad}Disabled";
        /**
         * A no-op by default, so the editor never holds a null callback.
         */
        private Runnable onChange = () -> {
        };

        private EditorBuilder(final JavaPlugin plugin, final FoMessageService messages, final FileConfiguration config) {
            this.plugin = plugin;
            this.messages = messages;
            this.config = config;
        }

        public EditorBuilder menuId(final String menuId) {
            this.menuId = menuId;
            return this;
        }

        public EditorBuilder title(final String titleKey, final String defaultTitle) {
            this.titleKey = titleKey;
            this.defaultTitle = defaultTitle;
            return this;
        }

        public EditorBuilder size(final String sizeKey, final int defaultSize) {
            this.sizeKey = sizeKey;
            this.defaultSize = defaultSize;
            return this;
        }

        public EditorBuilder filler(final String fillerKey, final boolean fillerEnabled, final Material fillerMaterial) {
            this.fillerKey = fillerKey;
            this.fillerEnabled = fillerEnabled;
            this.fillerMaterial = fillerMaterial;
            return this;
        }

        public EditorBuilder stateText(final String enabledText, final String disabledText) {
            this.enabledText = enabledText;
            this.disabledText = disabledText;
            return this;
        }

        public EditorBuilder onChange(final Runnable onChange) {
            this.onChange = onChange == null ? () -> {
            } : onChange;
            return this;
        }

        public EditorBuilder addButton(final EditorButton button) {
            // Null buttons are dropped silently.
            if (button != null) {
                buttons.add(button);
            }
            return this;
        }

        public ConfigEditor build() {
            return new ConfigEditor(this);
        }
    }
}
