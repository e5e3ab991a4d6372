// Stand-in for the Bukkit API of a Minecraft server. The server itself lives here: its players, tasks and ticks,
// and a console (main) that starts the plug-in named by plugin.yml and reads its lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    public static final List<String> consoleMessages = new ArrayList<>();
    private static final CommandSender console = message -> {
        consoleMessages.add(message);
        System.out.println("[CONSOLE] " + message);
    };
    private static final Map<String, Player> players = new HashMap<>();
    private static final Map<Runnable, long[]> timers = new LinkedHashMap<>();
    private static final Queue<Future<?>> pending = new ConcurrentLinkedQueue<>();
    private static ExecutorService pool;
    private static File folder;
    private static World world;
    private static JavaPlugin plugin;
    private static PluginManager pluginManager;
    private static long tick;

    /**
     * Any size is accepted and the owner is ignored in this stub, unlike Bukkit, which throws
     * IllegalArgumentException for a chest size that is not a multiple of 9.
     */
    public static Inventory createInventory(Object owner, int size) {
        return new Inventory(size);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = players.get(name);
        return online != null ? online : new OfflinePlayer(name);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static File getWorldContainer() {
        return folder;
    }

    /** The player of that name, who is created, standing in the world, when first named. */
    public static Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0)));
    }

    public static void runAsync(Runnable task) {
        pending.add(pool.submit(task));
    }

    /**
     * Scheduling the same task again replaces its earlier schedule in this stub, unlike Bukkit,
     * where a BukkitRunnable that is already scheduled throws IllegalStateException.
     */
    public static void runTimer(Runnable task, long delay, long period) {
        timers.put(task, new long[] {tick + delay, period});
    }

    /** Loads plugin.yml, creates and enables its main class, with the server's folder given. */
    public static JavaPlugin start(File serverFolder) throws Exception {
        folder = serverFolder;
        world = new World("world");
        pluginManager = new PluginManager();
        players.clear();
        timers.clear();
        consoleMessages.clear();
        tick = 0;
        pool = Executors.newCachedThreadPool();
        Map<String, Object> description = new Yaml().load(Bukkit.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.description = description;
        plugin.onEnable();
        await();
        return plugin;
    }

    /** Carries out one console line, then waits for the background tasks that it started. */
    public static void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
            case "perm" -> player(words[1]).permissions.add(words[2]);
            case "die" -> pluginManager.callEvent(new PlayerDeathEvent(player(words[1])));
            case "tick" -> {
                for (long ticks = Long.parseLong(words[1]); ticks > 0; ticks--) {
                    tick();
                }
            }
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(console, words, 0);
                } else if (words[1].startsWith("/")) {
                    dispatch(player(words[0]), words, 1);
                } else if (words[1].equals("put")) {
                    ItemStack item = new ItemStack(words[3], Integer.parseInt(words[4]));
                    player(words[0]).open.setItem(Integer.parseInt(words[2]), item);
                } else {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
        await();
    }

    public static void stop() throws Exception {
        await();
        plugin.onDisable();
        await();
        pool.shutdown();
    }

    private static void dispatch(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            System.out.println("Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    private static void tick() {
        tick++;
        for (Map.Entry<Runnable, long[]> timer : new ArrayList<>(timers.entrySet())) {
            long[] schedule = timer.getValue();
            if (tick >= schedule[0]) {
                schedule[0] += schedule[1];
                timer.getKey().run();
            }
        }
    }

    /** Waits for the background tasks to end. */
    public static void await() throws Exception {
        for (Future<?> task; (task = pending.poll()) != null; ) {
            task.get();
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stop();
    }
}
