package me.norrerio.foBounty.libs.core.dialog;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

/**
 * Text-input abstraction with a chat fallback. Returns true when a native
 * dialog was opened immediately; false when an alternate input flow started.
 */
public interface DialogInputService {
    /**
     * Support descriptor that callers query to decide between native dialogs and the fallback.
     */
    NativeDialogSupport support();

    boolean openTextInput(
            Player player,
            TextDialogRequest request,
            Consumer<String> callback,
            Runnable cancel
    );
}
