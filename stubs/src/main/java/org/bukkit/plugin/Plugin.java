/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/.
 */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    Server getServer();
}
