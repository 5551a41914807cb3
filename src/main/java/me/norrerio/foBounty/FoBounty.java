/*
 * Starts the plugin by loading config.yml, messages.yml and the dialog texts, then building the
 * prompt service from the settings and the detected dialog support. The chat listener is given
 * that same prompt service, so chat answers reach the prompts it opens. Bounties are loaded, and
 * the PlaceholderAPI expansion is registered only when that plugin is already enabled. Each file
 * loader is then named in a reload registry, which is handed to the admin command router.
 */
package me.norrerio.foBounty;

import me.norrerio.foBounty.config.DialogConfig;
import me.norrerio.foBounty.config.PluginSettings;
import me.norrerio.foBounty.input.ChatInputListener;
import me.norrerio.foBounty.input.DialogCompatibility;
import me.norrerio.foBounty.input.InputGuiService;
import me.norrerio.foBounty.input.InputGuiServices;
import me.norrerio.foBounty.libs.core.command.CommandRouter;
import me.norrerio.foBounty.libs.core.config.ConfigLoader;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.reload.FoReloadRegistry;
import me.norrerio.foBounty.libs.core.scheduler.FoScheduler;
import me.norrerio.foBounty.placeholder.FoBountyPlaceholderExpansion;
import me.norrerio.foBounty.service.BountyService;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start: loads config.yml and messages.yml and sets the plugin's parts going.
 */
public final class FoBounty extends JavaPlugin {

    /**
     * Assigned once in onEnable, so inputs() returns null before the plugin is enabled.
     */
    private InputGuiService inputs;

    @Override
    public void onEnable() {
        // Runs first so the settings and the dialog detection below read a config that already
        // holds its saved defaults.
        loadConfiguration();
        FoMessageService messages = FoMessageService.load(this);
        PluginSettings settings = new PluginSettings(this);
        DialogConfig dialogConfig = new DialogConfig(this);
        dialogConfig.load();
        inputs = InputGuiServices.create(this, settings, messages, dialogConfig, DialogCompatibility.detect(this, settings));
        getServer().getPluginManager().registerEvents(new ChatInputListener(this, inputs), this);
        BountyService bounties = new BountyService(this, FoScheduler.create(this));
        bounties.load();
        // Checked once at enable, so PlaceholderAPI enabled later gets no expansion.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new FoBountyPlaceholderExpansion(this, bounties).register();
        }
        // Each reload step calls the same loader used above on the same objects, so a reload
        // refreshes state already in use instead of building new services.
        FoReloadRegistry reloads = new FoReloadRegistry()
                .register("config", this::loadConfiguration)
                .register("messages", messages::reload)
                .register("dialogs", dialogConfig::load)
                .register("bounties", bounties::load);
        CommandRouter.builder(this, messages).setReloadRegistry(reloads).buildAndRegister();
    }

    /** The search and number prompts, native dialogs or chat as the server allows. */
    public InputGuiService inputs() {
        return inputs;
    }

    /**
     * Used both at startup and as the "config" reload step.
     */
    private void loadConfiguration() {
        ConfigLoader.loadConfig(this);
        // Writes the defaults that the loader added, keeping every value already in the file.
        saveConfig();
    }
}
