/*
 * Checks what a first start leaves on disk. config.yml must begin with the help header and contain
 * the listed keys, and messages.yml must exist; shutdown must then disable the plugin. A second
 * start on the same folder keeps an edited plugin-title, both in the loaded config and on disk.
 * The new title then shows up in rendered message prefixes.
 */
package me.norrerio.foBounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.norrerio.foBounty.libs.core.message.FoMessageService;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoBountyStartTest {

    @TempDir
    Path dataFolder;

    private JavaPlugin start(List<String> output) throws Exception {
        Server server = new Server(output::add);
        // Each call builds a fresh server over the same temp folder, so the second start sees only
        // the files the first one left.
        return server.loadPlugin(getClass().getClassLoader(), dataFolder.toFile());
    }

    @Test
    void startWritesConfigAndMessagesAndKeepsEditsOnRestart() throws Exception {
        List<String> output = new ArrayList<>();
        JavaPlugin plugin = start(output);
        assertTrue(plugin.isEnabled(), String.join("\n", output));
        String config = Files.readString(dataFolder.resolve("config.yml"));
        assertTrue(config.startsWith("# Need help or want support?"), config);
        for (String key : List.of("plugin-title: FoBounty", "native-dialogs:", "discord-webhook:", "webhook-url:")) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(new File(dataFolder.toFile(), "messages.yml").isFile());
        plugin.getServer().shutdown();
        assertFalse(plugin.isEnabled());

        // Only the title line changes; the rest of the written config stays as generated.
        Files.writeString(dataFolder.resolve("config.yml"), config.replace("plugin-title: FoBounty", "plugin-title: Hunters"));
        JavaPlugin again = start(output);
        assertEquals("Hunters", again.getConfig().getString("plugin-title"));
        assertTrue(Files.readString(dataFolder.resolve("config.yml")).contains("plugin-title: Hunters"));
        // {prefix} carries the configured title; "#rrggbb" and "&" codes become section-sign codes.
        String rendered = FoMessageService.load(again).render("search-prompt");
        // The rendered prefix starts with §x and six §-prefixed digits, the form FoText.color
        // gives a #rrggbb colour. Then comes the new title, and "&8" turned into §8 before "» ".
        assertTrue(rendered.startsWith("\u00a7x\u00a70\u00a73\u00a7f\u00a7c\u00a78\u00a78Hunters \u00a78\u00bb "), rendered);
    }
}
