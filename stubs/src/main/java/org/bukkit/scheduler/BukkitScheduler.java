// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Stand-in only: runs every main-thread task that is due now, including ones they add for now. */
    void runPending();

    /** Stand-in only: one server tick passes. */
    void tick();

    /** Stand-in only: the current tick. */
    long currentTick();

    /** Stand-in only: drops a plug-in's tasks, as the server does when it is disabled. */
    void cancelTasks(Plugin plugin);
}
