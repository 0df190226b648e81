/*
 * Stand-in of the iZone API for the stand-in host in stubs/: a box of blocks between its two
 * borders, both included, with its owners and its parent zone.
 */
package net.techguard.izone.zones;

import java.util.Collection;

import org.bukkit.Location;

public class Zone {

    private final String name;
    private final String world;
    private final Location border1;
    private final Location border2;
    private final Collection<String> owners;
    private Zone parent;

    public Zone(String name, String world, Location border1, Location border2,
            Collection<String> owners) {
        this.name = name;
        this.world = world;
        this.border1 = border1;
        this.border2 = border2;
        this.owners = owners;
    }

    public String getName() {
        return name;
    }

    public Zone getParent() {
        return parent;
    }

    public void setParent(Zone parent) {
        this.parent = parent;
    }

    public Collection<String> getOwners() {
        return owners;
    }

    public Location getBorder1() {
        return border1;
    }

    public Location getBorder2() {
        return border2;
    }

    public boolean contains(Location loc) {
        return loc.getWorld().getName().equalsIgnoreCase(world)
                && between(loc.getBlockX(), border1.getBlockX(), border2.getBlockX())
                && between(loc.getBlockY(), border1.getBlockY(), border2.getBlockY())
                && between(loc.getBlockZ(), border1.getBlockZ(), border2.getBlockZ());
    }

    private static boolean between(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }
}
