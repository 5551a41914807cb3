// Stand-in of the PlaceholderAPI type of the same name (no registry here serves PlaceholderAPI).
package me.clip.placeholderapi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** The PlaceholderAPI plug-in as other plug-ins see it: present and enabled on the server. */
public final class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    Map<String, PlaceholderExpansion> expansions() {
        return expansions;
    }

    /** Starts PlaceholderAPI on the server with no expansions registered. */
    public static PlaceholderAPIPlugin start(Server server) throws java.io.IOException {
        PlaceholderAPIPlugin plugin = new PlaceholderAPIPlugin();
        String yaml = "name: PlaceholderAPI\nmain: " + PlaceholderAPIPlugin.class.getName() + "\nversion: stand-in\n";
        plugin.init(server, new PluginDescriptionFile(new ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8))),
                new File("PlaceholderAPI"), Logger.getLogger("PlaceholderAPI"));
        server.getPluginManager().addPlugin(plugin);
        // Enabled without onLoad being called, unlike a plug-in the server loads.
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }
}
