/*
 * Describes one editor button: its kind, the config path it edits, its display keys and slot, its
 * icon materials, and suppliers that report its current state. The factory methods preset the
 * fields each kind needs and return a ButtonBuilder for further changes. The constructor then
 * fills every missing field, so a built button never holds null materials or suppliers. State is
 * read through the suppliers on each call, so the button reflects live values rather than a
 * snapshot.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.bukkit.Material;

public final class EditorButton {

    private final String settingKey;
    private final ButtonType type;
    private final String configPath;
    private final String label;
    private final String basePath;
    private final int slot;
    private final Material material;
    private final Material enabledMaterial;
    private final Material disabledMaterial;
    private final BooleanSupplier stateSupplier;
    private final IntSupplier valueSupplier;

    private EditorButton(final ButtonBuilder builder) {
        // Blank values fall back in turn: the key to "setting", the label to the key, and the base
        // path to "buttons." plus the key. Example: key " pvp " with no label or base path gives
        // key "pvp", label "pvp" and base path "buttons.pvp".
        this.settingKey = valueOrDefault(builder.settingKey, "setting");
        // A null type fails fast here; the factory methods always pass one.
        this.type = Objects.requireNonNull(builder.type, "type");
        this.configPath = valueOrDefault(builder.configPath, "");
        this.label = valueOrDefault(builder.label, settingKey);
        this.basePath = valueOrDefault(builder.basePath, "buttons." + settingKey);
        this.slot = builder.slot;
        // Builder setters accept null, so the same defaults as the builder are restored.
        this.material = builder.material == null ? Material.PAPER : builder.material;
        this.enabledMaterial = builder.enabledMaterial == null ? Material.LIME_DYE : builder.enabledMaterial;
        this.disabledMaterial = builder.disabledMaterial == null ? Material.GRAY_DYE : builder.disabledMaterial;
        this.stateSupplier = builder.stateSupplier == null ? () -> false : builder.stateSupplier;
        this.valueSupplier = builder.valueSupplier == null ? () -> 0 : builder.valueSupplier;
    }

    /**
     * Action buttons get no config path or supplier; they only trigger behaviour, and hasValue is
     * false for them.
     */
    public static ButtonBuilder action(final String settingKey, final String basePath, final int slot) {
        return new ButtonBuilder(settingKey, ButtonType.ACTION)
            .basePath(basePath)
            .slot(slot);
    }

    /**
     * Icon materials keep their defaults unless materials() is called on the returned builder.
     */
    public static ButtonBuilder booleanButton(
        final String settingKey,
        final String configPath,
        final String label,
        final String basePath,
        final int slot,
        final BooleanSupplier stateSupplier
    ) {
        return new ButtonBuilder(settingKey, ButtonType.BOOLEAN)
            .configPath(configPath)
            .label(label)
            .basePath(basePath)
            .slot(slot)
            .stateSupplier(stateSupplier);
    }

    public static ButtonBuilder integerButton(
        final String settingKey,
        final String configPath,
        final String label,
        final String basePath,
        final int slot,
        final IntSupplier valueSupplier
    ) {
        return new ButtonBuilder(settingKey, ButtonType.INTEGER)
            .configPath(configPath)
            .label(label)
            .basePath(basePath)
            .slot(slot)
            .valueSupplier(valueSupplier);
    }

    public String settingKey() {
        return settingKey;
    }

    public ButtonType type() {
        return type;
    }

    public String configPath() {
        return configPath;
    }

    public String label() {
        return label;
    }

    public String basePath() {
        return basePath;
    }

    public int slot() {
        return slot;
    }

    public Material material() {
        return material;
    }

    public Material enabledMaterial() {
        return enabledMaterial;
    }

    public Material disabledMaterial() {
        return disabledMaterial;
    }

    /**
     * Calls the supplier each time; without one the result is always false.
     */
    public boolean isEnabled() {
        return stateSupplier.getAsBoolean();
    }

    /**
     * Calls the supplier each time; without one the result is always 0.
     */
    public int currentValue() {
        return valueSupplier.getAsInt();
    }

    /**
     * Decides whether ConfigEditor.setValue will write; ACTION is the only kind excluded.
     */
    public boolean hasValue() {
        return type == ButtonType.BOOLEAN || type == ButtonType.INTEGER;
    }

    private static String valueOrDefault(final String value, final String fallback) {
        final String normalized = Objects.toString(value, "").trim();
        return normalized.isBlank() ? fallback : normalized;
    }

    public static final class ButtonBuilder {
        private final String settingKey;
        private final ButtonType type;
        private String configPath = "";
        private String label = "";
        private String basePath = "";
        /**
         * Defaults to slot 0 when never set.
         */
        private int slot;
        private Material material = Material.PAPER;
        private Material enabledMaterial = Material.LIME_DYE;
        private Material disabledMaterial = Material.GRAY_DYE;
        private BooleanSupplier stateSupplier;
        private IntSupplier valueSupplier;

        private ButtonBuilder(final String settingKey, final ButtonType type) {
            this.settingKey = settingKey;
            this.type = type;
        }

        public ButtonBuilder configPath(final String configPath) {
            this.configPath = configPath;
            return this;
        }

        public ButtonBuilder label(final String label) {
            this.label = label;
            return this;
        }

        public ButtonBuilder basePath(final String basePath) {
            this.basePath = basePath;
            return this;
        }

        public ButtonBuilder slot(final int slot) {
            this.slot = slot;
            return this;
        }

        public ButtonBuilder material(final Material material) {
            this.material = material;
            return this;
        }

        public ButtonBuilder materials(final Material enabledMaterial, final Material disabledMaterial) {
            this.enabledMaterial = enabledMaterial;
            this.disabledMaterial = disabledMaterial;
            return this;
        }

        public ButtonBuilder stateSupplier(final BooleanSupplier stateSupplier) {
            this.stateSupplier = stateSupplier;
            return this;
        }

        public ButtonBuilder valueSupplier(final IntSupplier valueSupplier) {
            this.valueSupplier = valueSupplier;
            return this;
        }

        public EditorButton build() {
            return new EditorButton(this);
        }
    }
}
