/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: the plugin reads its regions
 * from regions.txt when enabled, one a line: world id cuboid|poly x1 y1 z1 x2 y2 z2 priority
 * players,...|- groups,...|- [parent id]; a poly region is held by its bounding box.
 */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        List<String[]> lines = readDataFile("regions.txt");
        Map<String, RegionManager> managers = new HashMap<>();
        for (String[] f : lines) {
            BlockVector min = corner(f, Math::min);
            BlockVector max = corner(f, Math::max);
            int priority = Integer.parseInt(f[9]);
            DefaultDomain owners = new DefaultDomain(names(f[10]), names(f[11]));
            managers.computeIfAbsent(f[0].toLowerCase(), world -> new RegionManager())
                    .addRegion(f[2].equals("poly")
                            ? new ProtectedPolygonalRegion(f[1], min, max, priority, owners)
                            : new ProtectedRegion(f[1], min, max, priority, owners));
        }
        for (String[] f : lines) {
            if (f.length > 12) {
                RegionManager manager = managers.get(f[0].toLowerCase());
                manager.getRegion(f[1]).setParent(manager.getRegion(f[12]));
            }
        }
        WGBukkit.managers = managers;
    }

    private static BlockVector corner(String[] f, IntBinaryOperator pick) {
        return new BlockVector(pick.applyAsInt(Integer.parseInt(f[3]), Integer.parseInt(f[6])),
                pick.applyAsInt(Integer.parseInt(f[4]), Integer.parseInt(f[7])),
                pick.applyAsInt(Integer.parseInt(f[5]), Integer.parseInt(f[8])));
    }

    private static Set<String> names(String field) {
        return field.equals("-") ? new HashSet<>() : new HashSet<>(Arrays.asList(field.split(",")));
    }
}
