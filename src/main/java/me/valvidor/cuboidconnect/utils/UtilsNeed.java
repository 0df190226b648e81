package me.valvidor.cuboidconnect.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UtilsNeed {
	
	/**
	 * Convert a string split by comma
	 * 
	 * @param substring  characters to split at each comma
	 * @return  a list without comma
	 */
	public static ArrayList<String> parseStringList(String substring){
		// Split drops trailing empty pieces and keeps spaces: "a, b," gives ["a", " b"].
		return new ArrayList<String>(Arrays.asList(substring.split(",")));
	}
	
	/**
	 * move data from a list and return it as a second list
	 * 
	 * @param sourceList the source list we search for "-"
	 * @return destiList the list that all string witch have a "-" in front of them
	 */
	public static ArrayList<String> ConvertToDestroyList(ArrayList<String> sourceList){
		ArrayList<String> destiList = new ArrayList<String>();
		for(int t = 0;t < sourceList.size();){
			// Every entry must be non-empty, or charAt(0) throws.
			if(sourceList.get(t).charAt(0) == '-'){
				destiList.add(sourceList.get(t).substring(1));
				// Removing shifts later items left, so t only advances when nothing is removed;
				// the caller's list keeps just the unprefixed entries.
				sourceList.remove(t);
			}else{
				t++;
			}
		}
		return destiList;
	}
	
	/**
	 * take a list of String an precced it by g: for the group
	 * 
	 * @param stLst the string list
	 * @return the string list with a g: on them
	 */
	public static Collection<String> setShowGroup(Collection<String> stLst){
		// A set, so duplicates collapse and order is not kept.
		Set<String> stOut = new HashSet<String>();
		Iterator<String> it = stLst.iterator();
		while (it.hasNext()) {
			stOut.add("g:" + it.next());
		}
		return stOut;
	}
	/**
	 * Set two list in one and add g: to the list if it is a group
	 * 
	 * @param groupOwners the group names, may be null
	 * @param playerOwners the player names, may be null
	 * @return the new list
	 */
	public static Collection<String> ListgroupsAndPlayers(final Collection<String> groupOwners, final Collection<String> playerOwners) {
		final Collection<String> list;
		list = new HashSet<String>();
		if (groupOwners != null) {
			list.addAll(setShowGroup(groupOwners));
		}
		if (playerOwners != null) {
			list.addAll(playerOwners);
		}
		return list;
	}

}
