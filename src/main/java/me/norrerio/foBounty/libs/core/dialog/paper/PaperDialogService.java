/*
 * Turns the shared dialog requests into Paper dialogs. Every open goes through show, which builds
 * the dialog lazily inside a try block. When native dialogs cannot be used, or when building or
 * showing throws, show hands the same request to the fallback service. Buttons are wired through
 * action, which accepts clicks only from the prompted player and runs the handler through the
 * scheduler. The icon picker rebuilds itself on search by calling openIconChoice again with the
 * new filter.
 */
package me.norrerio.foBounty.libs.core.dialog.paper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import me.norrerio.foBounty.libs.core.dialog.ConfirmationDialogRequest;
import me.norrerio.foBounty.libs.core.dialog.DialogButton;
import me.norrerio.foBounty.libs.core.dialog.DialogIconSprites;
import me.norrerio.foBounty.libs.core.dialog.DialogService;
import me.norrerio.foBounty.libs.core.dialog.IconChoiceDialogRequest;
import me.norrerio.foBounty.libs.core.dialog.NativeDialogSupport;
import me.norrerio.foBounty.libs.core.dialog.NoticeDialogRequest;
import me.norrerio.foBounty.libs.core.dialog.TextDialogRequest;
import me.norrerio.foBounty.libs.core.material.MaterialTypes;
import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;
import me.norrerio.foBounty.libs.core.text.FoText;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.object.ObjectContents;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shows requests as Paper native dialogs. When a dialog cannot be built, native dialogs are
 * marked off for the session and the request goes to the fallback.
 */
public final class PaperDialogService implements DialogService {
    /**
     * The text input is registered and read back under this key, so both uses must match.
     */
    private static final String TEXT_KEY = "value";
    private static final String SEARCH_KEY = "search";
    /**
     * Each click callback runs at most once and expires after five minutes, so a second or late
     * click on the same button does nothing.
     */
    private static final ClickCallback.Options CALLBACK_OPTIONS = ClickCallback.Options.builder()
            .uses(1)
            .lifetime(Duration.ofMinutes(5))
            .build();

    private final JavaPlugin plugin;
    private final NativeDialogSupport support;
    private final DialogService fallback;
    private final FoScheduler scheduler;

