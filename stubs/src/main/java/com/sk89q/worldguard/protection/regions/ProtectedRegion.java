/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: a box of blocks between its
 * minimum and maximum points, both included.
 */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.domains.DefaultDomain;

public class ProtectedRegion {

    private final String id;
    private final BlockVector min;
    private final BlockVector max;
    private final int priority;
    private final DefaultDomain owners;
    private ProtectedRegion parent;

    public ProtectedRegion(String id, BlockVector min, BlockVector max, int priority,
            DefaultDomain owners) {
        this.id = id;
        this.min = min;
        this.max = max;
        this.priority = priority;
        this.owners = owners;
    }

    public String getId() {
        return id;
    }

    public ProtectedRegion getParent() {
        return parent;
    }

    /**
     * No loop check is made here, whereas WorldGuard's setParent throws
     * CircularInheritanceException when the parent chain would lead back to this region.
     */
    public void setParent(ProtectedRegion parent) {
        this.parent = parent;
    }

    public int getPriority() {
        return priority;
    }

    public BlockVector getMinimumPoint() {
        return min;
    }

    public BlockVector getMaximumPoint() {
        return max;
    }

    public DefaultDomain getOwners() {
        return owners;
    }

    public boolean contains(int x, int y, int z) {
        return x >= min.getX() && x <= max.getX() && y >= min.getY() && y <= max.getY()
                && z >= min.getZ() && z <= max.getZ();
    }
}
