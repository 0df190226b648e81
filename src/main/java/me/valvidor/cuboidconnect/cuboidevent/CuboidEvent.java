/*
 * Base Bukkit event carrying a name string and the Cuboid it concerns; Bukkit finds the listeners
 * for this exact class through its static HandlerList.
 */
package me.valvidor.cuboidconnect.cuboidevent;

import me.valvidor.cuboidconnect.flags.Cuboid;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CuboidEvent extends Event {

    /**
     * Bukkit expects getHandlers and the static getHandlerList to return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private String message;
    private Cuboid cuboid;
    
    @Override
    public HandlerList getHandlers() {
        
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        
        return handlers;
    }
    
    public CuboidEvent(String eventName, Cuboid cuboid) {
        
        this.message = eventName;
        this.cuboid = cuboid;
    }
    
    public String getMessage() {
        
        return message;
    }
    
    public Cuboid getCuboid() {
        
        return cuboid;
    }
}
