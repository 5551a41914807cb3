/*
 * Holds one immutable snapshot of a mob menu: title, selection mode, page, search filter,
 * candidate mobs, selected mobs, which control buttons show, button config and an extra-lore
 * function. Instances come only from Builder, whose setters replace null or blank input with
 * defaults; the private constructor then normalizes the filter, floors the page at zero and takes
 * immutable copies. Every change goes through toBuilder and the with* methods, each returning a
 * new instance, so a state stored in an open menu's holder is not altered by a later click.
 */
package me.norrerio.foBounty.libs.core.mobmenu;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import me.norrerio.foBounty.libs.core.gui.GuiButtonConfig;

import org.bukkit.entity.EntityType;

/**
 * Immutable description of a mob menu.
 */
public final class MenuState {
    private final String title;
    private final SelectionMode mode;
    private final int page;
    /**
     * Stored already normalized, e.g. " zombie villager" becomes "ZOMBIE_VILLAGER", so filter()
     * does not return the raw text as typed.
     */
    private final String filter;
    /**
     * Only non-null, living, non-player, distinct types reach here, since the builder default is
     * already eligible and Builder.mobs filters any other input; MobMenus re-sorts the list when
     * rendering.
     */
    private final List<EntityType> mobs;
    private final Set<EntityType> selected;
    private final boolean showBack;
    private final boolean showSearch;
    private final boolean showClose;
    private final GuiButtonConfig buttons;
    /**
     * Never null: the builder substitutes a function returning an empty list.
     */
    private final Function<EntityType, List<String>> extraLore;

    private MenuState(Builder builder) {
        this.title = builder.title;
        this.mode = builder.mode;
        // Only the lower bound is applied here because the page count depends on the filtered
        // list; MobMenus.build clamps the upper end, e.g. page 7 with 30 matches becomes (30 - 1)
        // / 21 = 1.
        this.page = Math.max(0, builder.page);
        this.filter = MobTypes.normalizeKey(builder.filter);
        // List.copyOf and Set.copyOf give immutable copies and throw on null elements, which the
        // builder has already removed.
        this.mobs = List.copyOf(builder.mobs);
        this.selected = Set.copyOf(builder.selected);
        this.showBack = builder.showBack;
        this.showSearch = builder.showSearch;
        this.showClose = builder.showClose;
        this.buttons = Objects.requireNonNullElse(builder.buttons, GuiButtonConfig.defaults());
        this.extraLore = builder.extraLore;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Replaces an empty mob list with every eligible mob, so a state built from null or an
     * all-ineligible collection still lists mobs; a non-empty list is kept as is.
     */
    public MenuState withDefaults() {
        Builder copy = toBuilder();
        if (copy.mobs.isEmpty()) copy.mobs(MobMenus.getAllMobs());
        return copy.build();
    }

    /**
     * Copies every field into a fresh builder; the filter passes through normalizeKey again, which
     * leaves a normalized value unchanged. A field added to MenuState must also be copied here, or
     * each with* call resets it to its builder default.
     */
    public Builder toBuilder() {
        return builder()
                .title(title)
                .mode(mode)
                .page(page)
                .filter(filter)
                .mobs(mobs)
                .selected(selected)
                .showBack(showBack)
                .showSearch(showSearch)
                .showClose(showClose)
                .buttons(buttons)
                .extraLore(extraLore);
    }

    public MenuState withPage(int page) {
        return toBuilder().page(page).build();
    }

    /**
     * Resets to page 0 because the old page index may lie past the end of the newly filtered list.
     */
    public MenuState withFilter(String filter) {
        return toBuilder().filter(filter).page(0).build();
    }

    /**
     * Goes through Builder.selected, so null or empty gives an empty set and null elements are
     * dropped.
     */
    public MenuState withSelected(Collection<EntityType> selected) {
        return toBuilder().selected(selected).build();
    }

    public boolean isSelected(EntityType type) {
        return selected.contains(type);
    }

    public String title() {
        return title;
    }

    public SelectionMode getMode() {
        return mode;
    }

    public int page() {
        return page;
    }

    public String filter() {
        return filter;
    }

    public List<EntityType> getMobs() {
        return mobs;
    }

    public Set<EntityType> getSelected() {
        return selected;
    }

    public boolean showBack() {
        return showBack;
    }

    public boolean showSearch() {
        return showSearch;
    }

    /** Deprecated; the mob menu never renders a close button. */
    @Deprecated
    public boolean showClose() {
        return showClose;
    }

    public Function<EntityType, List<String>> extraLore() {
        return extraLore;
    }

    public GuiButtonConfig buttons() {
        return buttons;
    }

    public static final class Builder {
        private String title = "Mobs";
        private SelectionMode mode = SelectionMode.MULTI_TOGGLE;
        private int page = 0;
        private String filter = "";
        /**
         * Defaults to all eligible mobs, a list that is already immutable and sorted.
         */
        private List<EntityType> mobs = MobMenus.getAllMobs();
        private Set<EntityType> selected = Set.of();
        private boolean showBack = true;
        private boolean showSearch = true;
        private boolean showClose = false;
        private GuiButtonConfig buttons = GuiButtonConfig.defaults();
        /**
         * Default lore function adds nothing to any mob item.
         */
        private Function<EntityType, List<String>> extraLore = ignored -> List.of();

        private Builder() {
        }

        public Builder title(String title) {
            this.title = title == null || title.isBlank() ? "Mobs" : title;
            return this;
        }

        public Builder mode(SelectionMode mode) {
            this.mode = Objects.requireNonNullElse(mode, SelectionMode.MULTI_TOGGLE);
            return this;
        }

        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public Builder filter(String filter) {
            this.filter = filter == null ? "" : filter;
            return this;
        }

        public Builder mobs(Collection<EntityType> mobs) {
            // Drops null, non-living and player types and duplicates, keeping first-seen order;
            // null gives an empty list, which withDefaults later replaces with all mobs.
            this.mobs = mobs == null ? List.of() : mobs.stream()
                    .filter(Objects::nonNull)
                    .filter(EntityType::isAlive)
                    .filter(type -> type != EntityType.PLAYER)
                    .distinct()
                    .toList();
            return this;
        }

        public Builder selected(Collection<EntityType> selected) {
            if (selected == null || selected.isEmpty()) {
                this.selected = Set.of();
            } else {
                // Nulls are filtered out before adding because EnumSet.add rejects null; the
                // result is then frozen with Set.copyOf.
                EnumSet<EntityType> result = EnumSet.noneOf(EntityType.class);
                selected.stream().filter(Objects::nonNull).forEach(result::add);
                this.selected = Set.copyOf(result);
            }
            return this;
        }

        public Builder showBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public Builder showSearch(boolean showSearch) {
            this.showSearch = showSearch;
            return this;
        }

        /** Deprecated; the mob menu ignores this setting. */
        @Deprecated
        public Builder showClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder buttons(GuiButtonConfig buttons) {
            this.buttons = buttons == null ? GuiButtonConfig.defaults() : buttons;
            return this;
        }

        public Builder extraLore(Function<EntityType, List<String>> extraLore) {
            this.extraLore = extraLore == null ? ignored -> List.of() : extraLore;
            return this;
        }

        public MenuState build() {
            return new MenuState(this);
        }
    }
}
