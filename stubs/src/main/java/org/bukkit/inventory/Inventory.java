// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {

    private ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * Longer contents are cut here; Bukkit throws IllegalArgumentException.
     */
    public void setContents(ItemStack[] contents) {
        items = Arrays.copyOf(contents, items.length);
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("a chest of " + items.length + " slots:");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                text.append(" [").append(slot).append("] ").append(items[slot]);
            }
        }
        return text.toString();
    }
}
