/*
 * Dispatches tasks onto the right scheduler for the server: plain Bukkit scheduling when no global
 * region scheduler is found, otherwise Folia's global, async and per-entity schedulers, reached by
 * reflection. create() performs every method lookup once and stores the results; any lookup that
 * fails leaves its field null. Each run method checks those nulls and falls back step by step,
 * from the entity scheduler to the global scheduler to running inline or on a virtual thread.
 * Every task is wrapped so it is skipped once the plugin is disabled and its exceptions are logged
 * instead of propagating.
 */
package me.norrerio.foBounty.libs.core.scheduler;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Scheduler bridge for Bukkit and Folia servers.
 *
 * <p>Folia-specific API calls are reflected so this class still loads on normal Bukkit servers.</p>
 */
public final class FoScheduler {
    private final Plugin plugin;
    private final BukkitScheduler bukkitScheduler;
    /**
     * True when the server exposed a non-null global region scheduler; the Folia scheduler fields
     * below are used only when this is true.
     */
    private final boolean folia;
    private final Object globalRegionScheduler;
    private final Object asyncScheduler;
    private final Method globalExecuteMethod;
    private final Method globalDelayedMethod;
    private final Method asyncRunMethod;
    private final Method playerSchedulerGetter;
    private final Method playerExecuteMethod;
    private final Method playerRunMethod;
    private final Method playerDelayedMethod;

