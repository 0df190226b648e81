/*
 * Package-private contract for each region-plugin adapter, covering lookup by location, existence,
 * parent, areas and owners. CuboidTalk implements the name-independent methods and leaves
 * getCuboidName, isCuboidExist, getCuboidParent, both area methods and both owner queries to
 * subclasses.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import java.util.Collection;

import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;

interface CuboidTalkInterface {
    
    public Cuboid getCuboid(Location loc);
    
    public Cuboid getCuboid(String worldName, String cuboidName);
    
    public Cuboid getCuboidNoVerify(String worldName, String cuboidName);
    
    public String getCuboidName(Location loc);
    
    public boolean isCuboidExist(String worldName, String cuboidName);
    
    public String getPluginName();
    
    public int getPluginChannelNb();
    
    public Cuboid getCuboidParent(String worldName, String cuboidName);

    public CuboidArea getCuboidArea(Location loc);

    public CuboidArea[] getCuboidAreas(String worldName, String cuboidName);
    
    public Collection getCuboidPlayerOwners(String worldName, String cuboidName);
    
    public Collection getCuboidGroupOwners(String worldName, String cuboidName);
}
