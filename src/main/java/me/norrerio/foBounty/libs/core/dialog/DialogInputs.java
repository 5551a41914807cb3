/*
 * Wires one plugin's dialog stack from three parts: a chat-based text input that owns its prompts,
 * a fallback dialog service, and a dialog service from DialogServiceFactory built over that
 * fallback. The fallback answers notices and confirmations by running the cancel action and sends
 * text input to chat. dialogs and textInput return the same service, and close shuts the chat
 * prompts.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;
import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Builds the dialog routing stack for one plugin and owns the chat
 * fallback runner used when native dialogs are unavailable.
 */
public final class DialogInputs implements AutoCloseable {
    private final ChatDialogInputService chatInput;
    private final DialogService dialogService;

    private DialogInputs(ChatDialogInputService chatInput, DialogService dialogService) {
        this.chatInput = Objects.requireNonNull(chatInput, "chatFallback");
        this.dialogService = Objects.requireNonNull(dialogService, "dialogs");
    }

    public static DialogInputs create(JavaPlugin plugin, NativeDialogSupport support) {
        return create(plugin, support, FoScheduler.create(plugin));
    }

    public static DialogInputs create(JavaPlugin plugin, NativeDialogSupport support, FoScheduler scheduler) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(support, "support");
        Objects.requireNonNull(scheduler, "scheduler");

        // Built from the plugin, so this instance owns its ChatPrompts and close below shuts them.
        ChatDialogInputService chatInput = new ChatDialogInputService(plugin, support, scheduler);
        FallbackDialogService fallback = new FallbackDialogService(
                support,
                (player, request, cancel) -> runIfPresent(cancel),
                (player, request, confirm, cancel) -> runIfPresent(cancel),
                (player, request, callback, cancel) -> chatInput.openTextInput(player, request, callback, cancel)
        );
        DialogService dialogService = DialogServiceFactory.create(plugin, support, fallback, scheduler);
        return new DialogInputs(chatInput, dialogService);
    }

    public DialogService dialogs() {
        return this.dialogService;
    }

    public DialogInputService textInput() {
        return this.dialogService;
    }

    public NativeDialogSupport support() {
        return this.dialogService.support();
    }

    public void clear(Player player) {
        // Clears this player's state in the chat prompts used for text input.
        this.chatInput.prompts().clear(player);
    }

    @Override
    public void close() {
        this.chatInput.close();
    }

    private static void runIfPresent(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
