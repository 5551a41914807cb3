package me.norrerio.foBounty;

import me.norrerio.foBounty.libs.core.config.ConfigLoader;
import me.norrerio.foBounty.libs.core.message.FoMessageService;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start: loads config.yml and messages.yml and sets the plugin's parts going.
 */
public final class FoBounty extends JavaPlugin {

    private FoMessageService messages;

    @Override
    public void onEnable() {
        ConfigLoader.loadConfig(this);
        // Writes the defaults that the loader added, keeping every value already in the file.
        saveConfig();
        messages = FoMessageService.load(this);
    }

    @Override
    public void onDisable() {
    }
}
