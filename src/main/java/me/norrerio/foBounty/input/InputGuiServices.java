/*
 * Factory that picks the input implementation. It always builds a chat-prompt service first and
 * returns it directly when native dialogs are off or unsupported. Otherwise it loads the Paper
 * dialog service by name through reflection, so nothing here links against the Dialog API types,
 * and passes it the chat service as its fallback.
 */
package me.norrerio.foBounty.input;

import java.lang.reflect.Constructor;

import me.norrerio.foBounty.config.DialogConfig;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.config.PluginSettings;

import org.bukkit.plugin.java.JavaPlugin;

public final class InputGuiServices {
    private static final String PAPER_SERVICE_CLASS =
        "me.norrerio.foBounty.input.paper.PaperDialogInputGuiService";

    private InputGuiServices() {
    }

    public static InputGuiService create(
        JavaPlugin plugin,
        PluginSettings settings,
        FoMessageService messages,
        DialogConfig dialogConfig,
        DialogCompatibility compatibility
    ) {
        InputGuiService fallback = new ChatPromptInputGuiService(
            plugin,
            settings,
            messages,
            compatibility.warnOnFallback()
        );
        if (!compatibility.useNativeDialogs()) {
            return fallback;
        }

        try {
            // Passing true runs static setup now, so a broken Dialog API fails here inside the try
            // instead of at first use.
            Class<?> serviceClass = Class.forName(
                PAPER_SERVICE_CLASS,
                true,
                plugin.getClass().getClassLoader()
            );
            Constructor<?> constructor = serviceClass.getConstructor(
                JavaPlugin.class,
                DialogConfig.class,
                FoMessageService.class,
                InputGuiService.class
            );
            return (InputGuiService) constructor.newInstance(plugin, dialogConfig, messages, fallback);
        } catch (ReflectiveOperationException | LinkageError exception) {
            plugin.getLogger().warning(
                "Native dialogs were detected but could not be initialized: " + exception.getMessage()
            );
            // compatibility.warnOnFallback() is always false when native dialogs were judged
            // usable. This replacement therefore reads the warn-on-fallback setting directly, so
            // admins get the notice only if that setting is on.
            return new ChatPromptInputGuiService(plugin, settings, messages, settings.isNativeDialogsWarnOnFallback());
        }
    }
}
