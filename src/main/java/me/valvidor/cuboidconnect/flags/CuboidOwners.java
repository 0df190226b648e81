/*
 * Reads a cuboid's owners on demand from its channel, using the cuboid's world and name. Nothing
 * is cached, so each call gets the channel's current answer.
 */
package me.valvidor.cuboidconnect.flags;

import java.util.Collection;

import me.valvidor.cuboidconnect.utils.UtilsNeed;

public class CuboidOwners {

	private Cuboid cuboid;

	public CuboidOwners(final Cuboid cuboid) {
		this.cuboid = cuboid;
	}

	public Collection getPlayerOwners()
	{
		return cuboid.getChannel().getCuboidPlayerOwners(
				cuboid.getWorld(), cuboid.getCuboidName());
	}

	public Collection getGroupOwners()
	{
		return cuboid.getChannel().getCuboidGroupOwners(
				cuboid.getWorld(), cuboid.getCuboidName());
	}

	public Collection getOwners()
	{
		// The Residence channel always returns null for groups.
		return UtilsNeed.ListgroupsAndPlayers(getGroupOwners(), getPlayerOwners());
	}
}
