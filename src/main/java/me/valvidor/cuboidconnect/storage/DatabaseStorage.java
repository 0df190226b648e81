/*
 * Keeps cuboid flags in three tables through the plugin's Ebean server: one row per flag, plus
 * group and player member rows that point to the flag through flagid. The constructor reads
 * bukkit.yml to see whether the driver is SQLite, then makes sure the tables exist. loadDatabase
 * rebuilds the flags into their cuboids and also creates the change queue, so it must run before
 * addUpdateFlag or saveDatabase. Later changes are queued as UpdateFlag objects and written in
 * order by saveDatabase, which run() calls when this object is scheduled as a Bukkit task and no
 * save is already marked in progress.
 */
package me.valvidor.cuboidconnect.storage;

import com.avaje.ebean.Query;
import com.avaje.ebean.Update;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.PersistenceException;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.ExtFlag;
import me.valvidor.cuboidconnect.flags.TypeFlagAccess;
import me.valvidor.cuboidconnect.flags.TypeFlagValue;
import me.valvidor.cuboidconnect.storage.bean.FlagBean;
import me.valvidor.cuboidconnect.storage.bean.FlagGBean;
import me.valvidor.cuboidconnect.storage.bean.FlagPBean;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class DatabaseStorage extends BukkitRunnable {

        /**
         * Owning plugin, used for its database server and for installing the tables.
         */
        private final CuboidConnect thisPlugin;
        public static final String DB_PREFIX = "cuboidc_";
        public static final long DBID_UNKNOW = -1;
        /**
         * When true, this class sets ids on new rows itself from the counters below instead of
         * leaving them to the generator.
         */
        private boolean isSqlite = false;
        /**
         * FIFO queue of pending changes: created empty by loadDatabase, appended to by
         * addUpdateFlag and drained from the front by saveDatabase.
         */
        private ArrayList<UpdateFlag> updateList;
        /**
         * Largest id seen or handed out for the flag, group and player tables; a new row gets
         * counter plus one. For example, if the largest flag id at load is 41, the next added flag
         * gets 42. The counters only move when isSqlite is set.
         */
        private long lastId = 0;
        private long lastGId = 0;
        private long lastPId = 0;
        /**
         * True for the whole of saveDatabase, so run() does not start a second drain of the same
         * queue.
         */
        private boolean savingNow;
        
        public DatabaseStorage(CuboidConnect thisPlugin)
        {
            this.thisPlugin = thisPlugin;
            
            // with sqlite, the ids are assigned here
            YamlConfiguration bukkitConfig = YamlConfiguration.loadConfiguration(new File("bukkit.yml"));
            // Any driver string containing "sqlite" turns on the local id counters.
            isSqlite = bukkitConfig.getString("database.driver").contains("sqlite");
            savingNow = false;
            
            checkDDL();
        }

        /**
         * Checks that the tables exist 
         * and tries to install them if needed
         */
        private void checkDDL() {
                // A count query on each table throws PersistenceException when a table is absent.
                // The first failure skips the remaining counts and calls installDDL.
                try {
                        // if this select passes, the table exists in the db
                        thisPlugin.getDatabase().find(FlagBean.class).findRowCount();
                        thisPlugin.getDatabase().find(FlagGBean.class).findRowCount();
                        thisPlugin.getDatabase().find(FlagPBean.class).findRowCount();
                } catch (PersistenceException ex) {
                        // if not, install the DDL
                        thisPlugin.installDDL();
                }
        }

        /**
         * Load all data from the database to the cuboids
         */
        public void loadDatabase() {

            // Replaces the queue, so changes queued before a reload are discarded rather than
            // saved.
            updateList = new ArrayList<>();
            
            Query<FlagBean> FlagQ = thisPlugin.getDatabase().find(FlagBean.class);
            Query<FlagGBean> FlagGQ = thisPlugin.getDatabase().find(FlagGBean.class);
            Query<FlagPBean> FlagPQ = thisPlugin.getDatabase().find(FlagPBean.class);
            // Every row of all three tables is read into memory at once; the joins below are done
            // in Java.
            List<FlagBean> flagList = FlagQ.findList();
            List<FlagGBean> flagGList = FlagGQ.findList();
            List<FlagPBean> flagPList = FlagPQ.findList();
            Cuboid cuboid;
            CuboidTalk channel;
            
            // The group and player id maxima are taken over all rows, including those of flags
            // that are not loaded.
            for (FlagGBean flagGBean: flagGList) {
                // Update biggest id number (only for Sqlite)
                if (isSqlite && flagGBean.getId() > lastGId) {
                    lastGId = flagGBean.getId();
                }
            }
            // Seeding the counters from every row, including member rows of flags that are skipped
            // below, keeps new SQLite ids above all existing ones.
            for (FlagPBean flagPBean: flagPList) {
                // Update biggest id number (only for Sqlite)
                if (isSqlite && flagPBean.getId() > lastPId) {
                    lastPId = flagPBean.getId();
                }
            }

            // For each flag, the whole group and player lists are scanned for matching flagids, so
            // the cost grows as flags times member rows.
            for (FlagBean flagBean: flagList) {

                // Update biggest id number (only for Sqlite)
                if (isSqlite && flagBean.getId() > lastId) {
                    lastId = flagBean.getId();
                }
                
                // Get cuboid
                if (!((channel = CuboidConnect.getChannel(flagBean.getPlugin())) == null)) {
                    
                    // Flags whose plugin has no channel are skipped, but their ids have already
                    // raised lastId above.
                    cuboid = channel.getCuboidNoVerify(flagBean.getWorld(), flagBean.getCuboid());

                    // Load groups
                    ArrayList<String> groups = new ArrayList<>();

                    for (FlagGBean flagGBean: flagGList) {
                        // equals compares the Long values; == would compare object references and
                        // could fail for equal ids.
                        if (flagGBean.getFlagid().equals(flagBean.getId())) {
                            groups.add(flagGBean.getGroupname());
                        }
                    }

                    // Load players
                    ArrayList<String> players = new ArrayList<>();

                    for (FlagPBean flagPBean: flagPList) {
                        if (flagPBean.getFlagid().equals(flagBean.getId())) {
                            players.add(flagPBean.getPlayername());
                        }
                    }

                    // A flag that cannot be rebuilt, for example one whose stored type or value
                    // fails to convert, is logged, and loading continues with the next row.
                    try
                    {
                        // Add flag
                        cuboid.addOrReplaceFlag(new ExtFlag(cuboid, flagBean.getName(),
                                flagBean.getFvalue(), flagBean.isInherit(),
                                TypeFlagAccess.fromInt(flagBean.getTypeaccess()),
                                players, groups, TypeFlagValue.fromInt(flagBean.getType()),
                                flagBean.getId().longValue()));
                    }
                    catch (Exception ex) {
                        Logger.getLogger(DatabaseStorage.class.getName()).log(Level.SEVERE, 
                                "On database load", ex);
                    }
                }
            }
           
        }
        
        /**
        * Saves the pending flag changes to the database
        */
        public void saveDatabase() {
            
            // Set before draining and cleared after, so isSavingNow reports true for the whole
            // loop.
            savingNow = true;
            
            while (!updateList.isEmpty()) {
                
                // Taking the oldest entry first applies changes in the order they were queued. A
                // DATA_ADD is written before a later DATA_ADD_G for the same flag, so the group
                // row can read the dbId that the add stored.
                UpdateFlag updateF = updateList.remove(0);
                FlagBean flagBean;
                Update<FlagGBean> flagGU;
                Update<FlagPBean> flagPU;
                
                // A change that cannot be saved, for example a modify or remove whose row is
                // missing, is logged and skipped so the rest of the queue is still written.
                try
                {
                    // A change code that matches no case is removed from the queue without any
                    // database work.
                    switch (updateF.getChangeType()) {
                        
                        case UpdateFlag.DATA_ADD:
                            flagBean = thisPlugin.getDatabase().createEntityBean(FlagBean.class);
                            if (isSqlite) {
                                // Pre-increment hands out the next id and records it in one step.
                                flagBean.setId(++lastId);
                            }
                            flagBean.setPlugin(updateF.getCuboid().getChannel().getPluginName());
                            flagBean.setWorld(updateF.getCuboid().getWorld());
                            flagBean.setCuboid(updateF.getCuboid().getCuboidName());
                            flagBean.setName(updateF.getExtFlag().getFlagName());
                            flagBean.setFvalue(updateF.getExtFlag().getFlagValueToString());
                            flagBean.setInherit(updateF.getExtFlag().getInherit());
                            flagBean.setType(updateF.getExtFlag().getType().toInt());
                            flagBean.setTypeaccess(updateF.getExtFlag().getTypeAccess().toInt());

                            thisPlugin.getDatabase().save(flagBean);
                            // Copies the saved row's id back onto the in-memory flag. Later
                            // remove, modify and member entries for this flag find its rows by
                            // this id.
                            updateF.getExtFlag().setDbId(flagBean.getId());
                            break;
                        
                        case UpdateFlag.DATA_REM:
                            flagBean = thisPlugin.getDatabase().find(FlagBean.class, 
                                    updateF.getExtFlag().getDbId());
                            // The flag row is deleted first; its group and player rows are then
                            // removed by flagid with raw SQL.
                            thisPlugin.getDatabase().delete(flagBean);
                        
                            // Delete groups flags
                            flagGU = thisPlugin.getDatabase().createUpdate(FlagGBean.class,
                                    "DELETE FROM " + DB_PREFIX + "flagg WHERE flagid = :flagid");
                            flagGU.setParameter("flagid", updateF.getExtFlag().getDbId());
                            thisPlugin.getDatabase().execute(flagGU);
                
                            // Delete players flags
                            flagPU = thisPlugin.getDatabase().createUpdate(FlagPBean.class,
                                    "DELETE FROM " + DB_PREFIX + "flagp WHERE flagid = :flagid");
                            flagPU.setParameter("flagid", updateF.getExtFlag().getDbId());
                            thisPlugin.getDatabase().execute(flagPU);
                            break;
                        
                        case UpdateFlag.DATA_MOD:
                        
                            // Update flag
                            flagBean = thisPlugin.getDatabase().find(FlagBean.class, 
                                    updateF.getExtFlag().getDbId());
                            // Every column is rewritten from the current cuboid and flag state,
                            // not only the fields that changed.
                            flagBean.setPlugin(updateF.getCuboid().getChannel().getPluginName());
                            flagBean.setWorld(updateF.getCuboid().getWorld());
                            flagBean.setCuboid(updateF.getCuboid().getCuboidName());
                            flagBean.setName(updateF.getExtFlag().getFlagName());
                            flagBean.setFvalue(updateF.getExtFlag().getFlagValueToString());
                            flagBean.setInherit(updateF.getExtFlag().getInherit());
                            flagBean.setType(updateF.getExtFlag().getType().toInt());
                            flagBean.setTypeaccess(updateF.getExtFlag().getTypeAccess().toInt());

                            thisPlugin.getDatabase().save(flagBean);
                            break;

                        case UpdateFlag.DATA_ADD_G:
                            Query<FlagGBean> FlagGQ = thisPlugin.getDatabase().find(FlagGBean.class);
            
                            // Looks for an existing row with the same flag and group; a new one is
                            // inserted only when none is found, so repeated adds do not create
                            // duplicate rows.
                            FlagGQ.where("flagid = :flagid and groupname = :groupname");
                            FlagGQ.setParameter("flagid", updateF.getExtFlag().getDbId());
                            FlagGQ.setParameter("groupname", updateF.getChangeInList());
                        
                            if (FlagGQ.findList().isEmpty()) {
                                FlagGBean flagGBean = thisPlugin.getDatabase().createEntityBean(FlagGBean.class);
                                if (isSqlite) {
                                    flagGBean.setId(++lastGId);
                                }
                                flagGBean.setFlagid(updateF.getExtFlag().getDbId());
                                flagGBean.setGroupname(updateF.getChangeInList());

                                thisPlugin.getDatabase().save(flagGBean);
                            }
                            break;
                        
                        case UpdateFlag.DATA_ADD_P:
                        
                            Query<FlagPBean> FlagPQ = thisPlugin.getDatabase().find(FlagPBean.class);
            
                            // Same duplicate check as for groups, keyed on flag and player name.
                            FlagPQ.where("flagid = :flagid and playername = :playername");
                            FlagPQ.setParameter("flagid", updateF.getExtFlag().getDbId());
                            FlagPQ.setParameter("playername", updateF.getChangeInList());
                        
                            if (FlagPQ.findList().isEmpty()) {
                                FlagPBean flagPBean = thisPlugin.getDatabase().createEntityBean(FlagPBean.class);
                                if (isSqlite) {
                                    flagPBean.setId(++lastPId);
                                }
                                flagPBean.setFlagid(updateF.getExtFlag().getDbId());
                                flagPBean.setPlayername(updateF.getChangeInList());

                                thisPlugin.getDatabase().save(flagPBean);
                            }
                            break;
                        
                        case UpdateFlag.DATA_REM_G:
                        
                            // Delete group
                            flagGU = thisPlugin.getDatabase().createUpdate(FlagGBean.class,
                                    "DELETE FROM " + DB_PREFIX + "flagg WHERE groupname = :groupname AND flagid = :flagid");
                            // Only the row matching both the group name and the flag's id is
                            // deleted; the flag and its other members remain.
                            flagGU.setParameter("groupname", updateF.getChangeInList());
                            flagGU.setParameter("flagid", updateF.getExtFlag().getDbId());
                            thisPlugin.getDatabase().execute(flagGU);
                            break;
                       
                      case UpdateFlag.DATA_REM_P:
                        
                            // Delete player
                            flagPU = thisPlugin.getDatabase().createUpdate(FlagPBean.class,
                                    "DELETE FROM " + DB_PREFIX + "flagp WHERE playername = :playername AND flagid = :flagid");
                            // Only the row matching both the player name and the flag's id is
                            // deleted.
                            flagPU.setParameter("playername", updateF.getChangeInList());
                            flagPU.setParameter("flagid", updateF.getExtFlag().getDbId());
                            thisPlugin.getDatabase().execute(flagPU);
                            break;
                    }
                }
                catch (Exception ex) {
                    Logger.getLogger(DatabaseStorage.class.getName()).log(Level.SEVERE,
                            "On database save", ex);
                }
            }
            
            // Reset after the queue is empty, so the next scheduled run can save again.
            savingNow = false;
        }
        
        /**
         * Is the database is saving now
         * 
         * @return true if a save is in progress
         */
        public boolean isSavingNow() {
            // Lets callers see whether a queue drain is currently running.
            return savingNow;
        }

        /**
         * Database saving task
         */
        @Override
        public void run() {

            // Save database
            if (!savingNow) {
                // Skipping while savingNow is set avoids two drains of the same queue running at
                // once.
                saveDatabase();
            }
        }

        /**
         * Update the flag database. We must call this method
         * after every flag change        
         * 
         * @param updateflag the change to save
         */
        public void addUpdateFlag(UpdateFlag updateflag) {
           // The change is only queued here; it reaches the database on the next saveDatabase.
           updateList.add(updateflag);
        }
}
