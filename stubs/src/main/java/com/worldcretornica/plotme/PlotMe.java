/*
 * Stand-in of the PlotMe API for the stand-in host in stubs/: the plugin reads plots.txt when
 * enabled, whose lines are "world <world> <plot size> <path width>" for a plot world and
 * "plot <world> <id> <owner>" for a claimed plot.
 */
package com.worldcretornica.plotme;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class PlotMe extends JavaPlugin {

    @Override
    public void onEnable() {
        Map<String, int[]> worlds = new HashMap<>();
        Map<String, Plot> plots = new HashMap<>();
        for (String[] f : readDataFile("plots.txt")) {
            if (f[0].equals("world")) {
                worlds.put(f[1].toLowerCase(),
                        new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3])});
            } else if (f[0].equals("plot")) {
                plots.put(f[1].toLowerCase() + " " + f[2], new Plot(f[3]));
            }
        }
        PlotManager.worlds = worlds;
        PlotManager.plots = plots;
    }
}
