// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {
    }

    /** Removes every handler of the listener. */
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterEvents(listener);
    }
}
