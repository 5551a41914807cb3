package me.norrerio.foBounty.libs.core.toggle;

/**
 * The kind of action a click on a menu slot resolves to.
 */
public enum ButtonAction {
    /** No action. */
    NONE,

    /** An entry's state was cycled. */
    TOGGLE,

    /** Moves to the previous list page. */
    PREVIOUS_PAGE,

    /** Moves to the next list page. */
    NEXT_PAGE,

    /** The search button was clicked. */
    SEARCH,

    /** Clears the current list filter and returns the menu to page one. */
    CLEAR_SEARCH,

    /** The back button was clicked. */
    BACK,

    @Deprecated
    CLOSE;

    public static ButtonAction[] valuesCopy() {
        // A clone is returned so callers cannot alter the shared result of values().
        return values().clone();
    }

    public static ButtonAction fromName(String name) {
        // An unknown or null name throws, just as Enum.valueOf does.
        return Enum.valueOf(ButtonAction.class, name);
    }
}
