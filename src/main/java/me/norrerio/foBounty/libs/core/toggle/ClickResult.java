package me.norrerio.foBounty.libs.core.toggle;

/**
 * What a toggle menu click did: the action, the entry and its states before and after (for a
 * toggle), the menu state clicked and the state to show next.
 */
public record ClickResult(ButtonAction action, MenuEntry entry, ToggleState before, ToggleState after, MenuState state, MenuState next) {

    public static ClickResult of(ButtonAction action, MenuState state, MenuState next) {
        // entry, before and after stay null for clicks that are not toggles.
        return new ClickResult(action, null, null, null, state, next);
    }

    /** The state stays as it is. */
    public static ClickResult of(ButtonAction action, MenuState state) {
        return of(action, state, state);
    }

    /** A click that does nothing. */
    public static ClickResult of(MenuState state) {
        return of(ButtonAction.NONE, state, state);
    }

    public static ClickResult of(MenuEntry entry, ToggleState before, ToggleState after, MenuState state, MenuState next) {
        // Always a TOGGLE action; before and after hold the entry's state change.
        return new ClickResult(ButtonAction.TOGGLE, entry, before, after, state, next);
    }
}
