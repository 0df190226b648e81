/*
 * Bukkit plugin entry point that, on enable, probes the server for each supported region plugin in
 * a fixed order and wraps every one it finds in a CuboidTalk channel, numbered from zero in the
 * order found. Only when at least one channel exists does it register the cuboid and command
 * listeners, load the database and schedule the storage as a repeating save task. On disable it
 * waits briefly for a running save, then cancels the task and saves once more. Channels, server
 * and storage sit in static fields so other classes reach them through the static getters, which
 * only hold values after onEnable has run.
 */
package me.valvidor.cuboidconnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.listeners.CommandListener;
import me.valvidor.cuboidconnect.listeners.CuboidListener;
import me.valvidor.cuboidconnect.storage.DatabaseStorage;
import me.valvidor.cuboidconnect.storage.bean.FlagBean;
import me.valvidor.cuboidconnect.storage.bean.FlagGBean;
import me.valvidor.cuboidconnect.storage.bean.FlagPBean;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class CuboidConnect extends JavaPlugin {
    
    /**
     * Channels in registration order; a channel's index here equals its channel number, because
     * cpChannel starts at 0 and grows by one with each add.
     */
    private static ArrayList<CuboidTalk> cuboidTalkList;
    private static Server server;
    private static DatabaseStorage databaseStorage;
    private CuboidListener cuboidListener;
    private CommandListener commandListener;
    
    @Override
    public void onEnable() {
        //Initialize and detect other cuboid plugins
        server = getServer();
        // Recreated on each enable, so channels from an earlier enable are not carried over.
        cuboidTalkList = new ArrayList<>();
        // Metrics
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Failed to submit the stats :-(
        }

        // Writes the bundled config only when no config file exists yet, so the SaveDelay read
        // below has a value.
        saveDefaultConfig();
        // Only detected plugins take a number: with Residence missing but WorldGuard and PlotMe
        // present, WorldGuard gets 0 and PlotMe gets 1.
        int cpChannel = 0;
        for(int t = 0; t < CuboidTalk.CUBOID_PLUGINS.length; t++) {
            if(CuboidTalk.cuboidPluginDetect(CuboidTalk.CUBOID_PLUGINS[t])) {
                getLogger().log(Level.INFO, "{0} is detected.", CuboidTalk.CUBOID_PLUGINS[t]);
                addChannel(CuboidTalk.cuboidActiveConnection(cpChannel, CuboidTalk.CUBOID_PLUGINS[t]));
                getLogger().log(Level.INFO, "{0} will use channel {1}.",
                        new Object[]{CuboidTalk.CUBOID_PLUGINS[t], cpChannel});
                cpChannel++;
            } else {
                getLogger().log(Level.INFO, "{0} IS NOT detected.", CuboidTalk.CUBOID_PLUGINS[t]);
            }
        }
        // With no plugin detected, no listener, database or save task exists, so commandListener
        // and databaseStorage stay null and onCommand answers with the command's usage.
        if (!cuboidTalkList.isEmpty()) {
            // Active listner
            cuboidListener = new CuboidListener(this);
            server.getPluginManager().registerEvents(cuboidListener, this);
            commandListener = new CommandListener(this);
            server.getPluginManager().registerEvents(commandListener, this);
            
            // Load database
            databaseStorage = new DatabaseStorage(this);
            databaseStorage.loadDatabase();
            
            // Schedule save
            long saveDelay = getConfig().getLong("SaveDelay");
            // SaveDelay serves as both the initial delay and the period, so the first save comes
            // one period after enable and then repeats at that interval.
            databaseStorage.runTaskTimer(this, saveDelay, saveDelay);
        }
    }

    @Override
    public void onDisable() {
        
        // Same condition as in onEnable: with no channels, databaseStorage was never created, and
        // this guard keeps the calls below from touching null.
        if (!cuboidTalkList.isEmpty()) {
            
            // Save database if not running
            if (databaseStorage.isSavingNow()) {
                
                // A save already in progress is given five seconds to finish; once it has, the final
                // save below writes the changes made after it began.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(CuboidConnect.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (databaseStorage.isSavingNow()) {
                    
                    getLogger().log(Level.SEVERE, "The database save is frozen!!! Some possible data loss!!!");
                }
            }
            // Checked again rather than using else, so a save that finished during the wait still
            // leads to the cancel and final save; if it is still running, no save happens here.
            if (!databaseStorage.isSavingNow()) {
                
                // cancel not running delay task
                databaseStorage.cancel();

                // Save Database
                databaseStorage.saveDatabase();
            }
        }
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Depends on commandListener, which is only set when at least one channel was registered;
        // without it, false has the server show the usage.
        return commandListener != null && commandListener.onCommand(sender, cmd, label, args);
    }
    
    private void addChannel(CuboidTalk channel) {
        cuboidTalkList.add(channel);
    }

    /**
     * Static access used by classes such as CuboidTalk to reach the plugin manager; null until
     * onEnable has run.
     */
    public static Server getThisServer() {
        return server;
    }
    
    /**
     * Null when no region plugin was detected.
     */
    public static DatabaseStorage getDBStorage(){
        return databaseStorage;
    }
    
    /**
     * Bean classes the server's database layer maps for this plugin.
     */
    @Override
    public List<Class<?>> getDatabaseClasses(){
        
        List<Class<?>> classes = new LinkedList<>();
        
        classes.add(FlagBean.class);
        classes.add(FlagGBean.class);
        classes.add(FlagPBean.class);
        
        return classes;
    }
    
    @Override
    public void installDDL(){
        
        super.installDDL();
    }
    
    public static int getNbOfChannel() {
        return cuboidTalkList.size();
    }
    
    /**
     * Returns null instead of throwing for a number outside 0 to size-1, such as -1, or 5 when
     * five channels exist.
     */
    public static CuboidTalk getChannel(int channel) {
        
        if(channel >= 0 && channel < cuboidTalkList.size()) {
            return cuboidTalkList.get(channel);
        }
        
        return null;
    }
    
    /**
     * Case-insensitive linear search that stops at the first match, so "worldguard" finds the
     * WorldGuard channel; null when no channel matches.
     */
    public static CuboidTalk getChannel(String pluginName) {
        
        CuboidTalk cuboidTalk = null;
        for(int t = 0; t < cuboidTalkList.size() && cuboidTalk == null; t++) {
            if(cuboidTalkList.get(t).getPluginName().equalsIgnoreCase(pluginName)) {
                cuboidTalk = cuboidTalkList.get(t);
            }
        }
        
        return cuboidTalk;
    }
    
    /**
     * The name lookup wins and the number is only a fallback: ("PlotMe", 0) returns the PlotMe
     * channel even when it holds channel 2, and returns channel 0 only when there is no PlotMe
     * channel.
     */
    public static CuboidTalk getChannel(String pluginName, int channel) {
        CuboidTalk cuboidTalk;

        if ((cuboidTalk = getChannel(pluginName)) == null) {
            cuboidTalk = getChannel(channel);
        }
        
        return cuboidTalk;
    }
}
