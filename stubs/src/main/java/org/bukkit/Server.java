// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running stand-in server: worlds, online players, the scheduler, plug-ins and their
 * commands. What players and the console are sent goes to the output sink.
 */
public class Server {
    private final List<World> worlds = new ArrayList<>(List.of(new World("world"), new World("world_nether"), new World("world_the_end")));
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new org.bukkit.scheduler.StandinScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Consumer<String> out;
    private final ConsoleCommandSender console;

    public Server(Consumer<String> out) {
        this.out = out;
        this.console = new ConsoleCommandSender(out);
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.accept(line);
    }

    public String getName() {
        return "Standin";
    }

    public String getVersion() {
        return "stand-in (MC: 1.21)";
    }

    public boolean getOnlineMode() {
        // Fixed to offline mode; Bukkit reads it from the server settings.
        return false;
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public synchronized Player getPlayer(UUID uniqueId) {
        return players.get(uniqueId);
    }

    public synchronized Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public synchronized Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** An online player by name, or an offline one that has never joined (its UUID comes from its name). */
    public synchronized org.bukkit.OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        UUID uniqueId = offlineUuid(name);
        return new org.bukkit.OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return uniqueId;
            }

            @Override
            public boolean isOnline() {
                return false;
            }
        };
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Stand-in only: a player joins with the given permissions; the same name keeps its UUID. */
    public synchronized Player join(String name, Set<String> permissions) {
        UUID uniqueId = offlineUuid(name);
        Player player = new Player(this, name, uniqueId, permissions, new Location(worlds.getFirst(), 0, 64, 0));
        players.put(uniqueId, player);
        return player;
    }

    /** Stand-in only: a player leaves. */
    public synchronized void quit(Player player) {
        players.remove(player.getUniqueId());
        player.setOnline(false);
    }

    /**
     * Stand-in only: loads the plug-in that the loader's plugin.yml names, with its data folder,
     * binds its commands and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader, File dataFolder) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IOException("No plugin.yml");
            }
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder, pluginLogger(description.getName()));
        for (Map.Entry<String, ConfigurationSection> entry : description.getCommands().entrySet()) {
            ConfigurationSection details = entry.getValue();
            List<String> aliases = details.isList("aliases") ? details.getStringList("aliases")
                    : details.isString("aliases") ? List.of(details.getString("aliases")) : List.of();
            PluginCommand command = new PluginCommand(entry.getKey(), details.getString("usage", ""), plugin);
            // A taken name is overwritten here; Bukkit keeps the first command under it.
            commands.put(entry.getKey().toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
        }
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    private Logger pluginLogger(String name) {
        Logger logger = Logger.getLogger("Standin." + name);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.accept("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Stand-in only: runs a command line (without the slash) as the sender; false when unknown. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Stand-in only: the completions for a partly typed line; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null || parts.length < 2 ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /**
     * Stand-in only: a player sends a chat line. The chat event runs off the main thread, as on a
     * server; unless a listener cancels it the line is broadcast.
     */
    public void chat(Player player, String message) throws InterruptedException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        Thread thread = new Thread(() -> pluginManager.callEvent(event), "Async Chat Thread");
        thread.start();
        thread.join();
        if (!event.isCancelled()) {
            // Unlike a server, the line ignores the event's format and recipient set.
            String line = "<" + player.getName() + "> " + event.getMessage();
            getOnlinePlayers().forEach(recipient -> recipient.sendMessage(line));
        }
    }

    /** Stand-in only: disables every plug-in, as a server stop does. */
    public void shutdown() {
        List<org.bukkit.plugin.Plugin> loaded = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        java.util.Collections.reverse(loaded);
        loaded.forEach(pluginManager::disablePlugin);
    }
}
