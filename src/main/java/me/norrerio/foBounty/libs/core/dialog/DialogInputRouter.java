/*
 * Chooses between two text-input services on each call. The preferred service is used when its
 * support reports native dialogs as usable or when no fallback was given; otherwise the fallback
 * is used. Support is always reported from the preferred service, and the fallback may be null.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

public final class DialogInputRouter implements DialogInputService {
    private final DialogInputService preferred;
    private final DialogInputService fallback;

    private DialogInputRouter(DialogInputService preferred, DialogInputService fallback) {
        this.preferred = Objects.requireNonNull(preferred, "preferred");
        this.fallback = fallback;
    }

    public static DialogInputRouter of(DialogInputService preferred, DialogInputService fallback) {
        return new DialogInputRouter(preferred, fallback);
    }

    @Override
    public NativeDialogSupport support() {
        return this.preferred.support();
    }

    @Override
    public boolean openTextInput(
            Player player,
            TextDialogRequest request,
            Consumer<String> callback,
            Runnable cancel
    ) {
        // Checked on every call, so a changed support answer takes effect on the next request
        // without rebuilding the router.
        DialogInputService target = this.preferred.support().canUseNativeDialogs() || this.fallback == null
                ? this.preferred
                : this.fallback;
        return target.openTextInput(player, request, callback, cancel);
    }
}
