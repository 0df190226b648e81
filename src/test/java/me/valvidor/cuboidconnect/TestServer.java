package me.valvidor.cuboidconnect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in host run in-process on the server folder that the tests work in (target/it).
 */
class TestServer {

    static final String WORLDGUARD = "WorldGuard/regions.txt";
    /** A region of priority 10 inside one of priority 0. */
    static final String REGIONS = "world outer cuboid 0 0 0 50 255 50 0 alice admins\n"
            + "world inner cuboid 10 0 10 20 255 20 10 bob - outer\n";
    static final String PLOTME = "PlotMe/plots.txt";
    static final String PLOTS = "world world 32 7\nplot world 0;0 alice\n";

    /**
     * Everything the server prints goes here; run() returns it and then clears it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Server server = new Server(new File("."), new PrintStream(output, true));
    String startLog;

    /**
     * Lays out a new server folder: bukkit.yml, the plugin jar with SaveDelay 40, and the region
     * data files given as path and text pairs; then starts the server on it.
     */
    static TestServer startNew(String... files) throws Exception {
        Path plugins = Paths.get("plugins");
        if (Files.exists(plugins)) {
            try (Stream<Path> paths = Files.walk(plugins)) {
                // Reverse order puts children before their folders, so each folder is already
                // empty when it is deleted; File.delete failures are ignored.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Paths are relative to the working folder, target/it.
        Files.copy(Paths.get("../../stubs/server/bukkit.yml"), Paths.get("bukkit.yml"),
                StandardCopyOption.REPLACE_EXISTING);
        // This write creates plugins/, which the jar copy below needs, and that copy has no
        // REPLACE_EXISTING.
        write("CuboidConnect/config.yml", "Language: english\nSaveDelay: 40\n");
        Files.copy(Paths.get("../CuboidConnect.jar"), plugins.resolve("CuboidConnect.jar"));
        // Files come in path and text pairs; an odd count throws on the missing text.
        for (int t = 0; t < files.length; t += 2) {
            write(files[t], files[t + 1]);
        }
        return start();
    }

    /** Starts a server on the folder as it stands. */
    static TestServer start() throws Exception {
        TestServer test = new TestServer();
        test.server.start();
        // Keeps whatever was printed during start and clears it, so the first run() shows only its
        // own output.
        test.startLog = test.run();
        return test;
    }

    static void write(String path, String text) throws IOException {
        Path file = Paths.get("plugins", path);
        Files.createDirectories(file.getParent());
        // Data files are always written as UTF-8, whatever the platform default.
        Files.write(file, text.getBytes("UTF-8"));
    }

    /** Runs the console lines and gives all that was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.runLine(line);
        }
        String text = output.toString();
        output.reset();
        return text;
    }

    void ticks(int count) {
        for (int t = 0; t < count; t++) {
            server.tick();
        }
    }

    JavaPlugin plugin() {
        return (JavaPlugin) server.getPluginManager().getPlugin("CuboidConnect");
    }
}
