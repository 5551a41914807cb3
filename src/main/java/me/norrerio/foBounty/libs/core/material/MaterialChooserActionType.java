/*
 * Actions a chooser click can resolve to; CLOSE is deprecated.
 */
package me.norrerio.foBounty.libs.core.material;

public enum MaterialChooserActionType {
  NONE,
  PREVIOUS_PAGE,
  NEXT_PAGE,
  SEARCH,
  CLEAR_SEARCH,
  BACK,
  @Deprecated
  CLOSE,
  SELECT,
  TOGGLE
}
