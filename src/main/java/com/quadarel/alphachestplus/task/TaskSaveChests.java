/*
 * A scheduler task that saves every chest in the plugin's chest map, calling the non-async save on
 * each one in turn.
 */
package com.quadarel.alphachestplus.task;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.object.Chest;

import org.bukkit.scheduler.BukkitRunnable;

public class TaskSaveChests extends BukkitRunnable {

    @Override
    public void run() {
        for (Chest chest : AlphaChestPlus.getAlphaChestPlus().getChest().values()) {
            chest.saveChest();
        }
    }

}
