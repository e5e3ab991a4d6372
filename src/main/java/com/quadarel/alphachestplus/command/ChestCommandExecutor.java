/*
 * Handles /chest for players only. With no arguments it opens the sender's own chest, the words
 * clearchest and savechests go to their subcommand classes, and any other first word opens the
 * chest of the player named in the second argument. Chests are looked up in the plugin's
 * UUID-to-Chest map, so a player whose chest is not in the map yet gets a "don't have chest"
 * message.
 */
package com.quadarel.alphachestplus.command;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.command.subcommands.ClearChestSubCommand;
import com.quadarel.alphachestplus.command.subcommands.SaveChestsSubCommand;
import com.quadarel.alphachestplus.object.Chest;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChestCommandExecutor implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders skip all of this and get the final return false.
        if(sender instanceof Player) {
            Player player = (Player) sender;
            
            if(args.length == 0) {
                if(player.hasPermission("alphachestplus.commands.chest")) {
                    Chest chest = AlphaChestPlus.getAlphaChestPlus().getChest().get(player.getUniqueId());
                    if(chest == null) {
                        player.sendMessage("§cYou don't have chest.");
                        return true;
                    }
                    player.openInventory(chest.getInventory());
                    return true;
                } else {
                    player.sendMessage("§cYou are not allowed to open your chest.");
                    return true;
                }
            }
            
            if(args[0].equalsIgnoreCase("clearchest")) {
                new ClearChestSubCommand().execute(player, args);
                return true;
            }
            
            if(args[0].equalsIgnoreCase("savechests")) {
                new SaveChestsSubCommand().execute(player, args);
                return true;
            }
            
            // Reached for any first word besides the two subcommands: /chest open Steve and /chest
            // x Steve both read the name from args[1].
            if(player.hasPermission("alphachestplus.commands.openothers")) {
                // Without a second argument there is no name: Bukkit sends the usage.
                if(args.length < 2) {
                    return false;
                }
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                
                if(target != null) {
                    Chest chest = AlphaChestPlus.getAlphaChestPlus().getChest().get(target.getUniqueId());

                    if(chest != null) {
                        player.openInventory(chest.getInventory());
                        return true;
                    } else {
                        player.sendMessage("§c" + args[1] + " don't have chest.");
                        // Returning false here also makes Bukkit show the command's usage after
                        // this message.
                        return false;
                    }
                } else {
                    player.sendMessage("§c" + args[1] + " not exists.");
                    return false;
                }
            } else {
                // No return here, so execution falls through to the final return false.
                player.sendMessage("§cYou are not allowed to open other's chests.");
            }
        }
        return false;
    }
}
