/*
 * Holds everything a toggle menu needs to render: entries, per-key states, cycle order, page,
 * filter, button flags and label text. The Builder normalizes input as it arrives, and the private
 * constructor freezes it into immutable copies and fills blank labels with defaults. Every with
 * method rebuilds through toBuilder, so each change produces a new instance and the old one stays
 * usable. State keys are stored trimmed and lowercased, and NEUTRAL is never stored, so a missing
 * key means NEUTRAL.
 */
package me.norrerio.foBounty.libs.core.toggle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

import me.norrerio.foBounty.libs.core.gui.GuiButtonConfig;

/**
 * Immutable state for a paginated, filterable, three-state selector menu.
 *
 * <p>Mutations return a new instance via
 * {@link #toBuilder()} / {@link #withPage(int)} / {@link #withFilter(String)} /
 * {@link #withState(String, ToggleState)}.
 */
public final class MenuState {
    /** The default cycle: neutral -> enabled -> disabled -> neutral. */
    private static final List<ToggleState> CYCLE_ORDER =
            List.of(ToggleState.NEUTRAL, ToggleState.ENABLED, ToggleState.DISABLED);

    private final String title;
    private final List<MenuEntry> entries;
    private final Map<String, ToggleState> states;
    /**
     * Never empty, because the builder falls back to the default order; nextState relies on that
     * when it calls getFirst.
     */
    private final List<ToggleState> cycle;
    private final int page;
    private final String filter;
    private final boolean showBack;
    private final boolean showSearch;
    private final boolean showClose;
    private final boolean pickMode;
    private final GuiButtonConfig buttons;
    private final String enabledLabel;
    private final String disabledLabel;
    private final String neutralLabel;
    private final String clickHint;
    private final String emptyText;
    private final List<String> emptyLore;
    private final BiFunction<MenuEntry, ToggleState, List<String>> loreProvider;

    /**
     * Runs only from Builder.build, after the builder has already normalized entries, states and
     * cycle.
     */
    private MenuState(Builder builder) {
        this.title = builder.title;
        this.entries = List.copyOf(builder.entries);
        this.states = Map.copyOf(builder.states);
        this.cycle = List.copyOf(builder.cycle);
        // A negative page becomes 0 here; the upper bound is only known at render time, where the
        // renderer clamps it.
        this.page = Math.max(0, builder.page);
        // The builder stores the filter as given; trimming here makes a filter of only spaces
        // count as blank.
        this.filter = trimOrEmpty(builder.filter);
        this.showBack = builder.showBack;
        this.showSearch = builder.showSearch;
        this.showClose = builder.showClose;
        this.pickMode = builder.pickMode;
        this.buttons = Objects.requireNonNullElse(builder.buttons, GuiButtonConfig.defaults());
        // Null or blank labels fall back to defaults and set ones are trimmed, so all three state
        // labels, the click hint and the empty text are non-blank.
        this.enabledLabel = labelOrDefault(builder.enabledLabel, ToggleState.ENABLED.getLabel());
        this.disabledLabel = labelOrDefault(builder.disabledLabel, ToggleState.DISABLED.getLabel());
        this.neutralLabel = labelOrDefault(builder.neutralLabel, ToggleState.NEUTRAL.getLabel());
        this.clickHint = labelOrDefault(builder.clickHint, "Click to cycle state.");
        this.emptyText = labelOrDefault(builder.emptyText, "No Entries");
        // List.copyOf rejects null elements, so emptyLore must not contain null lines.
        this.emptyLore = List.copyOf(builder.emptyLore);
        this.loreProvider = builder.loreProvider;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        // Picker mode goes first: turning it on sets the world title and search flag, which the
        // state's own values then replace.
        return builder()
                .setPickMode(pickMode)
                .title(title)
                .entries(entries)
                .states(states)
                .cycle(cycle)
                .page(page)
                .filter(filter)
                .showBack(showBack)
                .showSearch(showSearch)
                .showClose(showClose)
                .buttons(buttons)
                .enabledLabel(enabledLabel)
                .disabledLabel(disabledLabel)
                .neutralLabel(neutralLabel)
                .clickHint(clickHint)
                .emptyText(emptyText)
                .emptyLore(emptyLore)
                .loreProvider(loreProvider);
    }

    /** A copy of this state at a different page (caller clamps). */
    public MenuState withPage(int newPage) {
        // Only the lower bound is enforced, by the constructor; a page past the last one is kept
        // as given.
        return toBuilder().page(newPage).build();
    }

    /** A copy of this state with a new filter (resets to page 0). */
    public MenuState withFilter(String newFilter) {
        // The page is set after the filter so a new search always opens on page 0, since the old
        // page may not exist in the new filtered list.
        return toBuilder().filter(newFilter).page(0).build();
    }

