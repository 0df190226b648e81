/*
 * Common base for adapters to external region plugins: a factory maps a name from CUBOID_PLUGINS
 * to its subclass, and each instance caches Cuboid objects by lower-cased world name and then by
 * region name. Subclasses supply the region name for a location and the existence check;
 * getCuboid(Location) takes the name from the subclass, then fetches or creates the cached Cuboid.
 * Locations outside any region use the name "@" followed by the lower-cased world name.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import java.util.HashMap;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.flags.Cuboid;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public abstract class CuboidTalk implements CuboidTalkInterface {

    /**
     * This order sets both the detection order in CuboidConnect and the factory branches below,
     * which compare by index.
     */
    public static final String[] CUBOID_PLUGINS
            = {"Residence", "WorldGuard", "GriefPrevention", "iZone", "PlotMe"};

    public static boolean cuboidPluginDetect(String pluginName) {

        return CuboidConnect.getThisServer().getPluginManager().getPlugin(pluginName) != null;
    }

    /**
     * Exact, case-sensitive match; a name missing from the list yields null.
     */
    public static CuboidTalk cuboidActiveConnection(int channelNb, String pluginName) {

        CuboidTalk cuboidTalk = null;

        if (pluginName.equals(CUBOID_PLUGINS[0])) {

            cuboidTalk = new ResidenceTalk(channelNb);
        } else if (pluginName.equals(CUBOID_PLUGINS[1])) {

            cuboidTalk = new WorldGuardTalk(channelNb);
        } else if (pluginName.equals(CUBOID_PLUGINS[2])) {

            cuboidTalk = new GriefPreventionTalk(channelNb);
        } else if (pluginName.equals(CUBOID_PLUGINS[3])) {

            cuboidTalk = new IZoneTalk(channelNb);
        } else if (pluginName.equals(CUBOID_PLUGINS[4])) {

            cuboidTalk = new PlotMeTalk(channelNb);
        }

        return cuboidTalk;
    }

    protected String pluginName;
    protected int channelNb;
    protected Plugin pluginRef;
    protected HashMap<String, HashMap<String, Cuboid>> cuboidList;

    public CuboidTalk(String pluginName, int channelNb) {

        this.pluginName = pluginName;
        this.channelNb = channelNb;

        // Activate the cuboid plugin if not already active
        PluginManager pm = CuboidConnect.getThisServer().getPluginManager();

        pluginRef = pm.getPlugin(pluginName);
        cuboidList = new HashMap<>();

        pm.enablePlugin(pluginRef);
    }

    public Cuboid getCuboid(Location loc) {

        return getCuboidNoVerify(loc.getWorld().getName(), getCuboidName(loc));
    }

    /**
     * Checks existence first, so an unknown name returns null instead of adding a cache entry as
     * getCuboidNoVerify would.
     */
    public Cuboid getCuboid(String worldName, String cuboidName) {
        
        if(isCuboidExist(worldName, cuboidName))
            return getCuboidNoVerify(worldName, cuboidName);
        else
            return null;
    }
    
    /**
     * The world key is lower-cased but the cuboid name is kept as given, so "World"/"Plot1" and
     * "world"/"Plot1" share an entry while "plot1" gets its own. It never returns null, because a
     * missing entry is created and stored.
     */
    public Cuboid getCuboidNoVerify(String worldName, String cuboidName) {

        worldName = worldName.toLowerCase();
        if (!cuboidList.containsKey(worldName)) {

            cuboidList.put(worldName, new HashMap<String, Cuboid>());
        }
        HashMap<String, Cuboid> worldCList = cuboidList.get(worldName);
        if (!worldCList.containsKey(cuboidName)) {

            worldCList.put(cuboidName, new Cuboid(worldName, cuboidName, this));
        }

        return worldCList.get(cuboidName);
    }

    public String getPluginName() {
    
        return pluginName;
    }
    
    public int getPluginChannelNb() {
    
        return channelNb;
    }

    protected String getAtWorld(String world) {

        return "@" + world.toLowerCase();
    }
}
