// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    public final List<ItemStack> dropped = new ArrayList<>();
    private final String name;

    public World(String name) {
        this.name = name;
    }

    /**
     * Only records the item; Bukkit spawns an item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
        System.out.println("Dropped " + item + " at " + location);
    }

    @Override
    public String toString() {
        return name;
    }
}
