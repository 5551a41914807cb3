/*
 * Immutable description of an icon-picker dialog: title, body lines, current and default icon, the
 * icons on offer, search filter, display switches and layout widths. A Builder collects raw
 * values, and the private constructor normalises every one of them. Nulls, blanks, non-item or
 * LEGACY_ materials and non-positive sizes all become defaults, so getters never return null. The
 * with* methods and normalized() copy through toBuilder() and rebuild, leaving the original
 * untouched. visibleIcons() applies the search filter and requireSearch rule to get the icons a
 * picker should show.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import me.norrerio.foBounty.libs.core.material.MaterialTypes;

import org.bukkit.Material;

public final class IconChoiceDialogRequest {
    public static final String DEFAULT_TITLE = "Choose Icon";
    public static final Material DEFAULT_ICON = Material.RED_BED;
    public static final int DEFAULT_BODY_WIDTH = 320;
    public static final int DEFAULT_INPUT_WIDTH = 320;
    public static final int DEFAULT_BUTTON_WIDTH = 120;
    public static final int DEFAULT_COLUMNS = 3;
    public static final String DEFAULT_CHOICE_LABEL = "icon";
    public static final String DEFAULT_CHOICE_LABEL_PLURAL = "icons";

    /**
     * Every item material, read once when the class initialises. It serves as the list shown
     * whenever no explicit icon list remains after sanitising.
     */
    private static final List<Material> ALL_ICONS = MaterialTypes.allItems();

    private final String title;
    private final List<String> body;
    private final Material currentIcon;
    private final Material defaultIcon;
    private final List<Material> availableIcons;
    private final String choiceLabel;
    private final String choiceLabelPlural;
    private final String filter;
    private final boolean showSearch;
    private final boolean showDefault;
    private final boolean showBack;
    private final boolean requireSearch;
    private final int bodyWidth;
    private final int inputWidth;
    private final int buttonWidth;
    private final int columns;
    private final boolean canCloseWithEscape;
    private final boolean pause;

    /**
     * Normalisation happens here, not in the setters, so a Builder holding nulls still yields a
     * complete request. For example, currentIcon(null) or a non-item material ends up as RED_BED,
     * and choiceLabels("badge", null) ends up as "badge"/"badges".
     */
    private IconChoiceDialogRequest(Builder builder) {
        this.title = DialogValues.orDefault(builder.title, DEFAULT_TITLE);
        this.body = DialogValues.sanitizeLines(builder.body);
        this.currentIcon = iconOr(builder.currentIcon, DEFAULT_ICON);
        this.defaultIcon = iconOr(builder.defaultIcon, DEFAULT_ICON);
        this.availableIcons = sanitizeIcons(builder.availableIcons);
        this.choiceLabel = DialogValues.orDefault(builder.choiceLabel, DEFAULT_CHOICE_LABEL);
        this.choiceLabelPlural = DialogValues.orDefault(builder.choiceLabelPlural, pluralLabel(this.choiceLabel));
        // The filter is stored in MaterialTypes' key form, and visibleIcons matches against that
        // stored form.
        this.filter = MaterialTypes.normalizeKey(builder.filter);
        this.showSearch = builder.showSearch;
        this.showDefault = builder.showDefault;
        this.showBack = builder.showBack;
        this.requireSearch = builder.requireSearch;
        this.bodyWidth = DialogValues.positiveOr(builder.bodyWidth, DEFAULT_BODY_WIDTH);
        this.inputWidth = DialogValues.positiveOr(builder.inputWidth, DEFAULT_INPUT_WIDTH);
        this.buttonWidth = DialogValues.positiveOr(builder.buttonWidth, DEFAULT_BUTTON_WIDTH);
        // Zero or negative columns become 3; positive values are kept as given.
        this.columns = Math.max(1, builder.columns <= 0 ? DEFAULT_COLUMNS : builder.columns);
        this.canCloseWithEscape = builder.canCloseWithEscape;
        this.pause = builder.pause;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static IconChoiceDialogRequest create() {
        return builder().build();
    }

    public static IconChoiceDialogRequest current(Material currentIcon) {
        return builder().currentIcon(currentIcon).build();
    }

    public static IconChoiceDialogRequest icons(Collection<Material> icons, Material currentIcon) {
        return builder().availableIcons(icons).currentIcon(currentIcon).build();
    }

    /**
     * Calling this static method triggers class initialisation, which computes ALL_ICONS ahead of
     * the first dialog.
     */
    public static void warmCaches() {
        ALL_ICONS.size();
    }

    /**
     * Returns this unchanged when an icon list exists. Otherwise it rebuilds with every item
     * material, so callers get an explicit list rather than an empty one.
     */
    public IconChoiceDialogRequest normalized() {
        if (!availableIcons.isEmpty()) {
            return this;
        }
        return toBuilder().availableIcons(MaterialTypes.allItems()).build();
    }

    /**
     * Copies every field into a fresh Builder. The copied values are already normalised, so
     * building again gives an equal request; the with* methods rely on this.
     */
    public Builder toBuilder() {
        return builder()
                .title(title)
                .body(body)
                .currentIcon(currentIcon)
                .defaultIcon(defaultIcon)
                .availableIcons(availableIcons)
                .choiceLabels(choiceLabel, choiceLabelPlural)
                .filter(filter)
                .showSearch(showSearch)
                .showDefault(showDefault)
                .showBack(showBack)
                .requireSearch(requireSearch)
                .bodyWidth(bodyWidth)
                .inputWidth(inputWidth)
                .buttonWidth(buttonWidth)
                .columns(columns)
                .canCloseWithEscape(canCloseWithEscape)
                .pause(pause);
    }

    public IconChoiceDialogRequest withFilter(String filter) {
        return toBuilder().filter(filter).build();
    }

    public IconChoiceDialogRequest withCurrentIcon(Material currentIcon) {
        return toBuilder().currentIcon(currentIcon).build();
    }

    /**
     * Returns the icons a picker should display under the current filter.
     */
    public List<Material> visibleIcons() {
        // An empty icon list, including one whose entries were all dropped as unusable, falls back
        // to every item material.
        List<Material> source = availableIcons.isEmpty() ? ALL_ICONS : availableIcons;
        // With requireSearch on and no filter text, nothing is listed until the player searches.
        if (waitingForSearch()) {
            return List.of();
        }
        if (filter.isBlank()) {
            return source;
        }
        // A material is kept when the filter text appears in its enum name or in MaterialTypes'
        // search name for it.
        return source.stream()
                .filter(material -> material.name().contains(filter)
                        || MaterialTypes.searchName(material).contains(filter))
                .toList();
    }

    /**
     * True only when a search is required and the filter is blank; a non-blank filter clears the
     * wait.
     */
    public boolean waitingForSearch() {
        return requireSearch && filter.isBlank();
    }

    /**
     * Plain reference comparison, which is exact for enum constants; null matches only if
     * currentIcon were null, which the constructor prevents.
     */
    public boolean isCurrent(Material material) {
        return currentIcon == material;
    }

    public String title() {
        return title;
    }

    public List<String> body() {
        return body;
    }

    public Material currentIcon() {
        return currentIcon;
    }

    public Material defaultIcon() {
        return defaultIcon;
    }

    public List<Material> availableIcons() {
        return availableIcons;
    }

    public String choiceLabel() {
        return choiceLabel;
    }

    public String choiceLabelPlural() {
        return choiceLabelPlural;
    }

    public String filter() {
        return filter;
    }

    public boolean showSearch() {
        return showSearch;
    }

    public boolean showDefault() {
        return showDefault;
    }

    public boolean showBack() {
        return showBack;
    }

    public boolean requireSearch() {
        return requireSearch;
    }

    public int bodyWidth() {
        return bodyWidth;
    }

    public int inputWidth() {
        return inputWidth;
    }

    public int buttonWidth() {
        return buttonWidth;
    }

    public int columns() {
        return columns;
    }

    public boolean canCloseWithEscape() {
        return canCloseWithEscape;
    }

    public boolean pause() {
        return pause;
    }

    /**
     * Turns any collection into a deduplicated list of usable items sorted by display name. Null
     * or empty input gives an empty list, which visibleIcons later reads as "all icons".
     */
    private static List<Material> sanitizeIcons(Collection<Material> icons) {
        if (icons == null || icons.isEmpty()) {
            return List.of();
        }
        // Identity check: passing the ALL_ICONS list itself skips filtering and sorting.
        if (icons == ALL_ICONS) {
            return ALL_ICONS;
        }
        // LinkedHashSet drops duplicates, so [STONE, STONE, DIRT] keeps two entries before
        // sorting.
        Set<Material> sanitized = new LinkedHashSet<>();
        icons.stream()
                .filter(Objects::nonNull)
                .filter(IconChoiceDialogRequest::isUsableIcon)
                .forEach(sanitized::add);
        return sanitized.stream()
                .sorted(Comparator.comparing(MaterialTypes::displayName))
                .toList();
    }

    private static Material iconOr(Material material, Material fallback) {
        return isUsableIcon(material) ? material : fallback;
    }

    /**
     * Rejects null, materials that are not items, and any constant whose name starts with LEGACY_.
     */
    private static boolean isUsableIcon(Material material) {
        return material != null && material.isItem() && !material.name().startsWith("LEGACY_");
    }

    /**
     * Appends "s" to the singular, or to "icon" when the singular is blank, giving "icons".
     */
    private static String pluralLabel(String singular) {
        return DialogValues.orDefault(singular, DEFAULT_CHOICE_LABEL) + "s";
    }

    /**
     * Mutable collector for request values. Its starting values match the defaults the constructor
     * would apply. Setters mostly store what they are given, and build() does the final cleanup.
     */
    public static final class Builder {
        private String title = DEFAULT_TITLE;
        private List<String> body = List.of();
        private Material currentIcon = DEFAULT_ICON;
        private Material defaultIcon = DEFAULT_ICON;
        /**
         * Starts with every item material, so a plain builder().build() offers the full icon set
         * without an explicit list.
         */
        private Collection<Material> availableIcons = MaterialTypes.allItems();
        private String choiceLabel = DEFAULT_CHOICE_LABEL;
        private String choiceLabelPlural = DEFAULT_CHOICE_LABEL_PLURAL;
        private String filter = "";
        private boolean showSearch = true;
        private boolean showDefault = true;
        private boolean showBack = true;
        private boolean requireSearch;
        private int bodyWidth = DEFAULT_BODY_WIDTH;
        private int inputWidth = DEFAULT_INPUT_WIDTH;
        private int buttonWidth = DEFAULT_BUTTON_WIDTH;
        private int columns = DEFAULT_COLUMNS;
        private boolean canCloseWithEscape = true;
        private boolean pause;

        private Builder() {
        }

        public Builder title(String title) {
            // Null or blank resets to the default title, the same rule the constructor applies.
            this.title = title == null || title.isBlank() ? DEFAULT_TITLE : title;
            return this;
        }

        public Builder body(String text) {
            this.body = DialogValues.splitLines(text);
            return this;
        }

        public Builder body(List<String> lines) {
            this.body = DialogValues.sanitizeLines(lines);
            return this;
        }

        public Builder currentIcon(Material currentIcon) {
            this.currentIcon = currentIcon;
            return this;
        }

        public Builder defaultIcon(Material defaultIcon) {
            this.defaultIcon = defaultIcon;
            return this;
        }

        public Builder availableIcons(Collection<Material> availableIcons) {
            // Null is stored as an empty list, which the built request treats as "show all icons".
            this.availableIcons = availableIcons == null ? List.of() : availableIcons;
            return this;
        }

        /**
         * The plural is derived from the resolved singular when not given, so choiceLabels(null,
         * null) yields "icon"/"icons".
         */
        public Builder choiceLabels(String singular, String plural) {
            this.choiceLabel = singular == null || singular.isBlank()
                    ? DEFAULT_CHOICE_LABEL
                    : singular;
            this.choiceLabelPlural = plural == null || plural.isBlank()
                    ? pluralLabel(this.choiceLabel)
                    : plural;
            return this;
        }

        /**
         * Only null is replaced here; normalisation of the text happens at build time.
         */
        public Builder filter(String filter) {
            this.filter = filter == null ? "" : filter;
            return this;
        }

        public Builder showSearch(boolean showSearch) {
            this.showSearch = showSearch;
            return this;
        }

        public Builder showDefault(boolean showDefault) {
            this.showDefault = showDefault;
            return this;
        }

        public Builder showBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public Builder requireSearch(boolean requireSearch) {
            this.requireSearch = requireSearch;
            return this;
        }

        /**
         * Any int is accepted here; non-positive widths are replaced with defaults in the
         * constructor.
         */
        public Builder bodyWidth(int bodyWidth) {
            this.bodyWidth = bodyWidth;
            return this;
        }

        public Builder inputWidth(int inputWidth) {
            this.inputWidth = inputWidth;
            return this;
        }

        public Builder buttonWidth(int buttonWidth) {
            this.buttonWidth = buttonWidth;
            return this;
        }

        public Builder columns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder canCloseWithEscape(boolean canCloseWithEscape) {
            this.canCloseWithEscape = canCloseWithEscape;
            return this;
        }

        public Builder pause(boolean pause) {
            this.pause = pause;
            return this;
        }

        public IconChoiceDialogRequest build() {
            return new IconChoiceDialogRequest(this);
        }
    }
}
