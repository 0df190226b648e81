/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: the command as declared in a
 * plugin.yml.
 */
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
