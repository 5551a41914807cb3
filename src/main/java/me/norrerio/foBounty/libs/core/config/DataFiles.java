/*
 * Resolves paths inside the plugin's data folder and, on request, copies a bundled resource there
 * when the file is absent.
 */
package me.norrerio.foBounty.libs.core.config;

import java.io.File;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public final class DataFiles {

    private DataFiles() {
    }

    public static File dataFile(final JavaPlugin plugin, final String relativePath) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(relativePath, "relativePath");
        return new File(plugin.getDataFolder(), relativePath);
    }

    public static File ensureDataFile(final JavaPlugin plugin, final String relativePath) {
        final File file = dataFile(plugin, relativePath);
        // saveResource is called with replace set to false and only when the file is missing, so
        // edits on disk are kept.
        if (!file.exists()) {
            plugin.saveResource(relativePath, false);
        }
        return file;
    }
}
