/*
 * Holds one protected area, identified by its world, its name and the channel that answers queries
 * about it, plus the flags set on it, keyed by lowercase flag name. Parent, areas and owners are
 * fetched from the channel on each call, not stored. Destroying a flag queues its deletion in the
 * plugin's database storage. A flag lookup for a player first checks this cuboid and then walks up
 * the parent chain, where only inheritable flags count. A matching negated flag stops the search.
 */
package me.valvidor.cuboidconnect.flags;

import java.util.Collection;
import java.util.HashMap;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.storage.UpdateFlag;

import org.bukkit.entity.Player;

public class Cuboid {

	private String worldName;
	private String cuboidName;
	private CuboidTalk channel;
	private HashMap<String, ExtFlag> flagList;

	public Cuboid(final String worldName, final String cuboidName, final CuboidTalk channel) {

		// Only the world name is lowercased; the cuboid name keeps its case, so equals compares it
		// case-sensitively.
		this.worldName = worldName.toLowerCase();
		this.cuboidName = cuboidName;
		this.channel = channel;
		flagList = new HashMap<String, ExtFlag>();
	}

	public String getWorld() {
		return worldName;
	}

	public String getCuboidName() {
		return cuboidName;
	}

	public CuboidTalk getChannel() {
		return channel;
	}

	/**
	 * This takes a Cuboid parameter, so it overloads Object.equals; hashed collections keep using
	 * Object's identity equality.
	 */
	public boolean equals(final Cuboid cuboidC) {
		return cuboidC != null
				&& this.worldName.equals(cuboidC.worldName)
				&& this.cuboidName.equals(cuboidC.cuboidName)
				&& this.channel.equals(cuboidC.channel);
	}

	public Cuboid getParent() {
		// The channel is asked on each call; for the world-level cuboid the channels return null,
		// which ends the parent walk.
		return channel.getCuboidParent(worldName, cuboidName);
	}

	public CuboidArea[] getCuboidArea() {
		return channel.getCuboidAreas(worldName, cuboidName);
	}

	public CuboidOwners getCuboidOwners() {
		return new CuboidOwners(this);
	}

	/**
	 * Keyed by the flag name, which ExtFlag keeps lowercase as getFlag looks it up.
	 */
	public void addOrReplaceFlag(final ExtFlag eFlag) {
		ExtFlag lastFlag;

		// Replacing goes through destroyFlag, so the old flag's storage deletion is queued before
		// the new flag takes its key.
		if ((lastFlag = flagList.get(eFlag.getFlagName())) != null) {
			destroyFlag(lastFlag);
		}
		flagList.put(eFlag.getFlagName(), eFlag);
	}

	public void destroyFlag(final String flagName) {
		ExtFlag eFlag;

		// An unknown name does nothing.
		if ((eFlag = getFlag(flagName.toLowerCase())) != null) {
			destroyFlag(eFlag);
		}
	}

	/**
	 * Queues a deletion of this flag in storage.
	 */
	public void destroyFlag(final ExtFlag eFlag) {
		flagList.remove(eFlag.getFlagName());
		CuboidConnect.getDBStorage().addUpdateFlag(
				new UpdateFlag(eFlag, this, UpdateFlag.DATA_REM, null));
	}

	public ExtFlag getFlag(final String flagName) {
		return flagList.get(flagName.toLowerCase());
	}

	public final Collection<ExtFlag> getflags() {
		// The map's live values view, which changes as flags are added or destroyed.
		return flagList.values();
	}

	public ExtFlag getFlagForPlayer(final Player player, final String flagName) {
		return getFlagForPlayer(player, flagName, false);
	}

	public boolean isFlagForPlayer(final Player player, final String flagName) {

		if (getFlagForPlayer(player, flagName) != null) {
			return true;
		}
		return false;
	}

	private ExtFlag getFlagForPlayer(
			final Player player, final String flagName, final boolean onlyInherit) {

		// Order per level: a negated flag, stored under a leading '-', that applies to the player
		// ends the search with null; then this cuboid's own flag; then the parent, searched with
		// onlyInherit set.
		final String flagLower = flagName.toLowerCase();
		ExtFlag flagI;

		if ((flagI = flagList.get("-" + flagLower)) != null
				&& flagI.isPlayerAccess(player)) {

			return null;
		}

		if ((flagI = flagList.get(flagLower)) != null
				&& (onlyInherit && flagI.getInherit() || !onlyInherit)
				&& flagI.isPlayerAccess(player)) {

			return flagList.get(flagLower);
		}

		Cuboid cuboParent;

		if ((cuboParent = getParent()) != null) {
			// The original flagName is passed up and lowercased again at each level.
			return cuboParent.getFlagForPlayer(player, flagName, true);
		}
		return null; // Not found
	}
}
