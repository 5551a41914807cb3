/*
 * Turns a text-dialog request into a chat prompt, so text input runs through chat instead of a
 * native dialog. Each request is flattened by toChatPrompt and handed to a ChatPrompts instance
 * along with the player's callback and cancel action. When built from a plugin, the service
 * creates its own ChatPrompts and close shuts it down. When given an existing ChatPrompts, close
 * leaves it running for its owner.
 */
package me.norrerio.foBounty.libs.core.dialog;

import java.util.Objects;
import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.items.ChatPrompt;
import me.norrerio.foBounty.libs.core.items.ChatPrompts;
import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Dialog-shaped text input backed by chat input.
 * Owns a default prompt service only when created from a plugin.
 */
public final class ChatDialogInputService implements AutoCloseable, DialogInputService {
    private final NativeDialogSupport support;
    private final ChatPrompts promptService;
    /**
     * True only for the plugin constructors, which created promptService here; it decides whether
     * close may shut that service down.
     */
    private final boolean ownsPrompts;

    public ChatDialogInputService(JavaPlugin plugin, NativeDialogSupport support) {
        this(plugin, support, FoScheduler.create(plugin));
    }

    public ChatDialogInputService(JavaPlugin plugin, NativeDialogSupport support, FoScheduler scheduler) {
        this(
                support,
                new ChatPrompts(Objects.requireNonNull(plugin, "plugin"), scheduler),
                true
        );
    }

    public ChatDialogInputService(NativeDialogSupport support, ChatPrompts prompts) {
        this(support, prompts, false);
    }

    private ChatDialogInputService(NativeDialogSupport support, ChatPrompts prompts, boolean ownsPrompts) {
        this.support = Objects.requireNonNull(support, "support");
        this.promptService = Objects.requireNonNull(prompts, "prompts");
        this.ownsPrompts = ownsPrompts;
    }

    @Override
    public NativeDialogSupport support() {
        return this.support;
    }

    public ChatPrompts prompts() {
        return this.promptService;
    }

    @Override
    public boolean openTextInput(
            Player player,
            TextDialogRequest request,
            Consumer<String> callback,
            Runnable cancel
    ) {
        player.closeInventory();
        this.promptService.prompt(player, toChatPrompt(request), callback, cancel);
        // Always false, which the interface reads as an alternate chat flow having started rather
        // than a native dialog opening.
        return false;
    }

    @Override
    public void close() {
        if (this.ownsPrompts) {
            this.promptService.close();
        }
    }

    /**
     * Flattens the body lines, field label and placeholder into one space-separated description
     * and skips the blank parts. For example, body [Enter, amount], label Amount and placeholder
     * 100 give Enter amount Amount Example: 100. Title and initial value pass through unchanged,
     * and the literal cancel is the fourth argument.
     */
    private static ChatPrompt toChatPrompt(TextDialogRequest request) {
        StringBuilder description = new StringBuilder();
        if (!request.body().isEmpty()) {
            description.append(String.join(" ", request.body()));
        }
        if (!request.fieldLabel().isBlank()) {
            if (!description.isEmpty()) {
                description.append(' ');
            }
            description.append(request.fieldLabel());
        }
        if (!request.placeholder().isBlank()) {
            if (!description.isEmpty()) {
                description.append(' ');
            }
            description.append("Example: ").append(request.placeholder());
        }
        return new ChatPrompt(
                request.title(),
                description.toString(),
                request.initialValue(),
                "cancel"
        );
    }
}
