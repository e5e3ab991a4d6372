// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    /** plugin.yml, set by the server before it enables the plug-in. */
    public Map<String, Object> description;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    public abstract void onEnable();

    public abstract void onDisable();

    public File getDataFolder() {
        return new File(Bukkit.getWorldContainer(), "plugins/" + description.get("name"));
    }

    /** Copies the config.yml that the plug-in ships into its data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                getDataFolder().mkdirs();
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }

    /** The command that plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) {
        Map<?, ?> declared = (Map<?, ?>) ((Map<?, ?>) description.get("commands")).get(name);
        return declared == null ? null : commands.computeIfAbsent(name, n -> new PluginCommand((String) declared.get("usage")));
    }
}
