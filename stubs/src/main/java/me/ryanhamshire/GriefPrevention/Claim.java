/*
 * Stand-in of the GriefPrevention API for the stand-in host in stubs/: a box of blocks, both
 * corners included, with its owner and its parent claim.
 */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public class Claim {

    public Claim parent;
    private final Long id;
    private final String world;
    private final Location lesser;
    private final Location greater;
    private final String owner;

    Claim(Long id, String world, Location lesser, Location greater, String owner) {
        this.id = id;
        this.world = world;
        this.lesser = lesser;
        this.greater = greater;
        this.owner = owner;
    }

    public Long getID() {
        return id;
    }

    public String getOwnerName() {
        return owner;
    }

    public Location getLesserBoundaryCorner() {
        return lesser;
    }

    public Location getGreaterBoundaryCorner() {
        return greater;
    }

    /**
     * With height counted, a block above the greater corner is outside here, whereas
     * GriefPrevention's claims reach upward without limit and test only the lesser corner's
     * height.
     */
    boolean contains(Location loc, boolean ignoreHeight) {
        return loc.getWorld().getName().equalsIgnoreCase(world)
                && loc.getBlockX() >= lesser.getBlockX() && loc.getBlockX() <= greater.getBlockX()
                && (ignoreHeight || loc.getBlockY() >= lesser.getBlockY()
                        && loc.getBlockY() <= greater.getBlockY())
                && loc.getBlockZ() >= lesser.getBlockZ() && loc.getBlockZ() <= greater.getBlockZ();
    }

    int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }
}
