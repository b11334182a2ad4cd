// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private Server server;
    private Logger logger;
    private File configFile;
    private URL defaultConfig;
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    /** Called by the server before onEnable: data folder plugins/&lt;name&gt;, commands from plugin.yml. */
    public void init(Server server, String name, File dataFolder, URL defaultConfig, Iterable<String> commandNames) {
        this.server = server;
        this.logger = Logger.getLogger(name);
        this.configFile = new File(dataFolder, "config.yml");
        this.defaultConfig = defaultConfig;
        commandNames.forEach(command -> commands.put(command, new Command(command)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        // A null default-config URL or a YAML error fails here, where Bukkit goes on without
        // defaults or logs the bad file.
        try (InputStream defaults = defaultConfig.openStream()) {
            Map<String, Object> values = null;
            if (configFile.exists()) {
                try (InputStream in = new FileInputStream(configFile)) {
                    values = new Yaml().load(in);
                }
            }
            config = new FileConfiguration(values, new Yaml().load(defaults));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = defaultConfig.openStream()) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        // A write failure escapes unchecked, where Bukkit's saveConfig logs it and returns.
        getConfig().save(configFile);
    }
}
