/*
 * Callback contract for showing an icon picker without a native dialog, reporting the chosen
 * material.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

@FunctionalInterface
public interface IconChoiceFallback {
    void open(Player player, IconChoiceDialogRequest request, Consumer<Material> onConfirm, Runnable onCancel);
}
