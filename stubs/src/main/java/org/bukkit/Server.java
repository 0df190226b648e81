/*
 * Stand-in of the Bukkit server for the stand-in host in stubs/: runs in a server folder holding
 * bukkit.yml and plugins/, loads the plugins, and runs console lines and timer tasks on its main
 * thread, 20 ticks a second. Minecraft itself is not rebuilt: players are names with a location
 * and permissions, moved by console lines.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Here Server is a concrete class, whereas in Bukkit it is an interface that the server software
 * implements.
 */
public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    /** Each task's next tick and period. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final CommandSender console;
    private long currentTick;
    private boolean stopped;

    public Server(File folder, final PrintStream out) {
        this.folder = folder;
        Object worldSection = YamlConfiguration.loadConfiguration(new File(folder, "bukkit.yml"))
                .get("worlds");
        if (worldSection instanceof Map) {
            for (Object name : ((Map<?, ?>) worldSection).keySet()) {
                worlds.put(name.toString().toLowerCase(), new World(name.toString()));
            }
        }
        console = new CommandSender() {
            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
    }

    /**
     * Runs the server in the current folder, reading console lines from standard input until
     * "stop" or its end.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.start();
        while (!server.stopped) {
            for (String line; !server.stopped && (line = lines.poll()) != null;) {
                server.runLine(line);
            }
            if (!server.stopped) {
                server.tick();
                Thread.sleep(50);
            }
        }
        System.exit(0);
    }

    public void start() throws Exception {
        pluginManager.loadPlugins(new File(folder, "plugins"));
    }

    /**
     * Disables the plugins in reverse order; the server takes no more lines.
     */
    public void stop() {
        stopped = true;
        pluginManager.disablePlugins();
    }

    /**
     * One tick: runs the timer tasks that are due.
     */
    public void tick() {
        currentTick++;
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue()[0] <= currentTick && tasks.containsKey(task.getKey())) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
    }

    public void scheduleTask(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[]{currentTick + Math.max(1, delay), Math.max(1, period)});
    }

    public void cancelTask(BukkitRunnable task) {
        tasks.remove(task);
    }

    /**
     * Runs one console line: a host line (join, move, tp, as, quit, stop) or a plugin command
     * run as the console.
     */
    public void runLine(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].matches("move|tp|as|quit") && !players.containsKey(words[1])) {
                throw new IllegalArgumentException("no player " + words[1]);
            }
            Player player = players.get(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    players.put(words[1], new Player(this, words[1],
                            location(existingWorld(words[2]), words, 3), new HashSet<>(
                            Arrays.asList(words.length > 6 ? words[6].split(",") : new String[0]))));
                    break;
                case "move":
                    moveEvent(new PlayerMoveEvent(player, player.getLocation(),
                            location(player.getWorld(), words, 2)));
                    break;
                case "tp":
                    moveEvent(new PlayerTeleportEvent(player, player.getLocation(),
                            location(existingWorld(words[2]), words, 3)));
                    break;
                case "as":
                    runCommand(player, Arrays.copyOfRange(words, 2, words.length), line);
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(words[1]);
                    break;
                case "stop":
                    stop();
                    break;
                default:
                    runCommand(console, words, line);
            }
        } catch (Exception e) {
            console.sendMessage("Could not run '" + line + "': " + e);
            e.printStackTrace();
        }
    }

    private World existingWorld(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private Location location(World world, String[] words, int first) {
        return new Location(world, Double.parseDouble(words[first]),
                Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2]));
    }

    private void moveEvent(PlayerMoveEvent event) {
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            event.getPlayer().teleport(event.getTo());
        }
    }

    /**
     * Runs the command whose name or alias is the first word, through the plugin that declares
     * it in its plugin.yml.
     */
    private void runCommand(CommandSender sender, String[] words, String line) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Object commands = plugin.getDescription() == null ? null
                    : plugin.getDescription().get("commands");
            if (!(commands instanceof Map)) {
                continue;
            }
            for (Map.Entry<?, ?> command : ((Map<?, ?>) commands).entrySet()) {
                Object aliases = command.getValue() instanceof Map
                        ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
                if (command.getKey().toString().equalsIgnoreCase(words[0])
                        || (aliases instanceof List ? (List<?>) aliases
                        : Collections.singletonList(aliases)).contains(words[0].toLowerCase())) {
                    // The command's declared permission and the plugin's enabled state are not
                    // checked before onCommand, whereas Bukkit's plugin commands test both first.
                    if (!plugin.onCommand(sender, new Command(command.getKey().toString()),
                            words[0], Arrays.copyOfRange(words, 1, words.length))
                            && command.getValue() instanceof Map) {
                        sender.sendMessage(String.valueOf(((Map<?, ?>) command.getValue())
                                .get("usage")).replace("<command>", words[0]));
                    }
                    return;
                }
            }
        }
        console.sendMessage("Unknown command or line: " + line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase());
    }

    /**
     * The name must match with case here, whereas Bukkit's getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public File getFolder() {
        return folder;
    }
}
