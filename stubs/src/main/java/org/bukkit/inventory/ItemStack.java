// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.inventory;

import java.io.Serializable;

public class ItemStack implements Serializable {

    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
