/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: a world is only its name.
 */
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
