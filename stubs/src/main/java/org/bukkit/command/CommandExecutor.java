// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
