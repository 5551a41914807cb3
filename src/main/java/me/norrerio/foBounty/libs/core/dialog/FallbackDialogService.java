/*
 * Dialog service that sends each request to a non-native handler, one per dialog kind, instead of
 * opening a native screen. Each open method hands its arguments to the matching fallback and
 * returns false. Icon-choice requests are normalised first, so the handler gets a concrete
 * request. NativeDialogSupport is held only to be reported back through support().
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class FallbackDialogService implements DialogService {
    private final NativeDialogSupport support;
    private final NoticeFallback noticeFallback;
    private final ConfirmationFallback confirmationFallback;
    private final TextInputFallback textInputFallback;
    private final IconChoiceFallback iconChoiceFallback;

    public FallbackDialogService(NativeDialogSupport support, NoticeFallback noticeFallback,
            ConfirmationFallback confirmationFallback, TextInputFallback textInputFallback) {
        // Without an icon-choice handler, an icon-choice request simply runs onCancel when one is
        // given. onConfirm is never called, so no icon can be picked this way.
        this(support, noticeFallback, confirmationFallback, textInputFallback, (player, request, onConfirm, onCancel) -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
    }

    public FallbackDialogService(NativeDialogSupport support, NoticeFallback noticeFallback,
            ConfirmationFallback confirmationFallback, TextInputFallback textInputFallback,
            IconChoiceFallback iconChoiceFallback) {
        this.support = Objects.requireNonNull(support, "support");
        this.noticeFallback = Objects.requireNonNull(noticeFallback, "noticeFallback");
        this.confirmationFallback = Objects.requireNonNull(confirmationFallback, "confirmationFallback");
        this.textInputFallback = Objects.requireNonNull(textInputFallback, "textInputFallback");
        this.iconChoiceFallback = Objects.requireNonNull(iconChoiceFallback, "iconChoiceFallback");
    }

    @Override
    public NativeDialogSupport support() {
        return support;
    }

    @Override
    public boolean openNotice(Player player, NoticeDialogRequest request, Runnable onClose) {
        noticeFallback.open(player, request, onClose);
        return false;
    }

    @Override
    public boolean openConfirmation(Player player, ConfirmationDialogRequest request, Runnable onConfirm, Runnable onCancel) {
        confirmationFallback.open(player, request, onConfirm, onCancel);
        return false;
    }

    @Override
    public boolean openTextInput(Player player, TextDialogRequest request, Consumer<String> onConfirm, Runnable onCancel) {
        textInputFallback.open(player, request, onConfirm, onCancel);
        return false;
    }

    @Override
    public boolean openIconChoice(Player player, IconChoiceDialogRequest request, Consumer<Material> onConfirm,
            Runnable onCancel) {
        // A null request becomes the all-defaults request. Otherwise normalized() fills an empty
        // icon list with MaterialTypes.allItems(), so the handler never sees an empty
        // availableIcons.
        iconChoiceFallback.open(player, request == null ? IconChoiceDialogRequest.create() : request.normalized(),
                onConfirm, onCancel);
        return false;
    }
}
