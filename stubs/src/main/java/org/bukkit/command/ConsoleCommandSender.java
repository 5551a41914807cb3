// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The console: has every permission and records what it is sent. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Consumer<String> out;

    public ConsoleCommandSender(Consumer<String> out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        out.accept("CONSOLE <- " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Bukkit denies the console permissions registered with default false.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** Stand-in only: every message sent to the console so far. */
    public List<String> messages() {
        return messages;
    }
}
