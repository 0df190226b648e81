/*
 * Stand-in of the plugin-statistics client for the stand-in host in stubs/: the statistics server
 * can't be had here, so it sends nothing.
 */
package me.valvidor.cuboidconnect;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

    public Metrics(Plugin plugin) throws IOException {
    }

    public void start() {
    }
}
