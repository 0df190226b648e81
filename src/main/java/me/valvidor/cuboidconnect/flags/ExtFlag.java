/*
 * Holds one flag on a cuboid: a lowercase name, a typed value, an inherit switch, an access mode,
 * and lowercase sets of players and groups. The value is an Integer, Double, String or Boolean, as
 * chosen by TypeFlagValue. Changes queue an UpdateFlag in the plugin's database storage. A flag
 * created without a database id queues an add; value, inherit and access changes queue a modify;
 * each member change queues its own add or remove entry. isPlayerAccess decides whether the flag
 * applies to a given player.
 */
package me.valvidor.cuboidconnect.flags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.storage.DatabaseStorage;
import me.valvidor.cuboidconnect.storage.UpdateFlag;

import org.bukkit.entity.Player;

public class ExtFlag {

	private Cuboid cuboid;
	private String flagName;
	private Object flagValue;
	/**
	 * Whether the flag also applies in child cuboids; Cuboid's lookup checks it only when
	 * searching parents.
	 */
	private boolean inherit;
	private TypeFlagValue type;
	private TypeFlagAccess typeAccess;
	private HashSet<String> players;
	private HashSet<String> groups;
	/**
	 * DBID_UNKNOW marks a flag not yet stored; setDbId fills the id in without queuing anything.
	 */
	private long dbId;

	/**
	 * The four typed constructors create new flags with an unknown database id, so each queues an
	 * add to storage.
	 */
	public ExtFlag(final Cuboid cuboid, final String flagName, final int flagValue,
			final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups) {

		ExtFlagCreate(cuboid, flagName, flagValue, inherit, typeAccess,
				players, groups, TypeFlagValue.INTEGER, DatabaseStorage.DBID_UNKNOW);
	}

	public ExtFlag(final Cuboid cuboid, final String flagName, final double flagValue,
			final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups) {

		ExtFlagCreate(cuboid, flagName, flagValue, inherit, typeAccess,
				players, groups, TypeFlagValue.DOUBLE, DatabaseStorage.DBID_UNKNOW);
	}

	public ExtFlag(final Cuboid cuboid, final String flagName, final String flagValue,
			final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups) {

		ExtFlagCreate(cuboid, flagName, flagValue, inherit, typeAccess,
				players, groups, TypeFlagValue.TEXT, DatabaseStorage.DBID_UNKNOW);
	}

	public ExtFlag(final Cuboid cuboid, final String flagName, final boolean flagValue,
			final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups) {

		ExtFlagCreate(cuboid, flagName, flagValue, inherit, typeAccess, players,
				groups, TypeFlagValue.BOOLEAN, DatabaseStorage.DBID_UNKNOW);
	}

	/**
	 * Builds a flag from text with a given type and id: a null value gets the type's default,
	 * otherwise it is parsed, and a parse failure propagates before any field is set or anything
	 * is queued.
	 */
	public ExtFlag(final Cuboid cuboid, final String flagName, final String flagValue,
			final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups,
			final TypeFlagValue type, final long dbId) throws Exception
	{
		Object flagValueO;

		if (flagValue == null) {
			flagValueO = parseDefault(type);
		}
		else {
			flagValueO = parseString(flagValue, type);
		}

		ExtFlagCreate(cuboid, flagName, flagValueO, inherit, typeAccess,
				players, groups, type, dbId);
	}

