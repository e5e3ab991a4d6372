/*
 * Plugin entry point holding shared state that other classes reach through the static
 * getAlphaChestPlus accessor: the database wrapper, the Manager that reads and writes chest rows,
 * and a map from player UUID to Chest. On enable it picks MySQL or SQLite from the config,
 * registers the /chest command and the listener, starts loading every stored chest and schedules a
 * repeating save task. On disable it saves every chest in the map.
 */
package com.quadarel.alphachestplus;

import com.quadarel.alphachestplus.command.ChestCommandExecutor;
import com.quadarel.alphachestplus.database.Manager;
import com.quadarel.alphachestplus.database.Mysql;
import com.quadarel.alphachestplus.listener.AlphaChestPlusListener;
import com.quadarel.alphachestplus.object.Chest;
import com.quadarel.alphachestplus.task.TaskSaveChests;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AlphaChestPlus extends JavaPlugin {
    
    /**
     * Set in the constructor, so it is non-null as soon as Bukkit creates the plugin, before
     * onEnable runs.
     */
    private static AlphaChestPlus acp;
    private Mysql mysql;
    private Manager manager;
    /**
     * Written by Manager's async tasks and read on the server thread by commands and the listener,
     * hence a concurrent map.
     */
    private ConcurrentHashMap<UUID, Chest> chest;
    
    public static AlphaChestPlus getAlphaChestPlus() {
        return acp;
    }
    
    public Mysql getMysql() {
        return mysql;
    }
    
    public Manager getManager() {
        return manager;
    }
    
    public ConcurrentHashMap<UUID, Chest> getChest() {
        return chest;
    }
    
    public AlphaChestPlus() {
        acp = this;
        manager = new Manager();
        chest = new ConcurrentHashMap<UUID, Chest>();
    }
    
    public void onEnable() {
        saveDefaultConfig();
        
        if(getConfig().getBoolean("mysql.enabled")) {
            mysql = new Mysql(Mysql.DatabaseType.MYSQL, getConfig().getString("mysql.user"), getConfig().getString("mysql.password"), getConfig().getString("mysql.database"), getConfig().getString("mysql.host"), this);
        } else {
            mysql = new Mysql(Mysql.DatabaseType.SQLITE, this);
        }
        
        getCommand("chest").setExecutor(new ChestCommandExecutor());
        manager.loadAll();
        
        Bukkit.getPluginManager().registerEvents(new AlphaChestPlusListener(), this);
        
        // The first run comes after 20 ticks, and the period is autosave × 1200 ticks: at the
        // usual 20 ticks per second, an autosave of 5 gives 6000 ticks, about five minutes.
        new TaskSaveChests().runTaskTimer(this, 20L, 1200 * getConfig().getInt("autosave"));

        System.out.println("[AlphaChestPlus] Enabled by Quillmaker v1.0");
    }
    
    public void onDisable() {
        
        for(Chest chest : getAlphaChestPlus().getChest().values()) {
            chest.saveChest();
        }
        
        System.out.println("[AlphaChestPlus] Disabled by Quillmaker v1.0");
    }
    
}
