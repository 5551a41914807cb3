/*
 * Text-input service that never opens a native dialog. Each request goes straight to the supplied
 * TextInputFallback, and the call reports false.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

public final class FallbackDialogInputService implements DialogInputService {
    private final NativeDialogSupport support;
    private final TextInputFallback fallback;

    /**
     * Both arguments are required; a null throws NullPointerException right away rather than when
     * a dialog is first opened.
     */
    public FallbackDialogInputService(NativeDialogSupport support, TextInputFallback fallback) {
        this.support = Objects.requireNonNull(support, "support");
        this.fallback = Objects.requireNonNull(fallback, "fallback");
    }

    @Override
    public NativeDialogSupport support() {
        return support;
    }

    @Override
    public boolean openTextInput(Player player, TextDialogRequest request, Consumer<String> onConfirm, Runnable onCancel) {
        fallback.open(player, request, onConfirm, onCancel);
        return false;
    }
}
