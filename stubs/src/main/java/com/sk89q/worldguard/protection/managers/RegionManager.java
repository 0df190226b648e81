/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: the regions of one world by id,
 * ignoring case.
 */
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;

public class RegionManager {

    private final Map<String, ProtectedRegion> regions =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    /**
     * The regions containing the location, children before parents, then by descending priority.
     */
    public ApplicableRegionSet getApplicableRegions(Location loc) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                found.add(region);
            }
        }
        found.sort(Comparator.comparingInt((ProtectedRegion region) -> -depth(region))
                .thenComparingInt(region -> -region.getPriority()));
        return new ApplicableRegionSet(found);
    }

    private static int depth(ProtectedRegion region) {
        return region.getParent() == null ? 0 : depth(region.getParent()) + 1;
    }
}