    private FoScheduler(Plugin plugin,
                        boolean folia,
                        Object globalRegionScheduler,
                        Object asyncScheduler,
                        Method globalExecuteMethod,
                        Method globalDelayedMethod,
                        Method asyncRunMethod,
                        Method playerSchedulerGetter,
                        Method playerExecuteMethod,
                        Method playerRunMethod,
                        Method playerDelayedMethod) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.bukkitScheduler = Bukkit.getScheduler();
        this.folia = folia;
        this.globalRegionScheduler = globalRegionScheduler;
        this.asyncScheduler = asyncScheduler;
        this.globalExecuteMethod = globalExecuteMethod;
        this.globalDelayedMethod = globalDelayedMethod;
        this.asyncRunMethod = asyncRunMethod;
        this.playerSchedulerGetter = playerSchedulerGetter;
        this.playerExecuteMethod = playerExecuteMethod;
        this.playerRunMethod = playerRunMethod;
        this.playerDelayedMethod = playerDelayedMethod;
    }

    public static FoScheduler create(Plugin plugin) {
        Objects.requireNonNull(plugin, "plugin");
        Object globalScheduler = invokeNoArg(plugin.getServer(), "getGlobalRegionScheduler");
        // Folia is detected by whether a getGlobalRegionScheduler call succeeds with a non-null
        // result, not by checking class names.
        boolean folia = globalScheduler != null;
        Object async = folia ? invokeNoArg(plugin.getServer(), "getAsyncScheduler") : null;
        Method globalExecute = findMethod(globalScheduler == null ? null : globalScheduler.getClass(),
                "execute", Plugin.class, Runnable.class);
        Method globalDelayed = findMethod(globalScheduler == null ? null : globalScheduler.getClass(),
                "runDelayed", Plugin.class, Consumer.class, long.class);
        Method asyncRun = findMethod(async == null ? null : async.getClass(),
                "runNow", Plugin.class, Consumer.class);
        Method playerGetter = findMethod(Player.class, "getScheduler");
        Method playerExecute = null;
        Method playerRun = null;
        Method playerDelayed = null;
        // Entity scheduler methods are looked up on the getter's declared return type rather than
        // on an instance, since no player is at hand during creation.
        if (folia && playerGetter != null) {
            Class<?> entitySchedulerType = playerGetter.getReturnType();
            playerExecute = findMethod(entitySchedulerType, "execute",
                    Plugin.class, Runnable.class, Runnable.class, long.class);
            playerRun = findMethod(entitySchedulerType, "run",
                    Plugin.class, Consumer.class, Runnable.class);
            playerDelayed = findMethod(entitySchedulerType, "runDelayed",
                    Plugin.class, Consumer.class, Runnable.class, long.class);
        }
        return new FoScheduler(plugin, folia, globalScheduler, async,
                globalExecute, globalDelayed, asyncRun,
                playerGetter, playerExecute, playerRun, playerDelayed);
    }

    public boolean isFolia() {
        return folia;
    }

    public void runGlobal(Runnable runnable) {
        Runnable safeRunnable = wrapTask(runnable);
        // wrapTask runs first, so a null runnable throws NullPointerException even when the plugin
        // is already disabled.
        if (!plugin.isEnabled()) {
            return;
        }
        if (!folia) {
            bukkitScheduler.runTask(plugin, safeRunnable);
            return;
        }
        if (globalRegionScheduler == null || globalExecuteMethod == null) {
            // Without the reflected execute method, the task runs immediately on the calling
            // thread rather than being dropped.
            safeRunnable.run();
            return;
        }
        try {
            globalExecuteMethod.invoke(globalRegionScheduler, plugin, safeRunnable);
        } catch (Exception exception) {
            logDispatchFailure("global execute", exception);
            safeRunnable.run();
        }
    }

    public void runGlobalLater(Runnable runnable, long delayTicks) {
        // Negative delays are clamped, e.g. -5 becomes 0, which on Folia goes through runGlobal
        // instead of the delayed method.
        long delay = Math.max(0L, delayTicks);
        Runnable safeRunnable = wrapTask(runnable);
        if (!plugin.isEnabled()) {
            return;
        }
        if (!folia) {
            bukkitScheduler.runTaskLater(plugin, safeRunnable, delay);
            return;
        }
        if (delay == 0L) {
            runGlobal(safeRunnable);
            return;
        }
        if (globalRegionScheduler == null || globalDelayedMethod == null) {
            runGlobal(safeRunnable);
            return;
        }
        try {
            // Folia's delayed and async methods take a Consumer of the scheduled task, so
            // toConsumer adapts the Runnable and discards that argument.
            globalDelayedMethod.invoke(globalRegionScheduler, plugin, toConsumer(safeRunnable), delay);
        } catch (Exception exception) {
            logDispatchFailure("global delayed", exception);
            // Falling back to runGlobal runs the task without its delay.
            runGlobal(safeRunnable);
        }
    }

    public void runAsync(Runnable runnable) {
        Runnable safeRunnable = wrapTask(runnable);
        if (!plugin.isEnabled()) {
            return;
        }
        if (!folia) {
            bukkitScheduler.runTaskAsynchronously(plugin, safeRunnable);
            return;
        }
        if (asyncScheduler == null || asyncRunMethod == null) {
            // With no usable async scheduler, the task runs on a new virtual thread named for this
            // fallback, keeping it off the caller's thread.
            Thread.ofVirtual().name("fo-core-async-fallback").start(safeRunnable);
            return;
        }
        try {
            asyncRunMethod.invoke(asyncScheduler, plugin, toConsumer(safeRunnable));
        } catch (Exception exception) {
            logDispatchFailure("async", exception);
            Thread.ofVirtual().name("fo-core-async-fallback").start(safeRunnable);
        }
    }

    public void runForPlayer(Player player, Runnable runnable) {
        // A null player returns before wrapTask, so unlike the global methods, a null runnable is
        // not rejected here.
        if (player == null || !plugin.isEnabled()) {
            return;
        }
        Runnable safeRunnable = wrapTask(runnable);
        if (!folia) {
            // Off Folia the player plays no part: the task goes to the main thread through
            // runTask, even if the player has since gone offline.
            bukkitScheduler.runTask(plugin, safeRunnable);
            return;
        }
        // On Folia, a task for a player who is offline is dropped rather than rerouted.
        if (!player.isOnline()) {
            return;
        }
        try {
            if (playerSchedulerGetter == null) {
                runGlobal(safeRunnable);
                return;
            }
            Object entityScheduler = playerSchedulerGetter.invoke(player);
            if (entityScheduler == null) {
                runGlobal(safeRunnable);
                return;
            }
            if (playerExecuteMethod != null) {
                // Passes null as the retired callback and 0 as the delay; when execute is missing,
                // run with a Consumer adapter is tried next.
                playerExecuteMethod.invoke(entityScheduler, plugin, safeRunnable, null, 0L);
                return;
            }
            if (playerRunMethod != null) {
                playerRunMethod.invoke(entityScheduler, plugin, toConsumer(safeRunnable), null);
                return;
            }
        } catch (Exception exception) {
            logDispatchFailure("player execute", exception);
        }
        // Reached when both execute and run are missing or a reflective call threw; the task then
        // runs on the global scheduler instead.
        runGlobal(safeRunnable);
    }

    public void runLaterForPlayer(Player player, Runnable runnable, long delayTicks) {
        if (player == null || !plugin.isEnabled()) {
            return;
        }
        long delay = Math.max(0L, delayTicks);
        Runnable safeRunnable = wrapTask(runnable);
        if (!folia) {
            bukkitScheduler.runTaskLater(plugin, safeRunnable, delay);
            return;
        }
        if (!player.isOnline()) {
            return;
        }
        // A zero delay, including a clamped negative one, reuses runForPlayer and its fallback
        // chain.
        if (delay == 0L) {
            runForPlayer(player, safeRunnable);
            return;
        }
        try {
            if (playerSchedulerGetter == null) {
                runGlobalLater(safeRunnable, delay);
                return;
            }
            Object entityScheduler = playerSchedulerGetter.invoke(player);
            if (entityScheduler == null) {
                runGlobalLater(safeRunnable, delay);
                return;
            }
            if (playerExecuteMethod != null) {
                playerExecuteMethod.invoke(entityScheduler, plugin, safeRunnable, null, delay);
                return;
            }
            if (playerDelayedMethod != null) {
                playerDelayedMethod.invoke(entityScheduler, plugin, toConsumer(safeRunnable), null, delay);
                return;
            }
        } catch (Exception exception) {
            logDispatchFailure("player delayed", exception);
        }
        // Same fallback as runForPlayer, but the delay is kept by going through runGlobalLater.
        runGlobalLater(safeRunnable, delay);
    }

    private Runnable wrapTask(Runnable runnable) {
        Runnable safeSource = Objects.requireNonNull(runnable, "runnable");
        // Checked again at run time, because the plugin may be disabled between scheduling and
        // execution.
        return () -> {
            if (!plugin.isEnabled()) {
                return;
            }
            try {
                safeSource.run();
            } catch (Throwable throwable) {
                plugin.getLogger().severe("FoPluginCore task failed: " + throwable.getMessage());
                throwable.printStackTrace();
            }
        };
    }

    private Consumer<Object> toConsumer(Runnable runnable) {
        return ignored -> runnable.run();
    }

    private void logDispatchFailure(String label, Exception exception) {
        plugin.getLogger().warning("Failed to dispatch " + label
                + " task through Folia scheduler bridge: " + exception.getMessage());
    }

    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            // Any failure, such as the method not existing on this server, returns null, which
            // create() treats as not Folia.
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameters) {
        if (type == null) return null;
        try {
            // getMethod matches only public methods with exactly these parameter types; a missing
            // method gives null.
            return type.getMethod(name, parameters);
        } catch (Exception ignored) {
            return null;
        }
    }
}
