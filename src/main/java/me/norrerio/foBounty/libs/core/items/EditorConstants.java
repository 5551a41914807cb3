/*
 * Shared identifiers and slot numbers for the editor menus.
 */
package me.norrerio.foBounty.libs.core.items;

public final class EditorConstants {
	public static final String EDITOR_ID = "editor";
	public static final String CANCEL_ID = "cancel";
	/**
	 * Slot 49 is 5*9+4, the middle of the bottom row in a six-row inventory.
	 */
	public static final int CENTER_SLOT = 49;
	@Deprecated
	public static final int NO_SLOT = -1;
	public static final int SMALL_GUI_ROWS = 3;
	public static final int SLOT_ELEVEN = 11;
	public static final int SLOT_FIFTEEN = 15;

	private EditorConstants() {
	}
}
