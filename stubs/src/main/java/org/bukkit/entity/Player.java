/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: a player holding the permissions
 * given when it joined; it is online while the host lists it.
 */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Set<String> permissions;
    private Location location;

    public Player(Server server, String name, Location location, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.getConsoleSender().sendMessage("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the given set counts, unlike Bukkit, which also applies permission defaults and op
        // status.
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }
}
