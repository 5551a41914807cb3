package me.norrerio.foBounty.libs.core.mobmenu;

/**
 * Semantic result returned when a menu slot is clicked.
 */
public enum ClickAction {
    NONE,
    SELECT,
    TOGGLE,
    PREVIOUS_PAGE,
    NEXT_PAGE,
    SEARCH,
    CLEAR_SEARCH,
    BACK,

    /**
     * Deprecated; the mob menu never returns this action.
     */
    @Deprecated
    CLOSE;

    /**
     * Returns a fresh array each call, so callers can change it without affecting the constants.
     */
    public static ClickAction[] copyValues() {
        return values().clone();
    }

    public static ClickAction fromName(String name) {
        return valueOf(name);
    }
}
