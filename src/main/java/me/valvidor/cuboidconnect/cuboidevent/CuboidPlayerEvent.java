/*
 * Event for a player's passage between cuboids: it adds the player, the locations before and
 * after, the earlier cuboid next to the inherited one, and whether the move was a teleport. It
 * does not override getHandlers, so instances are dispatched through CuboidEvent's HandlerList.
 */
package me.valvidor.cuboidconnect.cuboidevent;

import me.valvidor.cuboidconnect.flags.Cuboid;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CuboidPlayerEvent extends CuboidEvent {
    
    Player player;
    Location lastLoc;
    Location toLoc;
    Cuboid lastCuboid;
    boolean isTp;
    
    public CuboidPlayerEvent(String eventName, Cuboid lastCuboid, Cuboid cuboid, Player player, Location lastLoc, Location toLoc, boolean isTp) {
        
        super(eventName, cuboid);
        this.player = player;
        this.lastLoc = lastLoc;
        this.toLoc = toLoc;
        this.lastCuboid = lastCuboid;
        this.isTp = isTp;
    }
    
    /**
     * The player may be null, so callers should check this before using getPlayer.
     */
    public boolean isPlayer() {
        return player != null;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public Location getLastLocation() {
        return lastLoc;
    }

    public Location getToLocation() {
        return toLoc;
    }

    public Cuboid getLastCuboid() {
        return lastCuboid;
    }

    public boolean isTp() {
        return isTp;
    }
    
}
