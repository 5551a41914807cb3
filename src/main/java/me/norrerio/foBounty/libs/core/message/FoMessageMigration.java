/*
 * One config edit that returns true only when it changed something.
 */
package me.norrerio.foBounty.libs.core.message;

import org.bukkit.configuration.file.FileConfiguration;

@FunctionalInterface
public interface FoMessageMigration {

    boolean apply(FileConfiguration config);
}
