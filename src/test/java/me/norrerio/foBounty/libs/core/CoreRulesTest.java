/*
 * Checks two core rules through the plugin's own helpers: how FoText translates and strips colour
 * codes, and how config and message files are repaired when loaded. The config case applies
 * defaults twice to a file that already has user edits, then reloads the saved text, so it tests
 * what survives serialisation and not only the in-memory state. The message case runs the legacy
 * cleanup directly on a YAML string, then runs a migration through FoMessageService.load against a
 * real messages.yml in the temporary data folder.
 */
package me.norrerio.foBounty.libs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.norrerio.foBounty.Started;
import me.norrerio.foBounty.libs.core.config.ConfigLoader;
import me.norrerio.foBounty.libs.core.message.FoMessageDefaults;
import me.norrerio.foBounty.libs.core.message.FoMessageMigrations;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.text.FoText;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreRulesTest {

    @TempDir
    Path dataFolder;

    @Test
    void colorTurnsHexAndAmpersandCodesIntoSectionCodesAndStripRemovesBoth() {
        // The hex colour becomes the section-x form with one section code per hex digit (3, e, c,
        // f, 8, e), and the ampersand code becomes a section code.
        assertEquals("\u00a7x\u00a73\u00a7e\u00a7c\u00a7f\u00a78\u00a7eOk \u00a78\u00bb", FoText.color("#3ecf8eOk &8\u00bb"));
        // The full uppercase hex code and the valid ampersand code are removed, but a lone
        // ampersand and a hash with only two digits are kept because neither forms a complete
        // code.
        assertEquals("Ok \u00bb & #12", FoText.stripColor("#3ECF8EOk &8\u00bb & #12"));
        assertEquals(List.of("\u00a7aA"), FoText.color(List.of("&aA")));
    }

    @Test
    void repeatedDefaultsKeepOneNoticeAndTheUsersHeaderAndValues() throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString("# My own note\n\nplugin-title: Hunters\nnative-dialogs:\n  enabled: false\n");
        ConfigLoader.applyDefaults(config, "FoBounty");
        // A second pass must not add a second notice: the header stays as exactly the notice
        // followed by the user's own comment line.
        ConfigLoader.applyDefaults(config, "FoBounty");
        assertEquals(List.of(ConfigLoader.discordNotice, "My own note"), config.options().getHeader());

        YamlConfiguration saved = new YamlConfiguration();
        // Reloading from saved text shows the user's two values kept, the missing warn-on-fallback
        // key filled in as true, and the default comment attached to the webhook username.
        saved.loadFromString(config.saveToString());
        assertEquals("Hunters", saved.getString("plugin-title"));
        assertFalse(saved.getBoolean("native-dialogs.enabled"));
        assertTrue(saved.getBoolean("native-dialogs.warn-on-fallback"));
        assertEquals(List.of("Webhook display name. Leave blank to use plugin-title."), saved.getComments("discord-webhook.username"));
    }

    @Test
    void legacySharedDefaultsGoOnlyWhileUnchanged() throws Exception {
        YamlConfiguration messages = new YamlConfiguration();
        messages.loadFromString("""
                general:
                  no-permission: "{prefix}{bad}No permission."
                  reload: "{prefix}{good}Reloaded."
                  invalid-syntax: "{prefix}{bad}Invalid syntax. {muted}Check command usage."
                  player-only: "{prefix}{bad}Player only."
                native-dialogs:
                  unavailable: "Edited"
                admin: "{prefix}MemorySection[path='admin', root='YamlConfiguration']"
                """);
        // Returns true because something was removed; general held only unchanged default texts
        // and admin held a section's string form, so both go.
        assertTrue(FoMessageDefaults.removeLegacySharedDefaults(messages));
        assertNull(messages.get("general"));
        assertNull(messages.get("admin"));
        assertEquals("Edited", messages.getString("native-dialogs.unavailable"));
        // Nothing left matches any more, so a second pass reports no change.
        assertFalse(FoMessageDefaults.removeLegacySharedDefaults(messages));

        // A migration drops only the legacy string form; a real section at the path stays.
        Started started = Started.start(dataFolder);
        // Written before load so that the service reads this content, with one real section and
        // one legacy string.
        Files.writeString(dataFolder.resolve("messages.yml"), "shop:\n  title: Mine\nold: \"MemorySection[path='old', root='YamlConfiguration']\"\n");
        FoMessageService service = FoMessageService.load(started.plugin(),
                FoMessageMigrations.create().removeIfMemorySectionString("shop").removeIfMemorySectionString("old").build());
        assertEquals("Mine", service.config().getString("shop.title"));
        assertNull(service.config().get("old"));
    }
}