    /** A copy of this state with one entry's state changed. */
    public MenuState withState(String key, ToggleState newState) {
        // Goes through Builder.state, so a NEUTRAL newState removes the key's override rather than
        // storing it.
        return toBuilder().state(key, newState).build();
    }

    /** The state for {@code key}, defaulting to {@link ToggleState#NEUTRAL}. */
    public ToggleState stateOf(String key) {
        // The key is normalized the same way stored keys are, so "World" and " world" read the
        // same state.
        return states.getOrDefault(normalizeKey(key), ToggleState.NEUTRAL);
    }

    /**
     * The state an entry cycles to from {@code current} — the next slot in this
     * menu's cycle order, wrapping. A {@code current} that isn't part of the cycle
     * restarts at the first slot.
     */
    public ToggleState nextState(ToggleState current) {
        ToggleState state = current == null ? ToggleState.NEUTRAL : current;
        // With the default cycle NEUTRAL at index 0 moves to ENABLED, and DISABLED at index 2
        // wraps to (2+1)%3 = 0, NEUTRAL; with a custom cycle of ENABLED, DISABLED, a NEUTRAL entry
        // is not found and restarts at ENABLED.
        int index = cycle.indexOf(state);
        if (index < 0) {
            return cycle.getFirst();
        }
        return cycle.get((index + 1) % cycle.size());
    }

    /**
     * Display label for a state, overridable per menu; defaults come from
     * {@link ToggleState#getLabel()}.
     */
    public String labelFor(ToggleState state) {
        // A null state is read as NEUTRAL before the switch.
        return switch (state == null ? ToggleState.NEUTRAL : state) {
            case ENABLED -> enabledLabel;
            case DISABLED -> disabledLabel;
            case NEUTRAL -> neutralLabel;
        };
    }

    public String title() {
        return title;
    }

    public List<MenuEntry> entries() {
        return entries;
    }

    public Map<String, ToggleState> states() {
        return states;
    }

    public List<ToggleState> cycle() {
        return cycle;
    }

    public int page() {
        return page;
    }

    public String filter() {
        return filter;
    }

    public boolean showBack() {
        return showBack;
    }

    public boolean showSearch() {
        return showSearch;
    }

    /** Whether this menu was built in picker mode (world-selector title, search shown). */
    public boolean isPickMode() {
        return pickMode;
    }

    @Deprecated
    public boolean showClose() {
        return showClose;
    }

    public String clickHint() {
        return clickHint;
    }

    public GuiButtonConfig buttons() {
        return buttons;
    }

    public String emptyText() {
        return emptyText;
    }

    public List<String> emptyLore() {
        return emptyLore;
    }

    public BiFunction<MenuEntry, ToggleState, List<String>> loreProvider() {
        return loreProvider;
    }

    /** Normalized form used to compare entry/state keys (trimmed, lowercased). */
    static String normalizeKey(String value) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale; the renderer's
        // filter compares text in this same form.
        return trimOrEmpty(value).toLowerCase(Locale.ROOT);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private static String labelOrDefault(String label, String fallback) {
        return label == null || label.isBlank() ? fallback : label.trim();
    }

    public static final class Builder {
        /**
         * Defaults: titled "Selector", back and search shown, the default cycle, no entries or
         * states, and a lore provider that adds nothing.
         */
        private String title = "Selector";
        private List<MenuEntry> entries = List.of();
        private Map<String, ToggleState> states = Map.of();
        private List<ToggleState> cycle = CYCLE_ORDER;
        private int page;
        private String filter = "";
        private boolean showBack = true;
        private boolean showSearch = true;
        private boolean showClose;
        private boolean pickMode;
        private GuiButtonConfig buttons = GuiButtonConfig.defaults();
        private String enabledLabel = ToggleState.ENABLED.getLabel();
        private String disabledLabel = ToggleState.DISABLED.getLabel();
        private String neutralLabel = ToggleState.NEUTRAL.getLabel();
        private String clickHint = "Click to cycle state.";
        private String emptyText = "No Entries";
        private List<String> emptyLore = List.of("Nothing is available here.");
        private BiFunction<MenuEntry, ToggleState, List<String>> loreProvider = (entry, state) -> List.of();

        private Builder() {
        }

        public Builder title(String title) {
            // A null or blank title falls back to "Selector"; a non-blank one is kept untrimmed.
            this.title = title == null || title.isBlank() ? "Selector" : title;
            return this;
        }

        /**
         * Replaces the entries, de-duplicating keys case-insensitively
         * (first spelling wins) and dropping nulls.
         */
        public Builder entries(Collection<MenuEntry> entries) {
            // A null or empty collection clears the entries rather than keeping earlier ones.
            if (entries == null || entries.isEmpty()) {
                this.entries = List.of();
                return this;
            }
            // Keys are compared trimmed and lowercased, and the LinkedHashMap keeps input order,
            // so "World" followed by " world " keeps only "World" in first position; unlike
            // Entries.build, nothing is sorted here.
            Map<String, MenuEntry> byKey = new LinkedHashMap<>();
            for (MenuEntry entry : entries) {
                if (entry == null) {
                    continue;
                }
                byKey.putIfAbsent(normalizeKey(entry.key()), entry);
            }
            this.entries = List.copyOf(byKey.values());
            return this;
        }

