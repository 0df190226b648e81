/*
 * Answers the channel's cuboid queries from WorldGuard regions. A location resolves to the
 * highest-priority applicable region other than the global one. A name resolves by id through the
 * region manager of the world worldName names, looked up on CuboidConnect's server. Locations
 * outside every region, and parents of top-level or unknown regions, fall back to the name
 * getAtWorld returns for the world. A non-polygonal region becomes one box area from its minimum
 * and maximum points; polygonal regions and unknown ids give null areas.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;

public class WorldGuardTalk extends CuboidTalk implements CuboidTalkInterface {

	WorldGuardTalk(final int channelNb) {
		super("WorldGuard", channelNb);
	}

	@Override
	public String getCuboidName(Location loc) {
		// getRegion ignores the global region, so a location covered only by it maps to the
		// world's name.
		final ProtectedRegion region = getRegion(loc);

		if (region == null){
			return getAtWorld(loc.getWorld().getName());
		}
		return region.getId();
	}

	@Override
	public Cuboid getCuboidParent(String worldName, String cuboidName) {

		// If top parent
		if (getAtWorld(worldName).equalsIgnoreCase(cuboidName)) {
			return null;
		}

		ProtectedRegion reg;
		ProtectedRegion regPa;

		// An unknown region id is given the world cuboid as parent, not null, matching the
		// Residence channel.
		if ((reg = WGBukkit.getRegionManager(CuboidConnect.getThisServer().
				getWorld(worldName)).getRegion(cuboidName)) != null) {
			regPa = reg.getParent();
		}
		else {
			regPa = null;
		}

		Cuboid cuboid;

		// If the parent is found
		if (regPa != null) {
			// The parent is the region WorldGuard records as this region's parent, rebuilt here as
			// a Cuboid by its id.
			cuboid = getCuboidNoVerify(worldName, regPa.getId());
		} else { // If null or parent is world

			cuboid = getCuboidNoVerify(worldName, getAtWorld(worldName));
		}
		return cuboid;
	}

	@Override
	public boolean isCuboidExist(String worldName, String cuboidName) {
		final ProtectedRegion reg = WGBukkit.getRegionManager(
				CuboidConnect.getThisServer().getWorld(worldName)).getRegion(cuboidName);

		// The region id is looked up in worldName's region manager; the world's name is matched
		// ignoring case.
		if (reg != null || cuboidName.equalsIgnoreCase(getAtWorld(worldName))) {
			// Exist!
			return true;
		}
		return false;
	}

	@Override
	public CuboidArea getCuboidArea(Location loc) {

		final ProtectedRegion reg = getRegion(loc);
		// A polygonal region's outline is not a box, so it reports no area. Other regions use
		// their minimum and maximum points cast to int, which truncates toward zero, so -3.5 would
		// become -3.
		if (reg == null || (reg instanceof ProtectedPolygonalRegion)) {
			return null;
		}

		return new CuboidArea(
				(int)reg.getMinimumPoint().getX(),
				(int)reg.getMinimumPoint().getY(),
				(int)reg.getMinimumPoint().getZ(),
				(int)reg.getMaximumPoint().getX(),
				(int)reg.getMaximumPoint().getY(),
				(int)reg.getMaximumPoint().getZ());
	}

	// I can only return one
	@Override
	public CuboidArea[] getCuboidAreas(String worldName, String cuboidName) {
		ProtectedRegion reg = WGBukkit.getRegionManager(CuboidConnect.getThisServer().
				getWorld(worldName)).getRegion(cuboidName);

		// For a box region the array always has exactly one element; unknown ids and polygonal
		// regions give null instead of an empty array.
		if (reg != null && (!(reg instanceof ProtectedPolygonalRegion))) {
			return new CuboidArea[] {
					new CuboidArea(
							(int)reg.getMinimumPoint().getX(),
							(int)reg.getMinimumPoint().getY(),
							(int)reg.getMinimumPoint().getZ(),
							(int)reg.getMaximumPoint().getX(),
							(int)reg.getMaximumPoint().getY(),
							(int)reg.getMaximumPoint().getZ())
			};
		}
		return null;
	}

	@Override
	public Collection getCuboidPlayerOwners(String worldName, String cuboidName) {
		final ProtectedRegion reg = WGBukkit.getRegionManager(
				CuboidConnect.getThisServer().getWorld(worldName)).getRegion(cuboidName);

		if (reg == null) {
			return null;
		}
		// Player owners come from the region's owners domain; the group lookup below reads the
		// same domain's groups.
		return reg.getOwners().getPlayers();
	}

	@Override
	public Collection getCuboidGroupOwners(String worldName, String cuboidName) {
		final ProtectedRegion reg = WGBukkit.getRegionManager(
				CuboidConnect.getThisServer().getWorld(worldName)).getRegion(cuboidName);

		if (reg == null) {
			return null;
		}
		return reg.getOwners().getGroups();
	}

	/**
	 * Picks the applicable region with the highest priority, skipping the global region; of equal
	 * priorities, the last one iterated is kept.
	 */
	private ProtectedRegion getRegion(Location loc) {
		final RegionManager rm = WGBukkit.getRegionManager(loc.getWorld());
		ProtectedRegion region = null;
		// Starting from Integer.MIN_VALUE lets the first non-global region win even at the lowest
		// priority; with priorities 0, 5, 2 the region at 5 is returned.
		int hPriority = Integer.MIN_VALUE;
		final ApplicableRegionSet ars = rm.getApplicableRegions(loc);
		for (ProtectedRegion pr : ars) {
			// A location covered by nothing but the global region leaves region null.
			if (!"__global__".equals(pr.getId())) {
				if(pr.getPriority() >= hPriority) {
					region = pr;
					hPriority = pr.getPriority();
				}
			}
		}
		return region;
	}
}
