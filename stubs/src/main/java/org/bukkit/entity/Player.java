// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {

    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    public Inventory open;
    private final Location location;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    /**
     * Only granted nodes count here; Bukkit also applies operator status and plugin.yml defaults.
     */
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
        System.out.println("[" + name + "] opens " + inventory);
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }
}
