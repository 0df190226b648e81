/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/.
 */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
