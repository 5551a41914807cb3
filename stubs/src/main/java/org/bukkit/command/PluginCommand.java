// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** A command declared in a plug-in's plugin.yml. */
public class PluginCommand extends Command {
    private final Plugin plugin;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin plugin) {
        super(name);
        this.plugin = plugin;
        this.usage = usage;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor as the server does; with none, or on false, the usage is sent. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws CommandException here instead.
        if (!plugin.isEnabled()) {
            return false;
        }
        // With no executor set, Bukkit uses the plug-in's onCommand.
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled && usage != null && !usage.isEmpty()) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        if (completer == null) {
            return List.of();
        }
        List<String> result = completer.onTabComplete(sender, this, label, args);
        return result == null ? List.of() : result;
    }
}
