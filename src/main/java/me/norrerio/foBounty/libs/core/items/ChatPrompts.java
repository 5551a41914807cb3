/*
 * Collects one chat answer per player. prompt stores a pending entry keyed by the player's UUID
 * and prints the question. The player's next chat line makes onChat remove that entry and cancel
 * the event so the line is not broadcast. It then schedules either the cancel runnable or the
 * callback through FoScheduler.runForPlayer. Listening starts in the constructor and ends with
 * close, after which no prompt is answered.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;
import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks players questions in chat: the next chat line of a prompted player is taken off the
 * broadcast and handed to the callback on the main thread.
 */
public final class ChatPrompts implements Listener {
    private final FoScheduler scheduler;
    /**
     * Holds at most one prompt per player. It is a concurrent map because the chat event can fire
     * off the main thread while prompt and clear write to it.
     */
    private final Map<UUID, Pending> pending = new ConcurrentHashMap<>();

    public ChatPrompts(JavaPlugin plugin, FoScheduler scheduler) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
        // Registration happens in the constructor, so every instance listens to chat until close
        // is called.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /** Replaces the player's earlier prompt, whose callbacks are dropped. */
    public void prompt(Player player, ChatPrompt prompt, Consumer<String> callback, Runnable cancel) {
        // The entry is stored before any message is sent, so a reply to this question is caught
        // even if it comes quickly.
        pending.put(player.getUniqueId(), new Pending(prompt.cancelWord(), callback, cancel));
        player.sendMessage(FoText.color("#03fc88" + prompt.title()));
        // A null or blank description sends no line at all, since Objects.toString turns null into
        // "".
        if (!Objects.toString(prompt.description(), "").isBlank()) {
            player.sendMessage(FoText.color("#a7b8b0" + prompt.description()));
        }
        if (!Objects.toString(prompt.initialValue(), "").isBlank()) {
            player.sendMessage(FoText.color("#a7b8b0Current: #ffffff" + prompt.initialValue()));
        }
        // The cancel word is shown as given, but onChat matches it after trimming and ignoring
        // case.
        player.sendMessage(FoText.color("#a7b8b0Type your answer in chat, or #ffffff" + prompt.cancelWord() + " #a7b8b0to cancel."));
    }

    public void clear(Player player) {
        pending.remove(player.getUniqueId());
    }

    /** Drops every prompt and stops listening to chat. */
    public void close() {
        pending.clear();
        HandlerList.unregisterAll(this);
    }

    /**
     * LOWEST makes this handler run before the others, so later handlers already see the answer
     * cancelled. If the event is already cancelled, the prompt stays pending.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // remove both reads and clears the entry in one step, so one prompt is answered by at most
        // one chat line.
        Pending prompt = pending.remove(player.getUniqueId());
        if (prompt == null) {
            return;
        }
        event.setCancelled(true);
        String message = event.getMessage().trim();
        // For example, with the cancel word "cancel", a typed "  CaNcEl " trims to "CaNcEl" and
        // counts as a cancel.
        if (message.equalsIgnoreCase(prompt.cancelWord())) {
            // With no cancel runnable, the line is still swallowed and the prompt is gone, but
            // nothing runs.
            if (prompt.cancel() != null) {
                scheduler.runForPlayer(player, prompt.cancel());
            }
            return;
        }
        // The callback gets the trimmed text and runs through the scheduler for this player, not
        // on the chat thread.
        scheduler.runForPlayer(player, () -> prompt.callback().accept(message));
    }

    private record Pending(String cancelWord, Consumer<String> callback, Runnable cancel) {
    }
}
