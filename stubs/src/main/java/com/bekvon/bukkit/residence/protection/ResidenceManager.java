/*
 * Stand-in of the Residence API for the stand-in host in stubs/: the residences by name, each
 * line of residences.txt giving one area: name world x1 y1 z1 x2 y2 z2 owner [parent name].
 */
package com.bekvon.bukkit.residence.protection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;

public class ResidenceManager {

    private final Map<String, ClaimedResidence> residences = new LinkedHashMap<>();

    /**
     * A name seen again adds an area to that residence; its owner is the one of its first line.
     */
    public ResidenceManager(Server server, List<String[]> lines) {
        for (String[] f : lines) {
            ClaimedResidence res = residences.computeIfAbsent(f[0],
                    name -> new ClaimedResidence(name, f[8]));
            res.areas.put("area" + (res.areas.size() + 1),
                    new CuboidArea(server.getWorld(f[1]), f));
        }
        for (String[] f : lines) {
            if (f.length > 9) {
                residences.get(f[0]).parent = residences.get(f[9]);
            }
        }
    }

    /**
     * The innermost residence with an area containing the location, or null.
     */
    public ClaimedResidence getByLoc(Location loc) {
        ClaimedResidence found = null;
        for (ClaimedResidence res : residences.values()) {
            if (res.getAreaIDbyLoc(loc) != null && (found == null || res.depth() > found.depth())) {
                found = res;
            }
        }
        return found;
    }

    public ClaimedResidence getByName(String name) {
        return residences.get(name);
    }
}
