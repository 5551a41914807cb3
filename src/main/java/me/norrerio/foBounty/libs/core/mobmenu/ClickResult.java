package me.norrerio.foBounty.libs.core.mobmenu;

import org.bukkit.entity.EntityType;

/**
 * What a mob menu click did: the action, the mob clicked (for select or toggle), the menu state
 * clicked and the state to show next.
 */
public record ClickResult(ClickAction action, EntityType type, MenuState state, MenuState next) {

    public static ClickResult of(ClickAction action, MenuState state, MenuState next) {
        // No mob; next may differ from the clicked state.
        return new ClickResult(action, null, state, next);
    }

    public static ClickResult of(ClickAction action, MenuState state) {
        // The menu state stays as it is.
        return of(action, state, state);
    }

    public static ClickResult of(MenuState state) {
        return of(ClickAction.NONE, state, state);
    }

    public static ClickResult of(ClickAction action, EntityType type, MenuState state) {
        // Carries the clicked mob; the state does not change.
        return new ClickResult(action, type, state, state);
    }
}
