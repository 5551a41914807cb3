/*
 * Contract for asking a player for one line of text, either a search term or a number, with submit
 * and cancel callbacks. hasPendingInput and handleChatInput let chat messages be routed to a
 * waiting prompt.
 */
package me.norrerio.foBounty.input;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

public interface InputGuiService {
    void openSearch(Player player, String currentValue, Consumer<String> onSubmit, Runnable onCancel);

    void openNumberInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel);

    boolean hasPendingInput(UUID playerUuid);

    boolean handleChatInput(Player player, String input);
}
