/*
 * Answers the channel's cuboid queries from the Residence plugin. Each query looks up a residence
 * by location or by name through Residence's residence manager and turns it into this plugin's
 * Cuboid or CuboidArea types. When no residence matches, the name and parent lookups fall back to
 * the name getAtWorld returns for the world. That name is the top of the parent chain. Area and
 * owner lookups return null for an unknown residence, and the group-owner lookup returns null in
 * every case.
 */
package me.valvidor.cuboidconnect.cuboidtalk;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;

public class ResidenceTalk extends CuboidTalk implements CuboidTalkInterface {

	ResidenceTalk(final int channelNb) {
		super("Residence", channelNb);
	}

	@Override
	public String getCuboidName(Location loc) {

		ClaimedResidence cr;
		String residenceName;

		// A location outside every residence still maps to a cuboid name, the world's, so callers
		// can look up flags there too.
		if ((cr = Residence.getResidenceManager().getByLoc(loc)) != null) {
			residenceName = cr.getName();
		} else {
			residenceName = getAtWorld(loc.getWorld().getName());
		}
		return residenceName;
	}

	@Override
	public Cuboid getCuboidParent(String worldName, String cuboidName) {

		// If top parent
		if (getAtWorld(worldName).equalsIgnoreCase(cuboidName)) {
			// The world's name has no parent, which ends Cuboid's parent walk; the match ignores
			// case, so a residence named like the world in other letter case is also treated as
			// the top.
			return null;
		}

		ClaimedResidence res;
		ClaimedResidence resPa;

		// A name Residence does not know is handled like a top-level residence: its parent becomes
		// the world cuboid rather than null.
		if ((res = Residence.getResidenceManager().getByName(cuboidName)) != null) {
			resPa = res.getParent();
		}
		else {
			resPa = null;
		}

		Cuboid cuboid;

		// If the parent is found
		if (resPa != null) {
			cuboid = getCuboidNoVerify(worldName, resPa.getName());
		} else { // If null or parent is world

			cuboid = getCuboidNoVerify(worldName, getAtWorld(worldName));
		}
		return cuboid;
	}

	@Override
	public boolean isCuboidExist(String worldName, String cuboidName) {
		final ClaimedResidence res = Residence.getResidenceManager().getByName(cuboidName);

		// Any residence name known to Residence counts, whatever worldName says, since worldName
		// is only used for the world-name comparison.
		if (res != null || cuboidName.equalsIgnoreCase(getAtWorld(worldName))) {
			// Exist!
			return true;
		}
		return false;
	}

	@Override
	public CuboidArea getCuboidArea(Location loc) {
		ClaimedResidence cr;

		if ((cr = Residence.getResidenceManager().getByLoc(loc)) != null) {

			// A residence can hold several areas; only the one containing loc is converted, from
			// the block coordinates of its low and high corners.
			final com.bekvon.bukkit.residence.protection.CuboidArea cba =
					cr.getArea(cr.getAreaIDbyLoc(loc));

			return new CuboidArea(
					cba.getLowLoc().getBlockX(),
					cba.getLowLoc().getBlockY(),
					cba.getLowLoc().getBlockZ(),
					cba.getHighLoc().getBlockX(),
					cba.getHighLoc().getBlockY(),
					cba.getHighLoc().getBlockZ());
		}
		return null;
	}

	@Override
	public CuboidArea[] getCuboidAreas(String worldName, String cuboidName) {
		final ArrayList<CuboidArea> ca = new ArrayList<CuboidArea>();
		ClaimedResidence cr;

		// Each area becomes one CuboidArea in the order getAreaArray gives them; an unknown name
		// yields null rather than an empty array.
		if ((cr = Residence.getResidenceManager().getByName(cuboidName)) != null) {

			for (final com.bekvon.bukkit.residence.protection.CuboidArea cba :
					cr.getAreaArray()) {

				ca.add(new CuboidArea(
						cba.getLowLoc().getBlockX(),
						cba.getLowLoc().getBlockY(),
						cba.getLowLoc().getBlockZ(),
						cba.getHighLoc().getBlockX(),
						cba.getHighLoc().getBlockY(),
						cba.getHighLoc().getBlockZ()));
			}
			return ca.toArray(new CuboidArea[0]);
		}
		return null;
	}

	@Override
	public Collection getCuboidPlayerOwners(String worldName, String cuboidName) {
		final ClaimedResidence res = Residence.getResidenceManager().getByName(cuboidName);
		Collection<String> list = new HashSet<String>();

		// getOwner gives one name, so the returned set has a single entry for a known residence.
		if (res == null) {
			return null;
		}
		list.add(res.getOwner());
		return list;
	}

	@Override
	public Collection getCuboidGroupOwners(String worldName, String cuboidName) {
		return null; // No group for Residence
	}
}
