/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: a task run by the host on its main
 * thread, counted in ticks.
 */
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private Server server;

    /**
     * This returns nothing and allows scheduling again, unlike Bukkit's, which throws then.
     */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        server = plugin.getServer();
        server.scheduleTask(this, delay, period);
    }

    public void cancel() {
        server.cancelTask(this);
    }
}
