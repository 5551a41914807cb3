// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    String getName();

    boolean isEnabled();

    Logger getLogger();

    File getDataFolder();

    PluginDescriptionFile getDescription();
}
