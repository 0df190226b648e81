/*
 * Stand-in of the Residence API for the stand-in host in stubs/: a box of blocks, both corners
 * included.
 */
package com.bekvon.bukkit.residence.protection;

import java.util.function.IntBinaryOperator;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidArea {

    private final String world;
    private final Location low;
    private final Location high;

    /**
     * Takes the world name from f[1] and the two corners, in either order, from f[2] to f[7].
     */
    CuboidArea(World world, String[] f) {
        this.world = f[1];
        low = corner(world, f, Math::min);
        high = corner(world, f, Math::max);
    }

    private static Location corner(World world, String[] f, IntBinaryOperator pick) {
        return new Location(world, pick.applyAsInt(Integer.parseInt(f[2]), Integer.parseInt(f[5])),
                pick.applyAsInt(Integer.parseInt(f[3]), Integer.parseInt(f[6])),
                pick.applyAsInt(Integer.parseInt(f[4]), Integer.parseInt(f[7])));
    }

    public Location getLowLoc() {
        return low;
    }

    public Location getHighLoc() {
        return high;
    }

    boolean contains(Location loc) {
        return loc.getWorld().getName().equalsIgnoreCase(world)
                && loc.getBlockX() >= low.getBlockX() && loc.getBlockX() <= high.getBlockX()
                && loc.getBlockY() >= low.getBlockY() && loc.getBlockY() <= high.getBlockY()
                && loc.getBlockZ() >= low.getBlockZ() && loc.getBlockZ() <= high.getBlockZ();
    }
}
