/*
 * Stand-in of the iZone API for the stand-in host in stubs/: the plugin reads its zones from
 * zones.txt when enabled, one a line: name world x1 y1 z1 x2 y2 z2 owners,... [parent name].
 */
package net.techguard.izone;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.techguard.izone.managers.ZoneManager;
import net.techguard.izone.zones.Zone;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class iZone extends JavaPlugin {

    @Override
    public void onEnable() {
        List<String[]> lines = readDataFile("zones.txt");
        Map<String, Zone> zones = new LinkedHashMap<>();
        for (String[] f : lines) {
            World world = getServer().getWorld(f[1]);
            zones.put(f[0], new Zone(f[0], f[1],
                    new Location(world, Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                            Integer.parseInt(f[4])),
                    new Location(world, Integer.parseInt(f[5]), Integer.parseInt(f[6]),
                            Integer.parseInt(f[7])),
                    Arrays.asList(f[8].split(","))));
        }
        for (String[] f : lines) {
            if (f.length > 9) {
                zones.get(f[0]).setParent(zones.get(f[9]));
            }
        }
        ZoneManager.zones = zones;
    }
}
