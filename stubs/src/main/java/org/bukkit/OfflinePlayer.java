// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
