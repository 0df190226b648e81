/*
 * Stand-in of the GriefPrevention API for the stand-in host in stubs/: the claims by id.
 */
package me.ryanhamshire.GriefPrevention;

import java.util.Map;

import org.bukkit.Location;

public class DataStore {

    private final Map<Long, Claim> claims;

    DataStore(Map<Long, Claim> claims) {
        this.claims = claims;
    }

    /**
     * The innermost claim containing the location, or null; cachedClaim is not used.
     */
    public Claim getClaimAt(Location loc, boolean ignoreHeight, Claim cachedClaim) {
        Claim found = null;
        for (Claim claim : claims.values()) {
            if (claim.contains(loc, ignoreHeight)
                    && (found == null || claim.depth() > found.depth())) {
                found = claim;
            }
        }
        return found;
    }

    public Claim getClaim(long id) {
        return claims.get(id);
    }
}
