// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Enabled plug-ins by name and the event handlers they registered. */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registered> handlers = new CopyOnWriteArrayList<>();

    public synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public synchronized boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin javaPlugin) {
            try {
                javaPlugin.setEnabled(true);
            } catch (RuntimeException | LinkageError exception) {
                plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), exception);
                disablePlugin(plugin);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin javaPlugin && plugin.isEnabled()) {
            try {
                javaPlugin.setEnabled(false);
            } catch (RuntimeException | LinkageError exception) {
                plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), exception);
            }
        }
        handlers.removeIf(handler -> handler.plugin == plugin);
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    /**
     * Bukkit throws when a disabled plug-in registers a listener, and it also registers the
     * listener class's own non-public handlers; this stub checks neither and scans only public
     * methods, inherited ones included.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Registered(plugin, listener, method, annotation));
            }
        }
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(handler -> handler.listener == listener);
    }

    public void callEvent(Event event) {
        List<Registered> matching = new ArrayList<>();
        for (Registered handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Registered handler : matching) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                handler.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), cause);
            }
        }
    }

    private record Registered(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }
}
