/*
 * Turns player moves and teleports into cuboid-change events. For each channel it looks up the
 * cuboid at the from location and at the to location, and when the two differ it fires a
 * CuboidPlayerChangeEvent through the server's plugin manager. Teleports take the same path,
 * marked as teleports, because PlayerTeleportEvent extends PlayerMoveEvent.
 */
package me.valvidor.cuboidconnect.listeners;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.cuboidevent.CuboidPlayerChangeEvent;
import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.flags.Cuboid;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Fires a CuboidPlayerChangeEvent for each channel whose cuboid differs between where a player
 * moves or teleports from and to; a listener that cancels it cancels the move.
 */
public class CuboidListener implements Listener {

    private CuboidConnect thisPlugin;

    public CuboidListener(CuboidConnect thisPlugin) {
        this.thisPlugin = thisPlugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        callCuboidChange(event, false);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        callCuboidChange(event, true);
    }

    private void callCuboidChange(PlayerMoveEvent event, boolean isTp) {

        for (int t = 0; t < CuboidConnect.getNbOfChannel(); t++) {
            CuboidTalk channel = CuboidConnect.getChannel(t);
            Cuboid lastCuboid = channel.getCuboid(event.getFrom());
            Cuboid cuboid = channel.getCuboid(event.getTo());

            // equals is called on the destination cuboid, so getCuboid must never give null for
            // the to location. A cancel from any channel's event cancels the whole move, and the
            // later channels are still checked and still fire their own events.
            if (!cuboid.equals(lastCuboid)) {
                CuboidPlayerChangeEvent changeEvent = new CuboidPlayerChangeEvent(lastCuboid,
                        cuboid, event.getPlayer(), event.getFrom(), event.getTo(), isTp);
                thisPlugin.getServer().getPluginManager().callEvent(changeEvent);
                if (changeEvent.isCancelled()) {
                    event.setCancelled(true);
                }
            }
        }
    }
}