    /**
     * All four parts are required; a null fails here rather than at the first dialog.
     */
    public PaperDialogService(JavaPlugin plugin, NativeDialogSupport support, DialogService fallback, FoScheduler scheduler) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.support = Objects.requireNonNull(support, "support");
        this.fallback = Objects.requireNonNull(fallback, "fallback");
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
    }

    @Override
    public NativeDialogSupport support() {
        return support;
    }

    @Override
    public boolean openNotice(Player player, NoticeDialogRequest request, Runnable ok) {
        // The dialog is created inside the supplier so that a build failure is caught by show.
        // Notices always pass pause as true.
        return show(player, "notice", () -> Dialog.create(factory -> factory.empty()
                .base(base(request.title(), request.body(), request.bodyWidth(), request.canCloseWithEscape(), true, List.of()))
                .type(DialogType.notice(button(player, request.button(), view -> run(ok))))),
                () -> fallback.openNotice(player, request, ok));
    }

    @Override
    public boolean openConfirmation(Player player, ConfirmationDialogRequest request, Runnable confirm, Runnable cancel) {
        // Null confirm or cancel handlers are allowed; run skips them.
        return show(player, "confirmation", () -> Dialog.create(factory -> factory.empty()
                .base(base(request.title(), request.body(), request.bodyWidth(), request.canCloseWithEscape(), true, List.of()))
                .type(DialogType.confirmation(
                        button(player, request.confirmButton(), view -> run(confirm)),
                        button(player, request.cancelButton(), view -> run(cancel))))),
                () -> fallback.openConfirmation(player, request, confirm, cancel));
    }

    @Override
    public boolean openTextInput(Player player, TextDialogRequest request, Consumer<String> callback, Runnable cancel) {
        // Unlike notices and confirmations, the pause flag comes from the request.
        return show(player, "text input", () -> Dialog.create(factory -> factory.empty()
                .base(base(request.title(), request.body(), request.bodyWidth(), request.canCloseWithEscape(), request.pause(),
                        List.of(DialogInput.text(TEXT_KEY, text(request.fieldLabel()))
                                .initial(request.initialValue())
                                .maxLength(request.maxLength())
                                .width(request.inputWidth())
                                .labelVisible(request.labelVisible())
                                .build())))
                .type(DialogType.confirmation(
                        button(player, request.submitButton(), view -> {
                            // With no callback, submitting only closes the dialog.
                            if (callback != null) {
                                callback.accept(read(view, TEXT_KEY));
                            }
                        }),
                        button(player, request.cancelButton(), view -> run(cancel))))),
                () -> fallback.openTextInput(player, request, callback, cancel));
    }

    /**
     * One button per visible icon; search reopens the dialog with the typed filter, default picks
     * the request's default icon and back cancels.
     */
    @Override
    public boolean openIconChoice(Player player, IconChoiceDialogRequest request, Consumer<Material> callback, Runnable cancel) {
        // A null request becomes the default picker. The normalized request is also what the
        // fallback and the search rebuild receive.
        IconChoiceDialogRequest choice = request == null ? IconChoiceDialogRequest.create() : request.normalized();
        // Wraps the callback once so that no button handler needs its own null check.
        Consumer<Material> chosen = material -> {
            if (callback != null) {
                callback.accept(material);
            }
        };
        // Everything below runs inside show, so a failure while making any button or sprite also
        // sends the player to the fallback.
        return show(player, "icon choice", () -> {
            List<ActionButton> actions = new ArrayList<>();
            // Buttons are added in this order: one per visible icon, then Search, then Default.
            // Back is passed separately as the exit button.
            for (Material material : choice.visibleIcons()) {
                actions.add(ActionButton.create(iconLabel(material, choice.isCurrent(material)), text(material.name()),
                        choice.buttonWidth(), action(player, view -> chosen.accept(material))));
            }
            List<DialogInput> inputs = new ArrayList<>();
            if (choice.showSearch()) {
                inputs.add(DialogInput.text(SEARCH_KEY, text("Search " + choice.choiceLabelPlural()))
                        .initial(choice.filter()).width(choice.inputWidth()).build());
                // Search reads the typed text, trims it, and opens a fresh picker with that
                // filter. It passes the original callback and cancel, which are wrapped again on
                // reopening.
                actions.add(ActionButton.create(text("#ffd966Search"), Component.empty(), choice.buttonWidth(),
                        action(player, view -> openIconChoice(player, choice.withFilter(read(view, SEARCH_KEY)), callback, cancel))));
            }
            if (choice.showDefault()) {
                actions.add(ActionButton.create(text("#a7b8b0Default"), Component.empty(), choice.buttonWidth(),
                        action(player, view -> chosen.accept(choice.defaultIcon()))));
            }
            // Copied so that the hint line below never changes the request's own body list.
            List<String> body = new ArrayList<>(choice.body());
            // When no icon is listed, one hint line is added. For example, with a plural label of
            // "items" and no search yet, the line is "Search to list items.".
            if (choice.visibleIcons().isEmpty()) {
                body.add(choice.waitingForSearch() ? "Search to list " + choice.choiceLabelPlural() + "." : "No " + choice.choiceLabelPlural() + " match.");
            }
            // A null back leaves the multi-action dialog without an exit button.
            ActionButton back = choice.showBack() ? ActionButton.create(text("#ffd966Back"), Component.empty(), choice.buttonWidth(),
                    action(player, view -> run(cancel))) : null;
            return Dialog.create(factory -> factory.empty()
                    .base(base(choice.title(), body, choice.bodyWidth(), choice.canCloseWithEscape(), choice.pause(), inputs))
                    .type(DialogType.multiAction(actions, back, choice.columns())));
        }, () -> fallback.openIconChoice(player, choice, callback, cancel));
    }

    /**
     * Returns true when a native dialog was shown; otherwise it returns the fallback's own result.
     */
    private boolean show(Player player, String kind, Supplier<Dialog> dialog, BooleanSupplier fallbackOpen) {
        if (!support.canUseNativeDialogs()) {
            return fallbackOpen.getAsBoolean();
        }
        try {
            player.showDialog(dialog.get());
            return true;
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().warning("Could not open native " + kind + " dialog, using the fallback: " + exception.getMessage());
            // The reason names the kind and exception class, for example "native notice dialog
            // failed: IllegalStateException".
            support.disableForSession("native " + kind + " dialog failed: " + exception.getClass().getSimpleName());
            return fallbackOpen.getAsBoolean();
        }
    }

    private static DialogBase base(String title, List<String> body, int bodyWidth, boolean canCloseWithEscape, boolean pause,
            List<DialogInput> inputs) {
        // Body lines are joined with newlines into one plain message. An empty body gives no body
        // element instead of an empty message.
        List<DialogBody> dialogBody = body.isEmpty() ? List.of() : List.of(DialogBody.plainMessage(text(String.join("\n", body)), bodyWidth));
        return DialogBase.builder(text(title))
                .canCloseWithEscape(canCloseWithEscape)
                .pause(pause)
                .afterAction(DialogBase.DialogAfterAction.CLOSE)
                .body(dialogBody)
                .inputs(inputs)
                .build();
    }

    /**
     * The button's icon name is looked up as a sprite, so a button made by DialogButton.cancel
     * gets the "barrier" sprite when the table has one.
     */
    private ActionButton button(Player player, DialogButton button, Consumer<DialogResponseView> onClick) {
        return ActionButton.create(withSprite(button.icon(), text(button.label())), text(button.tooltip()), button.width(),
                action(player, onClick));
    }

    /** Only the prompted player's reply counts; the callback runs on that player's thread. */
    private DialogAction action(Player player, Consumer<DialogResponseView> onClick) {
        return DialogAction.customClick((view, audience) -> {
            // Clicks from any other audience, including the console or another player, are
            // ignored; players are compared by UUID.
            if (audience instanceof Player responder && responder.getUniqueId().equals(player.getUniqueId())) {
                scheduler.runForPlayer(player, () -> onClick.accept(view));
            }
        }, CALLBACK_OPTIONS);
    }

    /** The item's sprite (when the table has one) before its name; the current icon is marked. */
    private static Component iconLabel(Material material, boolean current) {
        // The material name doubles as the sprite key, and the current icon gets a different color
        // prefix from the others.
        return withSprite(material.name(), text((current ? "#3ecf8e" : "#ffffff") + MaterialTypes.displayName(material)));
    }

    /** The named item's sprite before the label; a blank or unknown item leaves the label as it is. */
    private static Component withSprite(String item, Component label) {
        // A missing sprite comes back blank, which the next check turns into the plain label.
        String sprite = DialogIconSprites.lookupSprite(item);
        if (sprite.isBlank()) {
            return label;
        }
        // The limit of 2 splits only at the first '|': "a:b|c:d" gives the keys "a:b" and "c:d".
        String[] parts = sprite.split("\\|", 2);
        return Component.text().append(Component.object(ObjectContents.sprite(Key.key(parts[0]), Key.key(parts[1]))))
                .append(Component.text(" ")).append(label).build();
    }

    private static String read(DialogResponseView view, String key) {
        // A null view or a missing field gives "", and other values are trimmed, so "  stone "
        // becomes "stone".
        String value = view == null ? null : view.getText(key);
        return value == null ? "" : value.trim();
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The string first goes through FoText.color and is then parsed as legacy section-sign
     * formatting into a Component.
     */
    private static Component text(String value) {
        return LegacyComponentSerializer.legacySection().deserialize(FoText.color(value));
    }
}
