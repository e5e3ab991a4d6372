/*
 * Handles player joins and deaths. A join with no chest in the plugin's map makes
 * Manager.newPlayer create one. A death may drop and empty the player's chest, according to config
 * flags that permissions can switch off.
 */
package com.quadarel.alphachestplus.listener;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.object.Chest;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AlphaChestPlusListener implements Listener {
    
    @EventHandler
    public void playerJoin(PlayerJoinEvent e) {
        // newPlayer runs asynchronously, so the chest shows up in the map some time after the
        // join.
        if(!AlphaChestPlus.getAlphaChestPlus().getChest().containsKey(e.getPlayer().getUniqueId())) {
            AlphaChestPlus.getAlphaChestPlus().getManager().newPlayer(e.getPlayer().getUniqueId());
        }
    }
    
    @EventHandler
    public void playerDeath(PlayerDeathEvent e) {
        Chest chest = AlphaChestPlus.getAlphaChestPlus().getChest().get(e.getEntity().getUniqueId());
        
        if(chest != null) {
            boolean drop    = AlphaChestPlus.getAlphaChestPlus().getConfig().getBoolean("dropOnDeath");
            boolean clear   = AlphaChestPlus.getAlphaChestPlus().getConfig().getBoolean("clearOnDeath");

            // Each permission can only turn a config flag off, never on; keepOnDeath turns both
            // off.
            if(e.getEntity().hasPermission("alphachest.dropOnDeath")) {
                drop = false;
            }

            if(e.getEntity().hasPermission("alphachest.clearOnDeath")) {
                clear = false;
            }

            if(e.getEntity().hasPermission("alphachest.keepOnDeath")) {
                clear = false;
                drop = false;
            }

            if(drop) {
                Inventory inventory = chest.getInventory();
                for (int i = 0; i < inventory.getSize(); i++) {
                    ItemStack item = inventory.getItem(i);
                    // Empty slots are skipped
                    if(item != null) {
                        e.getEntity().getWorld().dropItemNaturally(e.getEntity().getLocation(), item);
                    }
                }
                // Dropping also empties the chest, so with dropOnDeath true the chest ends up
                // empty even when clearOnDeath is false or the player has alphachest.clearOnDeath.
                chest.getInventory().clear();
            }

            if(clear) {
                chest.getInventory().clear();
            }
        }
        
    }
    
}
