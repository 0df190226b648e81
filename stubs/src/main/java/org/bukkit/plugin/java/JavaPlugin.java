/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: a plugin, its config.yml over the
 * defaults in its jar, its logger on the host's console and its Ebean database made from the
 * database section of bukkit.yml.
 */
package org.bukkit.plugin.java;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.config.DataSourceConfig;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.config.dbplatform.SQLitePlatform;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;
import com.avaje.ebeaninternal.server.lib.sql.DataSourcePool;
import com.avaje.ebeaninternal.server.lib.sql.TransactionIsolation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader jarLoader;
    private YamlConfiguration description;
    private Logger logger;
    private YamlConfiguration config;
    private EbeanServer database;
    private DataSourcePool dataSourcePool;
    private boolean enabled;

    /**
     * Called by the host once the plugin is created; jarLoader and description are null for the
     * region plugin stand-ins, which have no jar.
     */
    public final void initialize(final Server server, final String name, final File dataFolder,
            final URLClassLoader jarLoader, final YamlConfiguration description) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.jarLoader = jarLoader;
        this.description = description;
        logger = Logger.getAnonymousLogger();
        // Records go only to the host's console as "[name] message" with no level, while Bukkit's
        // plugin logger hands them to the server logger.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.getConsoleSender().sendMessage(
                        "[" + name + "] " + new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Override
    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public YamlConfiguration getDescription() {
        return description;
    }

    /**
     * Runs onEnable or onDisable when the state changes, so a plugin is never enabled twice; a
     * disabled plugin's database connections are closed.
     */
    public final void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
                if (dataSourcePool != null) {
                    dataSourcePool.shutdown();
                }
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            URL defaults = jarLoader.findResource("config.yml");
            if (defaults != null) {
                try (InputStream in = defaults.openStream()) {
                    config.setDefaults(YamlConfiguration.loadConfiguration(
                            new InputStreamReader(in, StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = jarLoader.findResource("config.yml").openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The host's help for the region plugin stand-ins: the lines of a data file in the data
     * folder, split at whitespace, leaving out blank lines and "#" comments.
     */
    protected List<String[]> readDataFile(String fileName) {
        List<String[]> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dataFolder, fileName).toPath())) {
                String[] fields = line.trim().split("\\s+");
                if (!fields[0].isEmpty() && !fields[0].startsWith("#")) {
                    lines.add(fields);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lines;
    }

    public List<Class<?>> getDatabaseClasses() {
        return new ArrayList<>();
    }

    public EbeanServer getDatabase() {
        // This is built on first call for any plugin, while Bukkit builds it at load only when
        // plugin.yml enables the database, and otherwise returns null.
        if (database == null) {
            YamlConfiguration bukkit = YamlConfiguration.loadConfiguration(
                    new File(server.getFolder(), "bukkit.yml"));
            DataSourceConfig dataSource = new DataSourceConfig();
            dataSource.setDriver(bukkit.getString("database.driver"));
            dataSource.setUrl(bukkit.getString("database.url")
                    .replace("{DIR}", dataFolder.getPath() + File.separator)
                    .replace("{NAME}", name.replace(" ", "")));
            dataSource.setUsername(bukkit.getString("database.username"));
            dataSource.setPassword(bukkit.getString("database.password"));
            dataSource.setIsolationLevel(
                    TransactionIsolation.getLevel(bukkit.getString("database.isolation")));

            ServerConfig serverConfig = new ServerConfig();
            serverConfig.setName(name);
            serverConfig.setRegister(false);
            serverConfig.setDefaultServer(false);
            serverConfig.setClasses(getDatabaseClasses());
            // A pool of this plugin's own, not Ebean's global one kept by name, so that a new
            // server in the same process opens its own database.
            dataSourcePool = new DataSourcePool(null, name, dataSource);
            serverConfig.setDataSource(dataSourcePool);
            if (dataSource.getDriver().contains("sqlite")) {
                // The plugin assigns SQLite ids itself, so the DDL declares no identity columns.
                serverConfig.setDatabasePlatform(new SQLitePlatform());
                serverConfig.getDatabasePlatform().getDbDdlSyntax().setIdentity("");
            }
            dataFolder.mkdirs();

            // Ebean builds its bean subclasses through the context class loader.
            Thread thread = Thread.currentThread();
            ClassLoader previous = thread.getContextClassLoader();
            thread.setContextClassLoader(getClass().getClassLoader());
            try {
                database = EbeanServerFactory.create(serverConfig);
            } finally {
                thread.setContextClassLoader(previous);
            }
        }
        return database;
    }

    public void installDDL() {
        DdlGenerator generator = ((SpiEbeanServer) getDatabase()).getDdlGenerator();
        generator.runScript(false, generator.generateCreateDdl());
    }
}
