/*
 * Cancellable player event tagged CUBOID_PLAYER_CHANGE for a player going from one cuboid to
 * another; after firing it, the caller can read the cancelled flag that listeners set.
 */
package me.valvidor.cuboidconnect.cuboidevent;

import me.valvidor.cuboidconnect.flags.Cuboid;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class CuboidPlayerChangeEvent extends CuboidPlayerEvent implements Cancellable {

    /**
     * A list of its own, separate from the parent classes' lists, so firing this event reaches
     * only the listeners registered for this class.
     */
    private static final HandlerList handlers = new HandlerList();
    protected boolean cancelled = false;
    
    @Override
    public HandlerList getHandlers() {
        
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        
        return handlers;
    }
    
    public CuboidPlayerChangeEvent(Cuboid lastCuboid, Cuboid cuboid, Player player, Location lastLoc, Location toLoc, boolean isTp){
        super("CUBOID_PLAYER_CHANGE", lastCuboid, cuboid, player, lastLoc, toLoc, isTp);
    }
    
    @Override
    public boolean isCancelled() {
         return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
