/*
 * Stand-in of the WorldGuard API for the stand-in host in stubs/: the owner players and groups of
 * a region.
 */
package com.sk89q.worldguard.domains;

import java.util.Set;

public class DefaultDomain {

    private final Set<String> players;
    private final Set<String> groups;

    public DefaultDomain(Set<String> players, Set<String> groups) {
        this.players = players;
        this.groups = groups;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public Set<String> getGroups() {
        return groups;
    }
}
