/*
 * Writes one value into the plugin's configuration, saves it, then runs a follow-up callback,
 * always reporting the outcome as an ActionResult instead of throwing. Paths refused by PathGuard
 * fail before anything changes, and a failing callback rolls the value back and ends as a failure
 * result.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigSetter {
	private final JavaPlugin plugin;
	private final Runnable afterSave;

	public ConfigSetter(JavaPlugin plugin, Runnable afterSave) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
		this.afterSave = afterSave == null ? () -> {
		} : afterSave;
	}

	public ActionResult setAndSave(String path, Object value) {
		try {
			PathGuard.requireEditable(path);
			FileConfiguration config = plugin.getConfig();
			// Presence and old value are both captured so a rollback can remove a key that did not
			// exist before, instead of leaving the new value behind.
			boolean hadValue = config.contains(path, true);
			Object previousValue = config.get(path);
			config.set(path, value);
			plugin.saveConfig();
			try {
				afterSave.run();
			} catch (RuntimeException runtimeException) {
				// Restore the previous value when the follow-up callback fails
				config.set(path, hadValue ? previousValue : null);
				plugin.saveConfig();
				throw runtimeException;
			}
			return ActionResult.success(path);
		} catch (RuntimeException exception) {
			return ActionResult.failure(path, exception.getMessage());
		}
	}
}
