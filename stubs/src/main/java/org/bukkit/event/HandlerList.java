/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: the host's PluginManager keeps the
 * handlers of each event class itself, so this list holds nothing.
 */
package org.bukkit.event;

public class HandlerList {
}
