/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: the console or a player.
 */
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}
