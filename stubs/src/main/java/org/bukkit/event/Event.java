// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    protected Event() {
        this(false);
    }

    protected Event(boolean async) {
        this.async = async;
    }

    public boolean isAsynchronous() {
        return async;
    }
}
