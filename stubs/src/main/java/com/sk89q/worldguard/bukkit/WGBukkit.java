/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: the region managers by world
 * name, set by the plugin when enabled.
 */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public class WGBukkit {

    static Map<String, RegionManager> managers = new HashMap<>();

    /**
     * The manager of the world, an empty one for a world without regions.
     */
    public static RegionManager getRegionManager(World world) {
        return managers.computeIfAbsent(world.getName().toLowerCase(), name -> new RegionManager());
    }
}
