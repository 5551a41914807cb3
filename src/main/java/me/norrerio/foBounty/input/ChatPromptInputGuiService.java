/*
 * Collects a player's text answer through chat instead of a GUI. Opening a prompt closes the
 * inventory, stores the callbacks under the player's UUID and sends a prompt message. The next
 * chat line passed to handleChatInput then consumes that entry. A later open for the same player
 * replaces the earlier entry. Search prompts expire after the configured timeout, checked lazily
 * in hasPendingInput, while number prompts have no deadline. Administrators may get a one-time
 * notice that native dialogs are unavailable.
 */
package me.norrerio.foBounty.input;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.config.PluginSettings;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatPromptInputGuiService implements InputGuiService {
    private final JavaPlugin plugin;
    private final PluginSettings settings;
    private final FoMessageService messages;
    private final boolean warnOnFallback;
    /**
     * Holds at most one pending input per player. Because it is keyed by UUID, a new prompt
     * overwrites the old one.
     */
    private final Map<UUID, PendingInput> pendingInputs = new ConcurrentHashMap<>();
    /**
     * Players already shown the fallback notice. The set is kept for the service's lifetime, so
     * each admin is told at most once.
     */
    private final Set<UUID> warnedAdmins = ConcurrentHashMap.newKeySet();

    public ChatPromptInputGuiService(
        JavaPlugin plugin,
        PluginSettings settings,
        FoMessageService messages,
        boolean warnOnFallback
    ) {
        this.plugin = plugin;
        this.settings = settings;
        this.messages = messages;
        this.warnOnFallback = warnOnFallback;
    }

    @Override
    public void openSearch(Player player, String currentValue, Consumer<String> onSubmit, Runnable onCancel) {
        warnAdminOnce(player);
        // Deadline in epoch milliseconds. For example, a 30 second timeout opened at 1,000,000 ms
        // expires at 1,030,000 ms.
        long expiresAt = System.currentTimeMillis() + settings.getSearchTimeoutSeconds() * 1000L;
        pendingInputs.put(player.getUniqueId(), new PendingInput(expiresAt, onSubmit, onCancel));
        player.closeInventory();
        player.sendMessage(messages.render("search-prompt"));
    }

    @Override
    public void openNumberInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel) {
        warnAdminOnce(player);
        // With Long.MAX_VALUE the expiry check in hasPendingInput can never pass, so number
        // prompts stay open until answered or replaced.
        pendingInputs.put(player.getUniqueId(), new PendingInput(Long.MAX_VALUE, onSubmit, onCancel));
        player.closeInventory();
        player.sendMessage(prompt.chatPrompt());
    }

    @Override
    public boolean hasPendingInput(UUID playerUuid) {
        PendingInput pending = pendingInputs.get(playerUuid);
        if (pending == null) {
            return false;
        }
        // Expired entries are removed here, not by a timer, so an expired entry lingers until this
        // is called. handleChatInput itself does not check the deadline.
        if (System.currentTimeMillis() > pending.expiresAt()) {
            pendingInputs.remove(playerUuid);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleChatInput(Player player, String input) {
        // Removing the entry first makes the prompt single-use: whichever callback runs, the entry
        // is already gone.
        PendingInput pending = pendingInputs.remove(player.getUniqueId());
        if (pending == null) {
            return false;
        }
        // The word cancel, in any letter case, cancels the prompt instead of being submitted as a
        // value.
        if (input.equalsIgnoreCase("cancel")) {
            pending.onCancel().run();
            return true;
        }
        pending.onSubmit().accept(input);
        return true;
    }

    private void warnAdminOnce(Player player) {
        // add returns false for a UUID already recorded, so the last test both checks for and
        // records the warning in one step.
        if (!warnOnFallback || !player.hasPermission("fobounty.admin") || !warnedAdmins.add(player.getUniqueId())) {
            return;
        }
        // The notice is sent from a task scheduled on the main server thread.
        plugin.getServer().getScheduler().runTask(plugin, () ->
            player.sendMessage(messages.render("native-dialogs-unavailable")));
    }

    private record PendingInput(long expiresAt, Consumer<String> onSubmit, Runnable onCancel) {
    }
}
