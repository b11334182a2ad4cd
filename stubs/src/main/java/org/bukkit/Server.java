// Stand-in for the game server (not the real server): a console host for one plugin jar, one world
// with one biome, and one player whose lines it reads from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.block.Biome;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface implemented by the running server; this stub is a class that
 * loads, configures and enables one plugin itself.
 */
public class Server {
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
    private final BukkitScheduler scheduler = new BukkitScheduler(mainThread);
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World("world", Biome.PLAINS);
    private final Player player;
    private final JavaPlugin plugin;

    /**
     * Loads the plugin from a jar or class folder and enables it. Each setting, key=value, is
     * written into its config.yml first, on top of the defaults.
     */
    @SuppressWarnings("unchecked")
    public Server(File serverDir, File pluginFile, String playerName, boolean op, String... settings) throws Exception {
        player = new Player(new Location(world), playerName, op);
        world.getEntities().add(player);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(serverDir, "plugins/" + name), loader.findResource("config.yml"),
                ((Map<String, Object>) description.get("commands")).keySet());
        if (settings.length > 0) {
            plugin.saveDefaultConfig();
            for (String setting : settings) {
                String[] pair = setting.split("=", 2);
                plugin.getConfig().set(pair[0], new Yaml().load(pair[1]));
            }
            plugin.saveConfig();
        }
        sync(() -> {
            plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
            plugin.onEnable();
        });
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Takes no name, unlike Bukkit's getWorld, which looks a world up by name or UUID; there is
     * only one world here.
     */
    public World getWorld() {
        return world;
    }

    /**
     * Takes no argument, unlike Bukkit's getPlayer, which looks a player up by name or UUID.
     */
    public Player getPlayer() {
        return player;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Runs the task on the main thread and waits for it. */
    public void sync(Runnable task) {
        try {
            mainThread.submit(task).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** One console line: "/command args", "click name", or chat. */
    public void line(String line) {
        if (line.startsWith("/")) {
            command(line.substring(1));
        } else if (line.startsWith("click ")) {
            click(line.substring(6));
        } else {
            chat(line);
        }
    }

    public void command(String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = plugin.getCommand(parts[0]);
        if (command == null) {
            player.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        sync(() -> command.execute(player, Arrays.copyOfRange(parts, 1, parts.length)));
    }

    /** Right-clicks the villager whose shown name ends with this name; uncancelled, it trades. */
    public PlayerInteractEntityEvent click(String name) {
        Entity villager = world.getEntities().stream()
                .filter(entity -> entity instanceof Villager && entity.getCustomName() != null
                        && (" " + entity.getCustomName().replaceAll("§.", "")).endsWith(" " + name))
                .findFirst().orElse(null);
        if (villager == null) {
            System.out.println("[Server] No villager shows the name " + name);
            return null;
        }
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, villager, EquipmentSlot.HAND);
        sync(() -> pluginManager.callEvent(event));
        // Each hand gets its own event: the off hand's follows the main hand's.
        sync(() -> pluginManager.callEvent(new PlayerInteractEntityEvent(player, villager, EquipmentSlot.OFF_HAND)));
        if (!event.isCancelled()) {
            System.out.println("[Server] " + name + " opens the trade screen");
        }
        return event;
    }

    /** Fired on the calling thread, as chat is off the main thread. */
    public AsyncPlayerChatEvent chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            System.out.println("<" + player.getName() + "> " + message);
        }
        return event;
    }

    public void disable() {
        sync(plugin::onDisable);
        mainThread.shutdown();
    }

    /** Usage: java -jar server-stub-all.jar plugin.jar player [op] [key=value ...] */
    public static void main(String[] args) throws Exception {
        boolean op = args.length > 2 && args[2].equals("op");
        Server server = new Server(new File("."), new File(args[0]), args[1], op,
                Arrays.copyOfRange(args, op ? 3 : 2, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && server.player.isOnline(); ) {
            if (!line.isBlank()) {
                try {
                    server.line(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        server.disable();
    }
}
