package me.norrerio.foBounty;

import me.norrerio.foBounty.libs.core.command.CommandRouter;
import me.norrerio.foBounty.libs.core.config.ConfigLoader;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.reload.FoReloadRegistry;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start: loads config.yml and messages.yml and sets the plugin's parts going.
 */
public final class FoBounty extends JavaPlugin {

    private FoMessageService messages;

    @Override
    public void onEnable() {
        loadConfiguration();
        messages = FoMessageService.load(this);
        FoReloadRegistry reloads = new FoReloadRegistry()
                .register("config", this::loadConfiguration)
                .register("messages", messages::reload);
        CommandRouter.builder(this, messages).setReloadRegistry(reloads).buildAndRegister();
    }

    @Override
    public void onDisable() {
    }

    private void loadConfiguration() {
        ConfigLoader.loadConfig(this);
        // Writes the defaults that the loader added, keeping every value already in the file.
        saveConfig();
    }
}
