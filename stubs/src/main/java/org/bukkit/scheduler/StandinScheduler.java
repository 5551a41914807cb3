// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.scheduler;

import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

/**
 * The stand-in server's scheduler. Main-thread tasks wait in a queue ordered by due tick and run, in order, when the host thread
 * calls tick(); asynchronous tasks run at once on other threads.
 */
public class StandinScheduler implements BukkitScheduler {
    private final PriorityQueue<Task> queue = new PriorityQueue<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Standin-Async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0L);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The server refuses tasks from a disabled plug-in; this stub queues them and skips them
        // at run time while the owner is disabled.
        Task scheduled = new Task(ids.incrementAndGet(), plugin, task, currentTick + Math.max(0L, delay));
        queue.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task scheduled = new Task(ids.incrementAndGet(), plugin, task, 0L);
        async.execute(() -> {
            if (!scheduled.cancelled) {
                task.run();
            }
        });
        return scheduled;
    }

    @Override
    public void runPending() {
        while (true) {
            Task next;
            synchronized (this) {
                next = queue.peek();
                if (next == null || next.due > currentTick) {
                    return;
                }
                queue.poll();
            }
            if (!next.cancelled && next.owner.isEnabled()) {
                // A task's exception escapes tick() here; the server logs it and goes on.
                next.task.run();
            }
        }
    }

    @Override
    public void tick() {
        runPending();
        synchronized (this) {
            currentTick++;
        }
        runPending();
    }

    @Override
    public synchronized long currentTick() {
        return currentTick;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        // Only queued main-thread tasks go, unmarked as cancelled; the server also cancels
        // asynchronous ones.
        queue.removeIf(task -> task.owner == plugin);
    }

    private static final class Task implements BukkitTask, Comparable<Task> {
        private final int id;
        private final Plugin owner;
        private final Runnable task;
        private final long due;
        private volatile boolean cancelled;

        private Task(int id, Plugin owner, Runnable task, long due) {
            this.id = id;
            this.owner = owner;
            this.task = task;
            this.due = due;
        }

        @Override
        public int compareTo(Task other) {
            return due != other.due ? Long.compare(due, other.due) : Integer.compare(id, other.id);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
