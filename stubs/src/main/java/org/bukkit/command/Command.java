// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

public class Command {
    private final String name;
    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
