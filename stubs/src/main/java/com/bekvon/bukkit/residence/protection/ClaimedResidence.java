/*
 * Stand-in of the Residence API for the stand-in host in stubs/: a residence, its owner, its
 * parent and its areas by id ("area1", "area2"... in the order of residences.txt).
 */
package com.bekvon.bukkit.residence.protection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;

public class ClaimedResidence {

    private final String name;
    private final String owner;
    ClaimedResidence parent;
    final Map<String, CuboidArea> areas = new LinkedHashMap<>();

    ClaimedResidence(String name, String owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public ClaimedResidence getParent() {
        return parent;
    }

    public String getOwner() {
        return owner;
    }

    public String getAreaIDbyLoc(Location loc) {
        for (Map.Entry<String, CuboidArea> area : areas.entrySet()) {
            if (area.getValue().contains(loc)) {
                return area.getKey();
            }
        }
        return null;
    }

    public CuboidArea getArea(String id) {
        return areas.get(id);
    }

    public CuboidArea[] getAreaArray() {
        return areas.values().toArray(new CuboidArea[0]);
    }

    int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }
}
