// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.event;

public abstract class Event {
}
