package me.norrerio.foBounty.input;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Takes the chat line of a player with a pending prompt off the broadcast and answers the prompt
 * with it on the main thread.
 */
public final class ChatInputListener implements Listener {
    private final JavaPlugin plugin;
    private final InputGuiService inputs;

    public ChatInputListener(JavaPlugin plugin, InputGuiService inputs) {
        this.plugin = plugin;
        this.inputs = inputs;
    }

    /**
     * LOWEST runs this before other chat listeners, so later ones see the prompt answer already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!inputs.hasPendingInput(player.getUniqueId())) {
            return;
        }
        // Cancelling keeps the answer out of the public chat.
        event.setCancelled(true);
        String message = event.getMessage();
        // The chat event arrives off the main thread, so the answer is handed to the main thread
        // with the message captured here.
        plugin.getServer().getScheduler().runTask(plugin, () -> inputs.handleChatInput(player, message));
    }
}
