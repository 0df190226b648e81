/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: marks a class holding
 * EventHandler methods.
 */
package org.bukkit.event;

public interface Listener {
}
