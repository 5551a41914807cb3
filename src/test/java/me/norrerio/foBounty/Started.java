package me.norrerio.foBounty;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** FoBounty started in the stand-in server as the example host starts it. */
public record Started(Server server, FoBounty plugin, List<String> output) {

    /**
     * Starts without PlaceholderAPI.
     */
    public static Started start(Path dataFolder) throws Exception {
        return start(dataFolder, false);
    }

    /** With PlaceholderAPI started first, as its softdepend orders it. */
    public static Started start(Path dataFolder, boolean placeholderApi) throws Exception {
        // Copy-on-write because scheduler and async tasks may add lines while the test thread
        // reads the list.
        List<String> output = new CopyOnWriteArrayList<>();
        Server server = new Server(output::add);
        if (placeholderApi) {
            me.clip.placeholderapi.PlaceholderAPIPlugin.start(server);
        }
        FoBounty plugin = (FoBounty) server.loadPlugin(Started.class.getClassLoader(), dataFolder.toFile());
        return new Started(server, plugin, output);
    }

    public Player join(String name, String... permissions) {
        return server.join(name, Set.of(permissions));
    }

    /** The last message a player or the console was sent, without colour codes. */
    public static String last(List<String> messages) {
        // getLast throws on an empty list, so call it only once something has been sent.
        return plain(messages.getLast());
    }

    public static String plain(String text) {
        // Removes a section sign and one code character at a time, so a hex colour
        // "§x§3§e§c§f§8§e" goes pair by pair and leaves nothing.
        return text.replaceAll("\u00a7[0-9a-fk-orx]", "");
    }

    /** Lets ticks pass until the condition holds (async work hands back to the main thread). */
    public void tickUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 ticks about 10 ms apart, roughly five seconds. It returns quietly if the
        // condition never holds, so callers must assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            server.getScheduler().tick();
            Thread.sleep(10);
        }
    }
}
