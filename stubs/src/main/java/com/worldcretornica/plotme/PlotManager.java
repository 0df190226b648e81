/*
 * Stand-in of the PlotMe API for the stand-in host in stubs/: each plot world is a grid of square
 * plots with paths between them; plot "c;r" covers x from c * (size + path) to
 * c * (size + path) + size - 1, and likewise r for z.
 */
package com.worldcretornica.plotme;

import java.util.Collections;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;

public class PlotManager {

    /** Plot size and path width by lowercase world name. */
    static Map<String, int[]> worlds = Collections.emptyMap();
    /** Claimed plots by lowercase world name, a space and plot id. */
    static Map<String, Plot> plots = Collections.emptyMap();

    /**
     * The id of the plot at the location, "" on a path or in a world that is no plot world.
     */
    public static String getPlotId(Location loc) {
        int[] grid = worlds.get(loc.getWorld().getName().toLowerCase());
        if (grid == null) {
            return "";
        }
        int step = grid[0] + grid[1];
        if (Math.floorMod(loc.getBlockX(), step) >= grid[0]
                || Math.floorMod(loc.getBlockZ(), step) >= grid[0]) {
            return "";
        }
        return Math.floorDiv(loc.getBlockX(), step) + ";" + Math.floorDiv(loc.getBlockZ(), step);
    }

    public static boolean isPlotWorld(World world) {
        return world != null && worlds.containsKey(world.getName().toLowerCase());
    }

    public static boolean isValidId(String id) {
        return id.matches("-?\\d+;-?\\d+");
    }

    /**
     * The claimed plot of that id, or null.
     */
    public static Plot getPlotById(World world, String id) {
        return world == null ? null : plots.get(world.getName().toLowerCase() + " " + id);
    }

    public static Location getPlotTopLoc(World world, String id) {
        return corner(world, id, true);
    }

    public static Location getPlotBottomLoc(World world, String id) {
        return corner(world, id, false);
    }

    private static Location corner(World world, String id, boolean top) {
        int[] grid = worlds.get(world.getName().toLowerCase());
        String[] cr = id.split(";");
        int offset = top ? grid[0] - 1 : 0;
        return new Location(world, Integer.parseInt(cr[0]) * (grid[0] + grid[1]) + offset,
                top ? 255 : 0, Integer.parseInt(cr[1]) * (grid[0] + grid[1]) + offset);
    }
}
