// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /** Runs the task on a background thread. */
    public void runTaskAsynchronously(JavaPlugin plugin) {
        Bukkit.runAsync(this);
    }

    /** Runs the task on the server's thread after delay ticks, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.runTimer(this, delay, period);
    }
}
