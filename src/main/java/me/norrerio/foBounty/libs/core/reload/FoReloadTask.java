/*
 * Reload action that may throw any checked exception to its caller.
 */
package me.norrerio.foBounty.libs.core.reload;

@FunctionalInterface
public interface FoReloadTask {
    void reload() throws Exception;
}
