/*
 * Adapter for PlotMe plots that names a cuboid by the plot ID PlotMe gives for a location, falling
 * back to "@world" when that ID is null or empty. A plot counts as existing when its world is a
 * plot world and its ID is valid, whether or not anyone owns it. Plots report no parent and a
 * single area spanning the plot's top and bottom corners, and the owner name is the only player
 * owner.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import com.worldcretornica.plotme.Plot;
import com.worldcretornica.plotme.PlotManager;

import java.util.Collection;
import java.util.HashSet;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;
import org.bukkit.World;

public class PlotMeTalk extends CuboidTalk implements CuboidTalkInterface {
    
    PlotMeTalk(int channelNb) {
        super("PlotMe", channelNb);
    }
    
    @Override
    public String getCuboidName(Location loc) {

        String cname = PlotManager.getPlotId(loc);

        // An empty ID is treated like null, so both map to the world cuboid, for example "@plots"
        // for world "Plots".
        if (cname != null && !cname.equals("")) {

            return cname;
        }
        
        return getAtWorld(loc.getWorld().getName());
    }

    @Override
    public boolean isCuboidExist(String worldName, String cuboidName) {

        return PlotManager.isPlotWorld(CuboidConnect.getThisServer().getWorld(worldName))
                && PlotManager.isValidId(cuboidName);
    }

    @Override
    public Cuboid getCuboidParent(String worldName, String cuboidName) {

        // Plots are flat here: every name, the world cuboid included, reports no parent.
        return null;
    }

    @Override
    public CuboidArea getCuboidArea(Location loc) {

        String cname = PlotManager.getPlotId(loc);

        if (cname != null && !cname.equals("")) {

            // Top corner first, bottom corner second, as in getCuboidAreas.
            return new CuboidArea(PlotManager.getPlotTopLoc(loc.getWorld(), cname),
                    PlotManager.getPlotBottomLoc(loc.getWorld(), cname));
        }

        return null;
    }

    @Override
    public CuboidArea[] getCuboidAreas(String worldName, String cuboidName) {

        World world = CuboidConnect.getThisServer().getWorld(worldName);
        PlotManager.getPlotById(world, cuboidName);

        // The same two checks as isCuboidExist decide whether an area is returned.
        if (PlotManager.isPlotWorld(world) && PlotManager.isValidId(cuboidName)) {

            return new CuboidArea[]{new CuboidArea(
                PlotManager.getPlotTopLoc(world, cuboidName),
                PlotManager.getPlotBottomLoc(world, cuboidName))};
        }

        return null;
    }

    @Override
    public Collection getCuboidPlayerOwners(String worldName, String cuboidName) {

        World world = CuboidConnect.getThisServer().getWorld(worldName);
        Plot plot = PlotManager.getPlotById(world, cuboidName);
        Collection<String> list = new HashSet<>();

        // Null for an unknown plot and for a plot whose owner is null or empty, so callers never
        // get an empty set.
        if (plot == null || plot.getOwner() == null || plot.getOwner().equals("")) {

            return null;
        }

        list.add(plot.getOwner());
        return list;
    }

    @Override
    public Collection getCuboidGroupOwners(String worldName, String cuboidName) {

        return null;
    }

}
