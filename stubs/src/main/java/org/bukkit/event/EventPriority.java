/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: handlers run in this order.
 */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
