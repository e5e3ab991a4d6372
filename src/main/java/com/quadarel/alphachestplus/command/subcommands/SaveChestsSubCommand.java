/*
 * Saves every loaded chest on demand for /chest savechests and reports how many were saved.
 */
package com.quadarel.alphachestplus.command.subcommands;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.object.Chest;

import org.bukkit.entity.Player;

public class SaveChestsSubCommand {
    
    public void execute(Player player, String[] args) {
        if(player.hasPermission("alphachestplus.commands.savechests")) {
            // Counts the chests visited, which is the number in the map while the loop runs.
            int i = 0;
            for(Chest chest : AlphaChestPlus.getAlphaChestPlus().getChest().values()) {
                chest.saveChest();
                i++;
            }
            player.sendMessage("§aSaved " + i + " chests.");
        } else {
            player.sendMessage("§cYou are not allowed to save chests.");
        }
    }
}
