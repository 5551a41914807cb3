package me.norrerio.foBounty.libs.core.items;

/**
 * A question asked in chat; typing the cancel word cancels it.
 */
public record ChatPrompt(String title, String description, String initialValue, String cancelWord) {
}
