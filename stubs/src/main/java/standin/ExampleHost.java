// Example host of the stand-in server (no registry here serves the Paper API): loads a plug-in
// jar through its plugin.yml, enables it, reads verbs from standard input and prints what each
// player and the console are sent.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ExampleHost {
    private static final String HELP = String.join("\n",
            "verbs: join <name> [admin|<permission>...] | leave <name> | cmd <name|console> <command line>",
            "       tab <name|console> <partial line> | chat <name> <text> | wait <ticks> | quit",
            "       papi <name> <text with %placeholders%>   (PlaceholderAPI's answer for the player)",
            "       inv <name>   (the inventory the player has open: title and each slot)",
            "       press <name> <button label> [typed text]   (presses a button of the player's latest dialog)");
    private static final String[] HIDDEN_API = {"io.papermc.paper.dialog.", "io.papermc.paper.registry.data.dialog."};

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: java -jar paper-standin-host.jar <plug-in jar> <data dir> [--no-dialog-api] [--placeholderapi]");
            return;
        }
        // Colour codes are left out of what is printed.
        Server server = new Server(line -> System.out.println(line.replaceAll("\u00a7[0-9a-fk-orxA-FK-ORX]", "")));
        ClassLoader api = ExampleHost.class.getClassLoader();
        if (List.of(args).contains("--no-dialog-api")) {
            // A server without Paper's Dialog API: the plug-in cannot see those classes.
            api = new ClassLoader(api) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    for (String hidden : HIDDEN_API) {
                        if (name.startsWith(hidden)) {
                            throw new ClassNotFoundException(name);
                        }
                    }
                    return super.loadClass(name, resolve);
                }
            };
        }
        if (List.of(args).contains("--placeholderapi")) {
            me.clip.placeholderapi.PlaceholderAPIPlugin.start(server);
        }
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, api);
        JavaPlugin plugin = server.loadPlugin(loader, new File(args[1]));
        System.out.println("> " + plugin.getName() + " " + plugin.getDescription().getVersion() + (plugin.isEnabled() ? " enabled" : " failed to enable"));
        server.getScheduler().tick();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !run(server, plugin, line.trim())) {
                break;
            }
            server.getScheduler().tick();
        }
        server.shutdown();
        System.out.println("> " + plugin.getName() + (plugin.isEnabled() ? " still enabled" : " disabled"));
        System.exit(0);
    }

    private static boolean run(Server server, JavaPlugin plugin, String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0].toLowerCase(Locale.ROOT);
        switch (verb) {
            case "quit" -> {
                return false;
            }
            case "join" -> {
                Set<String> permissions = new HashSet<>();
                for (String permission : line.split("\\s+")) {
                    permissions.add(permission.equals("admin") ? plugin.getName().toLowerCase(Locale.ROOT) + ".admin" : permission);
                }
                Player player = server.join(parts[1], permissions);
                System.out.println("> " + player.getName() + " joined");
            }
            case "leave" -> server.quit(player(server, parts[1]));
            case "cmd" -> server.dispatchCommand(sender(server, parts[1]), strip(parts[2]));
            case "tab" -> System.out.println("> " + server.tabComplete(sender(server, parts[1]), strip(line.substring(line.indexOf(parts[1]) + parts[1].length() + 1))));
            case "press" -> {
                String[] words = line.split("\\s+", 4);
                if (!Dialogs.press(player(server, words[1]), words[2], words.length > 3 ? words[3] : null)) {
                    System.out.println("> no such button");
                }
            }
            case "papi" -> System.out.println("> " + me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(
                    server.getOfflinePlayer(parts[1]), parts.length > 2 ? parts[2] : ""));
            case "inv" -> {
                var open = player(server, parts[1]).getOpenInventory();
                System.out.println(open == null ? "> no open inventory" : "> " + String.join("\n> ", Inventories.describe(open)));
            }
            case "chat" -> server.chat(player(server, parts[1]), parts.length > 2 ? parts[2] : "");
            case "wait" -> {
                // A tick takes 50 ms on a server, which gives async work its time too.
                for (long tick = Long.parseLong(parts[1]); tick > 0; tick--) {
                    Thread.sleep(50);
                    server.getScheduler().tick();
                }
            }
            default -> System.out.println(HELP);
        }
        return true;
    }

    private static String strip(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }

    private static CommandSender sender(Server server, String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(server, name);
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }
}
