/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: loads the plugins of a server
 * folder, enables and disables them, and hands events to the handlers of their own class in
 * priority order.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    /**
     * The region plugin stand-ins: plugin name, main class, and the data file in
     * plugins/&lt;name&gt;/ whose presence registers it.
     */
    private static final String[][] REGION_PLUGINS = {
        {"Residence", "com.bekvon.bukkit.residence.Residence", "residences.txt"},
        {"WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin", "regions.txt"},
        {"GriefPrevention", "me.ryanhamshire.GriefPrevention.GriefPrevention", "claims.txt"},
        {"iZone", "net.techguard.izone.iZone", "zones.txt"},
        {"PlotMe", "com.worldcretornica.plotme.PlotMe", "plots.txt"}};

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Class<?>, List<RegisteredHandler>> handlers = new HashMap<>();
    private final List<PluginClassLoader> loaders = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Registers the region stand-ins whose data file is there, then every jar by its plugin.yml,
     * and enables them all in that order.
     */
    public void loadPlugins(File folder) throws Exception {
        for (String[] region : REGION_PLUGINS) {
            File dataFolder = new File(folder, region[0]);
            if (new File(dataFolder, region[2]).isFile()) {
                JavaPlugin plugin = (JavaPlugin) Class.forName(region[1]).newInstance();
                plugin.initialize(server, region[0], dataFolder, null, null);
                plugins.put(region[0], plugin);
            }
        }
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load in file-name order; unlike Bukkit, the depend and softdepend entries of
        // plugin.yml are not read.
        Arrays.sort(jars);
        for (File jar : jars) {
            PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL());
            loaders.add(loader);
            YamlConfiguration description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            String name = description.getString("name");
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main"))
                    .newInstance();
            plugin.initialize(server, name, new File(folder, name), loader, description);
            plugins.put(name, plugin);
        }
        for (JavaPlugin plugin : plugins.values()) {
            enablePlugin(plugin);
        }
    }

    /**
     * Disables the plugins in the reverse order of their loading and forgets their handlers.
     */
    public void disablePlugins() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        for (JavaPlugin plugin : list) {
            plugin.setEnabled(false);
            for (List<RegisteredHandler> registered : handlers.values()) {
                registered.removeIf(handler -> handler.plugin == plugin);
            }
        }
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Only switches the enabled state; Bukkit's enablePlugin also calls a PluginEnableEvent.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Unlike Bukkit, there is no check that the plugin is enabled, and only public methods are
     * scanned, so a private handler is never registered, where Bukkit also takes the listener
     * class's declared methods.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterTypes().length == 1) {
                List<RegisteredHandler> registered = handlers.computeIfAbsent(
                        method.getParameterTypes()[0], type -> new ArrayList<>());
                registered.add(new RegisteredHandler(listener, method, annotation, plugin));
                registered.sort(Comparator.comparing(handler -> handler.annotation.priority()));
            }
        }
    }

    public void callEvent(Event event) {
        for (RegisteredHandler handler : new ArrayList<>(
                handlers.getOrDefault(event.getClass(), Collections.emptyList()))) {
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                server.getConsoleSender().sendMessage("Could not pass "
                        + event.getClass().getSimpleName() + ": " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * A plugin jar's class loader: a class that neither the host nor the jar holds is asked of
     * the other plugins' loaders, in load order.
     */
    private class PluginClassLoader extends URLClassLoader {

        PluginClassLoader(URL jar) {
            super(new URL[]{jar}, PluginManager.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwnClass(name);
            } catch (ClassNotFoundException e) {
                for (PluginClassLoader other : loaders) {
                    if (other != this) {
                        try {
                            return other.findOwnClass(name);
                        } catch (ClassNotFoundException ignored) {
                            // not in that jar either
                        }
                    }
                }
                throw e;
            }
        }

        private Class<?> findOwnClass(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    private static class RegisteredHandler {

        private final Listener listener;
        private final Method method;
        private final EventHandler annotation;
        private final Plugin plugin;

        RegisteredHandler(Listener listener, Method method, EventHandler annotation,
                Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
            this.plugin = plugin;
        }
    }
}
