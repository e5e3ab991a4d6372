/*
 * Empties another player's chest for /chest clearchest <player>, after checking the clearchest
 * permission and that a name was given.
 */
package com.quadarel.alphachestplus.command.subcommands;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.object.Chest;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class ClearChestSubCommand {
    
    public void execute(Player player, String[] args) {
        if(player.hasPermission("alphachestplus.commands.clearchest")) {
            if(args.length < 2) {
                player.sendMessage("§cUsage: /chest clearchest <player>");
                return;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
            
            if(target != null) {
                Chest chest = AlphaChestPlus.getAlphaChestPlus().getChest().get(target.getUniqueId());
                if(chest != null) {
                    // Only the in-memory inventory is emptied; the stored contents stay as they
                    // were until the chest is next saved by the autosave task, /chest savechests
                    // or shutdown.
                    chest.getInventory().clear();
                    player.sendMessage("§aSucessfully cleared " + args[1] + "'s chest.");
                    return;
                } else {
                    player.sendMessage("§c" + args[1] + " don't have chest.");
                    return;
                }
            } else {
                player.sendMessage("§c" + args[1] + " not exists.");
                return;
            }
        } else {
            player.sendMessage("§cYou are not allowed to clear other user's chests.");
        }
    }
}
