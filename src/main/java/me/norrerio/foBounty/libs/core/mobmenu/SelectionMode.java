package me.norrerio.foBounty.libs.core.mobmenu;

/**
 * Selection style of a mob menu; decides item colours, state text and the click action.
 */
public enum SelectionMode {
    /** Clicking a mob chooses it. */
    SINGLE_SELECT,

    /** Clicking a mob toggles it as enabled. */
    MULTI_TOGGLE,

    /** Clicking a mob toggles it as disabled. */
    DISABLED_TOGGLE;

    /**
     * A fresh array each call, so callers can change it.
     */
    public static SelectionMode[] copyValues() {
        return values().clone();
    }

    public static SelectionMode fromName(String name) {
        return valueOf(name);
    }

    public String nameColor(boolean selected) {
        return switch (this) {
            // Picked and unpicked mobs get different shades of green in these modes.
            case SINGLE_SELECT, MULTI_TOGGLE -> selected ? "#3ecf8e" : "#03fc88";
            // In this mode "selected" means disabled, so the selected colour is red and unselected
            // mobs show as allowed.
            case DISABLED_TOGGLE -> selected ? "#ff5d73" : "#3ecf8e";
        };
    }

    public String stateText(boolean selected) {
        return switch (this) {
            case SINGLE_SELECT -> selected ? "#3ecf8eSelected" : "#a7b8b0Not selected";
            case MULTI_TOGGLE -> selected ? "#3ecf8eEnabled" : "#a7b8b0Not enabled";
            // The colour code is a prefix of the returned text; callers add their own prefix and
            // colour the whole line.
            case DISABLED_TOGGLE -> selected ? "#ff5d73Disabled" : "#3ecf8eAllowed";
        };
    }

    public String clickHint() {
        return switch (this) {
            case SINGLE_SELECT -> "Click to choose this mob.";
            case MULTI_TOGGLE, DISABLED_TOGGLE -> "Click to toggle this mob.";
        };
    }
}
