// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.command;

import java.util.List;

public class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = List.copyOf(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