	// Create or generate flag with all parameters
	private void ExtFlagCreate(final Cuboid cuboid, final String flagName,
			Object flagValue, final boolean inherit, final TypeFlagAccess typeAccess,
			final ArrayList<String> players, final ArrayList<String> groups,
			final TypeFlagValue type, final long dbId)
	{
		// The name is lowercased so that it matches Cuboid's map keys and its lowercased lookups.
		this.flagName = flagName.toLowerCase();
		this.flagValue = flagValue;
		this.inherit = inherit;
		this.typeAccess = typeAccess;
		// Fresh sets are filled below through addPlayer and addGroup, so every listed member
		// queues its own add entry, even for a flag loaded with a known id. For a new flag those
		// entries follow the flag's own add.
		this.players = new HashSet<String>();
		this.groups = new HashSet<String>();
		this.type = type;
		this.dbId = dbId;
		this.cuboid = cuboid;

		// Add in database (if new)
		if (dbId == DatabaseStorage.DBID_UNKNOW) {
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid,
					UpdateFlag.DATA_ADD, null));
		}

		// Player list
		for (final String playerName : players) {
			addPlayer(playerName.toLowerCase());
		}
		// Group list
		for (final String groupName : groups) {
			addGroup(groupName.toLowerCase());
		}
	}

	private Object parseDefault(final TypeFlagValue type) {

		final Object flagValueO;

		switch (type.toInt())
		{
		case TypeFlagValue.I_INTEGER:
			// Defaults are 0, 0.0, empty text, or false for BOOLEAN and any other type code.
			flagValueO = new Integer(0);
			break;
		case TypeFlagValue.I_DOUBLE:
			flagValueO = new Double(0.0);
			break;
		case TypeFlagValue.I_TEXT:
			flagValueO = "";
			break;
		default: // I_BOOLEAN:
			flagValueO = false;
			break;
		}

		return flagValueO;
	}

	private Object parseString(final String value, final TypeFlagValue type)
			throws Exception
	{
		final Object flagValueO;

		switch (type.toInt())
		{
		case TypeFlagValue.I_INTEGER:
			// Number parsing throws NumberFormatException on bad text, for example "1.5" for an
			// integer flag.
			flagValueO = new Integer(Integer.parseInt(value));
			break;
		case TypeFlagValue.I_DOUBLE:
			flagValueO = new Double(Double.parseDouble(value));
			break;
		case TypeFlagValue.I_TEXT:
			flagValueO = value;
			break;
		default: // I_BOOLEAN:
			// Boolean text is judged by its first letter only, ignoring case: "True" and "toast"
			// give true, "F" gives false, other text throws, and an empty string throws from
			// charAt.
			switch (value.toLowerCase().charAt(0))
			{
			case 'f':
				flagValueO = false;
				break;
			case 't':
				flagValueO = true;
				break;
			default:
				throw new Exception();
			}
			break;
		}
		return flagValueO;
	}

	public String getFlagName() {
		return flagName;
	}

	public Object getFlagValue() {
		return flagValue;
	}

	public String getFlagValueToString() {

		// A null value shows as empty text; otherwise the value is printed by its type, for
		// example "2.0" for a Double of 2.
		if (flagValue == null) {
			return "";
		}
		switch (type.toInt()) {
		case TypeFlagValue.I_INTEGER:
			return Integer.toString((Integer) flagValue);
		case TypeFlagValue.I_DOUBLE:
			return Double.toString((Double) flagValue);
		case TypeFlagValue.I_TEXT:
			return (String) flagValue;
		case TypeFlagValue.I_BOOLEAN:
			return Boolean.toString((Boolean) flagValue);
		default:
			return "";
		}
	}

	public boolean getInherit() {
		return inherit;
	}

	public void setFlagValue(final int flagvalue)
			throws Exception
	{
		// Each setter only accepts the flag's own type and throws otherwise.
		if (type == TypeFlagValue.INTEGER) {
			flagValue = flagvalue;
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
		}
		else {
			throw new Exception();
		}
	}

	public void setFlagValue(final double flagvalue)
			throws Exception
	{
		if (type == TypeFlagValue.DOUBLE) {
			flagValue = flagvalue;
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
		}
		else {
			throw new Exception();
		}
	}

	public void setFlagValue(final String flagvalue)
			throws Exception
	{
		if (type == TypeFlagValue.TEXT) {
			flagValue = flagvalue;
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
		}
		else {
			throw new Exception();
		}
	}

	public void setFlagValue(final boolean flagvalue)
			throws Exception
	{
		if (type == TypeFlagValue.BOOLEAN) {
			flagValue = flagvalue;
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
		}
		else {
			throw new Exception();
		}
	}

	public void setFlagValueParse(final String flagvalue)
			throws Exception
	{
		// The text is parsed into the flag's own type; on a parse failure the exception leaves the
		// old value in place and queues nothing.
		flagValue = parseString(flagvalue, type);
		CuboidConnect.getDBStorage().addUpdateFlag(
				new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
	}

	public void setInherit(final boolean inherit) {
		// A modify is queued even when the value is unchanged.
		this.inherit = inherit;
		CuboidConnect.getDBStorage().addUpdateFlag(
				new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
	}

	public boolean isTheSame(final ExtFlag flagC) {
		// Only names are compared, so flags with the same name on different cuboids count as the
		// same.
		return flagC != null && this.flagName.equals(flagC.flagName);
	}

	public TypeFlagValue getType() {
		return type;
	}

	public void setTypeAccess(final TypeFlagAccess typeAccess) {
		this.typeAccess = typeAccess;
		CuboidConnect.getDBStorage().addUpdateFlag(
				new UpdateFlag(this, cuboid, UpdateFlag.DATA_MOD, null));
	}

	public TypeFlagAccess getTypeAccess() {
		return typeAccess;
	}

	public final Collection getPlayers() {
		// The returned sets are the flag's own lowercase sets; changing them directly queues no
		// storage update.
		return players;
	}

	public final Collection getGroups() {
		return groups;
	}

	public void addPlayer(final String playerName) {
		// Names are kept lowercase, so "Steve" and "steve" are one entry.
		final String playerLower = playerName.toLowerCase();

		if (!players.contains(playerLower)) {
			players.add(playerLower);
			// Duplicates, and absent names on removal, queue nothing.
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_ADD_P,
					playerLower));
		}
	}

	public void addGroup(final String groupName) {
		final String groupLower = groupName.toLowerCase();

		if (!groups.contains(groupLower)) {
			groups.add(groupLower);
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_ADD_G,
					groupLower));
		}
	}

	public void removePlayer(final String playerName) {
		final String playerLower = playerName.toLowerCase();

		if (players.contains(playerLower)) {
			players.remove(playerLower);
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_REM_P,
					playerLower));
		}
	}

	public void removeGroup(final String groupName) {
		final String groupLower = groupName.toLowerCase();

		if (groups.contains(groupLower)) {
			groups.remove(groupLower);
			CuboidConnect.getDBStorage().addUpdateFlag(
					new UpdateFlag(this, cuboid, UpdateFlag.DATA_REM_G,
					groupLower));
		}
	}

	public boolean isPlayerInList(final String playerName) {
		return players.contains(playerName.toLowerCase());
	}

	public boolean isGroupInList(final String groupName) {
		return groups.contains(groupName.toLowerCase());
	}

	public void setDbId(final long dbId) {
		this.dbId = dbId;
	}

	public long getDbId() {
		return dbId;
	}

	public boolean isPlayerAccess(final Player player) {

		// GLOBAL applies to every player; otherwise the player's lowercased name or a "group."
		// permission for any listed group grants access, so group "builders" checks
		// "group.builders".
		if (typeAccess == TypeFlagAccess.GLOBAL) {
			return true;
		}

		if (players.contains(player.getName().toLowerCase())) {
			return true;
		}

		for (String g: groups) {
			if (player.hasPermission("group." + g)) {
				return true;
			}
		}
		return false;
	}
}