        /** Bulk-seeds states; blank keys and neutral states are dropped as defaults. */
        public Builder states(Map<String, ToggleState> states) {
            if (states == null || states.isEmpty()) {
                this.states = Map.of();
                return this;
            }
            // When two keys normalize alike, the one iterated later decides: a later ENABLED
            // overwrites, a later NEUTRAL removes the earlier override.
            Map<String, ToggleState> normalized = new LinkedHashMap<>();
            for (Map.Entry<String, ToggleState> entry : states.entrySet()) {
                putState(normalized, entry.getKey(), entry.getValue());
            }
            this.states = Map.copyOf(normalized);
            return this;
        }

        /** Incremental state set; {@code NEUTRAL} clears the override. */
        public Builder state(String key, ToggleState state) {
            // The stored map is immutable, so it is copied, changed and frozen again on each call.
            Map<String, ToggleState> normalized = new LinkedHashMap<>(this.states);
            putState(normalized, key, state);
            this.states = Map.copyOf(normalized);
            return this;
        }

        /** A custom cycle order; falls back to neutral -> enabled -> disabled when null/empty. */
        public Builder cycle(Collection<ToggleState> cycle) {
            if (cycle == null || cycle.isEmpty()) {
                this.cycle = CYCLE_ORDER;
                return this;
            }
            // Duplicates are dropped keeping first position, so ENABLED, DISABLED, ENABLED becomes
            // ENABLED, DISABLED; an input of only nulls falls back to the default order.
            Set<ToggleState> ordered = new LinkedHashSet<>();
            for (ToggleState state : cycle) {
                if (state != null) {
                    ordered.add(state);
                }
            }
            this.cycle = ordered.isEmpty() ? CYCLE_ORDER : List.copyOf(ordered);
            return this;
        }

        public Builder page(int page) {
            // Negative values are accepted here and raised to 0 at build.
            this.page = page;
            return this;
        }

        public Builder filter(String filter) {
            // Stored untrimmed; the constructor trims it.
            this.filter = filter == null ? "" : filter;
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

        /**
         * Turns picker mode on; see {@link #setPickMode(boolean)}.
         *
         * @return this builder
         */
        public Builder asPicker() {
            return setPickMode(true);
        }

        /**
         * Sets picker mode. Turning it on also switches the title to
         * {@link WorldEntries#getTitle()} and shows the search button, overriding
         * anything set earlier on this builder.
         */
        public Builder setPickMode(boolean pickMode) {
            // Turning picker mode off changes only the flag and leaves the title and search
            // setting as they are.
            this.pickMode = pickMode;
            if (pickMode) {
                this.title = WorldEntries.getTitle();
                this.showSearch = true;
            }
            return this;
        }

        @Deprecated
        public Builder showClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder buttons(GuiButtonConfig buttons) {
            // A null config resets to the defaults, so a state always has a button config to draw
            // from.
            this.buttons = buttons == null ? GuiButtonConfig.defaults() : buttons;
            return this;
        }

        public Builder enabledLabel(String label) {
            this.enabledLabel = label;
            return this;
        }

        public Builder disabledLabel(String label) {
            this.disabledLabel = label;
            return this;
        }

        public Builder neutralLabel(String label) {
            this.neutralLabel = label;
            return this;
        }

        public Builder clickHint(String clickHint) {
            this.clickHint = clickHint;
            return this;
        }

        public Builder emptyText(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        public Builder emptyLore(Collection<String> emptyLore) {
            // Copies the given lines, so later changes to the caller's collection do not reach the
            // builder.
            this.emptyLore = emptyLore == null ? List.of() : new ArrayList<>(emptyLore);
            return this;
        }

        public Builder loreProvider(BiFunction<MenuEntry, ToggleState, List<String>> loreProvider) {
            // A null provider becomes one that returns no lines, so the renderer can always call
            // it.
            this.loreProvider = loreProvider == null ? (entry, state) -> List.of() : loreProvider;
            return this;
        }

        public MenuState build() {
            return new MenuState(this);
        }

        private static void putState(Map<String, ToggleState> target, String key, ToggleState state) {
            // Keys blank after trimming are ignored, and a null or NEUTRAL state removes the key,
            // which keeps NEUTRAL out of the map.
            String normalized = normalizeKey(key);
            if (normalized.isBlank()) {
                return;
            }
            if (state == null || state == ToggleState.NEUTRAL) {
                target.remove(normalized);
            } else {
                target.put(normalized, state);
            }
        }
    }
}
