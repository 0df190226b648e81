/*
 * Adapter for GriefPrevention claims that names each claim by its numeric ID written as a decimal
 * string and maps locations outside any claim to the "@world" cuboid. Names are turned back into
 * claims by parsing the ID and asking the claim store, so any non-numeric name, "@world" included,
 * is treated as no claim. Each claim gives one area built from its corner blocks, and its owner
 * name is the only player owner; group owners are never reported.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import java.util.Collection;
import java.util.HashSet;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;

public class GriefPreventionTalk extends CuboidTalk implements CuboidTalkInterface {

    GriefPreventionTalk(int channelNb) {
        super("GriefPrevention", channelNb);
    }
    
    @Override
    public String getCuboidName(Location loc) {

        // Get the ID of GP
        Claim cl;
        String clName;

        if ((cl = GriefPrevention.instance.dataStore.getClaimAt(loc, false, null)) != null) {

            clName = fromClaimToStr(cl);
        } else {

            clName = getAtWorld(loc.getWorld().getName());
        }

        return clName;
    }
    
    @Override
    public Cuboid getCuboidParent(String worldName, String cuboidName) {

        // The world cuboid is the top of the hierarchy and has no parent.
        if (getAtWorld(worldName).equalsIgnoreCase(cuboidName)) {

            return null;
        }

        Claim cl, clParent;

        if ((cl = fromStrToClaim(cuboidName)) != null) {

            clParent = cl.parent;
        } else {

            clParent = null;
        }

        Cuboid cuboid;

        // A top-level claim, or a name that is not a claim, gets the world cuboid as its parent,
        // so claim 42 leads to its parent claim if it has one, and otherwise to "@world".
        if (clParent != null) {

            cuboid = getCuboidNoVerify(worldName, fromClaimToStr(clParent));
        } else {

            cuboid = getCuboidNoVerify(worldName, getAtWorld(worldName));
        }

        return cuboid;
    }

    @Override
    public boolean isCuboidExist(String worldName, String cuboidName) {

        Claim cl = fromStrToClaim(cuboidName);

        // Valid names are an existing claim ID or this world's "@" name in any case; the claim ID
        // is not checked against worldName.
        if (cl != null || cuboidName.equalsIgnoreCase(getAtWorld(worldName))) {

            return true;
        }

        return false;
    }

    @Override
    public CuboidArea getCuboidArea(Location loc) {

        Claim cl;

        if ((cl = GriefPrevention.instance.dataStore.getClaimAt(loc, false, null)) != null) {

            return fromClaimToCa(cl);
        }

        // Null outside any claim: the world cuboid has no area here, unlike in getCuboidName.
        return null;
    }
    
    @Override
    public CuboidArea[] getCuboidAreas(String worldName, String cuboidName) {

        Claim cl;

        if ((cl = fromStrToClaim(cuboidName)) != null) {

            return new CuboidArea[]{fromClaimToCa(cl)};
        }

        // Also null for "@world", since that name does not parse as an ID.
        return null;
    }

    @Override
    public Collection getCuboidPlayerOwners(String worldName, String cuboidName) {

        Claim cl = fromStrToClaim(cuboidName);
        Collection<String> list = new HashSet<>();

        // Null, not an empty set, when the name is not a claim.
        if (cl == null) {

            return null;
        }

        list.add(cl.getOwnerName());
        return list;
    }

    @Override
    public Collection getCuboidGroupOwners(String worldName, String cuboidName) {

        return null;
    }

    private CuboidArea fromClaimToCa(Claim claim) {

        // The greater corner is passed as the first corner and the lesser as the second.
        Location loc1 = claim.getGreaterBoundaryCorner();
        Location loc2 = claim.getLesserBoundaryCorner();

        return new CuboidArea(loc1.getBlockX(), loc1.getBlockY(), loc1.getBlockZ(),
                loc2.getBlockX(), loc2.getBlockY(), loc2.getBlockZ());
    }

    private String fromClaimToStr(Claim claim) {

        return Long.toString(claim.getID());
    }

    private Claim fromStrToClaim(String strId) {

        Long clId;

        // Non-numeric names (like the "@world" cuboid) are not claims
        try {
            // "42" yields claim ID 42; a value beyond the long range also throws and gives null.
            clId = Long.parseLong(strId);
        } catch (NumberFormatException ex) {
            return null;
        }

        if (clId != null) {

            return GriefPrevention.instance.dataStore.getClaim(clId);
        }

        return null;
    }
}
