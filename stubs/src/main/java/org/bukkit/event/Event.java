/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/.
 */
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
