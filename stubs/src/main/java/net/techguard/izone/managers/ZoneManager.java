/*
 * Stand-in of the iZone API for the stand-in host in stubs/: the zones by name, set by the plugin
 * when enabled.
 */
package net.techguard.izone.managers;

import java.util.Collections;
import java.util.Map;

import net.techguard.izone.zones.Zone;

import org.bukkit.Location;

public class ZoneManager {

    public static Map<String, Zone> zones = Collections.emptyMap();

    /**
     * The innermost zone containing the location, or null.
     */
    public static Zone getZone(Location loc) {
        Zone found = null;
        for (Zone zone : zones.values()) {
            if (zone.contains(loc) && (found == null || depth(zone) > depth(found))) {
                found = zone;
            }
        }
        return found;
    }

    public static Zone getZone(String name) {
        return zones.get(name);
    }

    private static int depth(Zone zone) {
        return zone.getParent() == null ? 0 : depth(zone.getParent()) + 1;
    }
}
