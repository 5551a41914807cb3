/*
 * Kinds of editor button: a plain action, a toggle, or a number.
 */
package me.norrerio.foBounty.libs.core.items;

public enum ButtonType {
    ACTION,
    BOOLEAN,
    INTEGER
}
