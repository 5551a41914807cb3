package me.norrerio.foBounty.libs.core.command;

import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.plugin.CommandIdentity;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One run of the admin command: who sent it, under which label and with which arguments; args
 * still hold the subcommand name at index 0.
 */
public record CommandContext(
        JavaPlugin plugin,
        CommandIdentity identity,
        FoMessageService messages,
        CommandSender sender,
        Command command,
        String label,
        String[] args
) {

    /** The sender as a player, or null for the console. */
    public Player player() {
        // Any sender that is not a player gives null, so callers needing a player must check for
        // it.
        return sender instanceof Player player ? player : null;
    }
}
