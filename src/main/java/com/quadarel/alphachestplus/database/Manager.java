/*
 * Reads and writes the alphachestplus table through the connection held by the plugin's Mysql
 * object, one row per player keyed by the UUID string, with the chest contents in a string column.
 * loadAll fills the plugin's chest map from every row, newPlayer adds a row and a map entry, and
 * the save and delete methods issue UPDATE and DELETE by uuid. Every method except saveChest runs
 * its SQL on an async Bukkit task, so it returns before the database work is done, and failures
 * show up only as printed stack traces.
 */
package com.quadarel.alphachestplus.database;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.object.Chest;
import com.quadarel.alphachestplus.utils.Base64;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.scheduler.BukkitRunnable;

public class Manager {
    
    public void loadAll() {
        new BukkitRunnable() {

            @Override
            public void run() {
                // try-with-resources closes the statement and the result set even when the loop
                // throws.
                try (PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("SELECT * FROM alphachestplus");
                        ResultSet rs = ps.executeQuery()) {
                    while(rs.next()) {
                        // A row that fails to load, such as a malformed uuid value, is printed and
                        // skipped, so later rows still load.
                        try {
                            UUID uuid = UUID.fromString(rs.getString("uuid"));
                            String contents = rs.getString("contents");
                            
                            // The map entry is added only after loadChest returns, so a chest from
                            // this loop is never in the map before it is loaded.
                            Chest chest = new Chest(uuid, contents);
                            chest.loadChest();
                            AlphaChestPlus.getAlphaChestPlus().getChest().put(uuid, chest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
    /**
     * Inserts a row whose contents column holds the literal text "null", then builds the Chest
     * from that same value and puts it in the map.
     */
    public void newPlayer(final UUID uuid) {
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("INSERT INTO alphachestplus (uuid, contents) VALUES (?,?)");
                    ps.setString(1, uuid.toString());
                    ps.setString(2, "null");
                    ps.executeUpdate();
                    ps.close();
                    
                    Chest chest = new Chest(uuid, "null");
                    chest.loadChest();
                    AlphaChestPlus.getAlphaChestPlus().getChest().put(uuid, chest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
    /**
     * The inventory is serialized with Base64.toBase64 inside the task, so its state is read when
     * the task runs, not when this method is called.
     */
    public void saveChestAsync(final Chest chest) {
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("UPDATE alphachestplus SET contents = ? WHERE uuid = ?");
                    ps.setString(1, Base64.toBase64(chest.getInventory()));
                    ps.setString(2, chest.getId().toString());
                    ps.executeUpdate();
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
    /**
     * Same UPDATE as saveChestAsync but run on the calling thread, so the write has finished when
     * this returns.
     */
    public void saveChest(Chest chest) {
        try {
            PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("UPDATE alphachestplus SET contents = ? WHERE uuid = ?");
            ps.setString(1, Base64.toBase64(chest.getInventory()));
            ps.setString(2, chest.getId().toString());
            ps.executeUpdate();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the caller's contents string as is, without serializing any inventory; the chest map
     * is not touched.
     */
    public void savePlayer(final UUID uuid, final String contents) {
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("UPDATE alphachestplus SET contents = ? WHERE uuid = ?");
                    ps.setString(1, contents);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
    /**
     * Removes only the database row; any entry for this chest in the plugin's chest map stays.
     */
    public void deleteChest(final Chest chest) {
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("DELETE FROM alphachestplus WHERE uuid = ?");
                    ps.setString(1, chest.getId().toString());
                    ps.executeUpdate();
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
    /**
     * Same DELETE as deleteChest, keyed by a bare UUID instead of a Chest.
     */
    public void deletePlayer(final UUID uuid) {
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    PreparedStatement ps = AlphaChestPlus.getAlphaChestPlus().getMysql().getConnection().prepareStatement("DELETE FROM alphachestplus WHERE uuid = ?");
                    ps.setString(1, uuid.toString());
                    ps.executeUpdate();
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }.runTaskAsynchronously(AlphaChestPlus.getAlphaChestPlus());
    }
    
}
