/*
 * Converts between enabled/disabled key lists and per-key ToggleState values. Every key goes
 * through MenuState.normalizeKey before it is stored or compared. buildStateMap keeps insertion
 * order, resolveState answers for one key without building a map, and keysWithState reads states
 * back out of a MenuState.
 */
package me.norrerio.foBounty.libs.core.toggle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ToggleStates {
    private ToggleStates() {
    }

    public static Map<String, ToggleState> buildStateMap(Collection<String> enabledKeys, Collection<String> disabledKeys) {
        Map<String, ToggleState> states = new LinkedHashMap<>();
        putStateKeys(states, enabledKeys, ToggleState.ENABLED);
        // Disabled keys are written second, so a key in both lists ends as DISABLED, which matches
        // resolveState checking disabled first.
        putStateKeys(states, disabledKeys, ToggleState.DISABLED);
        return states;
    }

    public static List<String> listEnabledKeys(MenuState menuState) {
        return keysWithState(menuState, ToggleState.ENABLED);
    }

    public static List<String> listDisabledKeys(MenuState menuState) {
        return keysWithState(menuState, ToggleState.DISABLED);
    }

    public static List<String> keysWithState(MenuState menuState, ToggleState state) {
        if (menuState == null || state == null) {
            return List.of();
        }
        // Keeps the order of menuState.entries(); the list from toList() is unmodifiable.
        return menuState.entries().stream()
                .filter(entry -> menuState.stateOf(entry.key()) == state)
                .map(MenuEntry::key)
                .toList();
    }

    public static ToggleState resolveState(String key, Collection<String> enabledKeys, Collection<String> disabledKeys) {
        String normalized = MenuState.normalizeKey(key);
        if (containsNormalized(disabledKeys, normalized)) {
            return ToggleState.DISABLED;
        }
        if (containsNormalized(enabledKeys, normalized)) {
            return ToggleState.ENABLED;
        }
        // A key found in neither list is NEUTRAL.
        return ToggleState.NEUTRAL;
    }

    private static void putStateKeys(Map<String, ToggleState> states, Collection<String> keys, ToggleState state) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String key : keys) {
            String normalized = MenuState.normalizeKey(key);
            // A key that normalizes to blank is skipped instead of being stored.
            if (!normalized.isBlank()) {
                states.put(normalized, state);
            }
        }
    }

    private static boolean containsNormalized(Collection<String> keys, String normalizedKey) {
        // A blank key never matches, even if a listed key also normalizes to blank.
        if (keys == null || keys.isEmpty() || normalizedKey.isBlank()) {
            return false;
        }
        for (String key : keys) {
            if (MenuState.normalizeKey(key).equals(normalizedKey)) {
                return true;
            }
        }
        return false;
    }
}
