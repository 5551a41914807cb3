// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
