package me.norrerio.foBounty.libs.core.material;

/**
 * Chooser mode. It decides whether a click selects or toggles, and how the state is labeled.
 */
public enum MaterialChooserMode {
  /** Allows one material to be selected. */
  SINGLE_SELECT,
  /** Allows materials to be toggled on or off. */
  MULTI_TOGGLE,
  /** Allows selected materials to be disabled or enabled. */
  DISABLED_TOGGLE;

  /** Returns the item name color for a selection state. */
  public String nameColor(boolean selected) {
    // In DISABLED_TOGGLE, "selected" means disabled, so its colors are inverted: selected is red
    // and unselected is green.
    return switch (this) {
      case SINGLE_SELECT, MULTI_TOGGLE -> selected ? "#3ecf8e" : "#a7b8b0";
      case DISABLED_TOGGLE -> selected ? "#ff5d73" : "#3ecf8e";
    };
  }

  /** Returns the lore text describing a selection state. */
  public String stateText(boolean selected) {
    // The wording follows the same meaning of selected as nameColor.
    return switch (this) {
      case SINGLE_SELECT -> selected ? "#3ecf8eSelected" : "#a7b8b0Not selected";
      case MULTI_TOGGLE -> selected ? "#3ecf8eEnabled" : "#a7b8b0Not enabled";
      case DISABLED_TOGGLE -> selected ? "#ff5d73Disabled" : "#3ecf8eAllowed";
    };
  }

  /** Returns the lore text describing what happens when a material is clicked. */
  public String clickHint() {
    return switch (this) {
      case SINGLE_SELECT -> "Click to choose this material.";
      case MULTI_TOGGLE, DISABLED_TOGGLE -> "Click to toggle this material.";
    };
  }
}
