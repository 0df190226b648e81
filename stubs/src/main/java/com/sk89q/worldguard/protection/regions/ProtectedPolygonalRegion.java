/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: a region that is not a box,
 * held here by its bounding box.
 */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.domains.DefaultDomain;

public class ProtectedPolygonalRegion extends ProtectedRegion {

    public ProtectedPolygonalRegion(String id, BlockVector min, BlockVector max, int priority,
            DefaultDomain owners) {
        super(id, min, max, priority, owners);
    }
}
