package me.norrerio.foBounty.libs.core.items;

/**
 * One value a cycling setting can take, and how it is shown.
 */
public record CycleOption(String value, String label) {
}
