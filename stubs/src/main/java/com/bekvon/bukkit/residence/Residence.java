/*
 * Stand-in of the Residence API for the stand-in host in stubs/: the plugin reads its residences
 * from residences.txt when enabled.
 */
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Residence extends JavaPlugin {

    private static ResidenceManager manager;

    public static ResidenceManager getResidenceManager() {
        return manager;
    }

    @Override
    public void onEnable() {
        List<String[]> lines = readDataFile("residences.txt");
        manager = new ResidenceManager(getServer(), lines);
    }
}
