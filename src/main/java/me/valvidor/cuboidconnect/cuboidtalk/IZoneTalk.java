/*
 * Adapter for iZone zones that uses each zone's own name as the cuboid name and "@world" for
 * locations outside any zone. Zones are looked up by name alone, so the world argument only serves
 * to recognise the world cuboid. Areas come from a zone's two border locations and owners come
 * straight from the zone; group owners are not reported.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import java.util.Collection;

import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import net.techguard.izone.managers.ZoneManager;
import net.techguard.izone.zones.Zone;

import org.bukkit.Location;

public class IZoneTalk extends CuboidTalk implements CuboidTalkInterface {
    
    IZoneTalk(int channelNb) {
        super("iZone", channelNb);
    }

    @Override
    public String getCuboidName(Location loc) {

        Zone zone;

        if ((zone = ZoneManager.getZone(loc)) != null) {

            return zone.getName();
        }

        return getAtWorld(loc.getWorld().getName());
    }
    
    @Override
    public boolean isCuboidExist(String worldName, String cuboidName) {

        Zone zone = ZoneManager.getZone(cuboidName);

        // A zone name counts in any world, while the "@" name counts only for the world given, in
        // any case.
        if (zone != null || cuboidName.equalsIgnoreCase(getAtWorld(worldName))) {

            return true;
        }

        return false;
    }

    @Override
    public Cuboid getCuboidParent(String worldName, String cuboidName) {

        // The world cuboid has no parent.
        if (getAtWorld(worldName).equalsIgnoreCase(cuboidName)) {

            return null;
        }

        Zone zone, zoneParent;

        if ((zone = ZoneManager.getZone(cuboidName)) != null) {

            zoneParent = zone.getParent();
        } else {

            zoneParent = null;
        }

        Cuboid cuboid;

        // A zone without a parent, or an unknown name, falls back to the world cuboid, so nesting
        // ends at "@world".
        if (zoneParent != null) {

            cuboid =  getCuboidNoVerify(worldName, zoneParent.getName());
        } else {

            cuboid =  getCuboidNoVerify(worldName, getAtWorld(worldName));
        }

        return cuboid;
    }

    @Override
    public CuboidArea getCuboidArea(Location loc) {

        Zone zone;

        // Null outside any zone; no area is built for the world cuboid.
        if ((zone = ZoneManager.getZone(loc)) != null) {

            return fromZoneToCa(zone);
        }

        return null;
    }
    
    @Override
    public CuboidArea[] getCuboidAreas(String worldName, String cuboidName) {

        Zone zone;

        if ((zone = ZoneManager.getZone(cuboidName)) != null) {

            return new CuboidArea[]{fromZoneToCa(zone)};
        }

        return null;
    }

    @Override
    public Collection getCuboidPlayerOwners(String worldName, String cuboidName) {

        Zone zone = ZoneManager.getZone(cuboidName);

        // Null for an unknown zone; otherwise whatever collection the zone returns.
        if (zone == null) {

            return null;
        }

        return zone.getOwners();
    }

    @Override
    public Collection getCuboidGroupOwners(String worldName, String cuboidName) {

        return null;
    }
    
    private CuboidArea fromZoneToCa(Zone zone) {

        // The two borders go in as opposite corners in the order the zone gives them.
        Location loc1 = zone.getBorder1();
        Location loc2 = zone.getBorder2();

        return new CuboidArea(loc1.getBlockX(), loc1.getBlockY(), loc1.getBlockZ(),
                loc2.getBlockX(), loc2.getBlockY(), loc2.getBlockZ());
    }
}
