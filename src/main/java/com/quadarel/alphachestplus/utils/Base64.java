package com.quadarel.alphachestplus.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * An inventory as Base64 text: its size, then the item of every slot in order, null for an empty
 * one, so the items come back in the same slots.
 */
public class Base64 {
    
    public static String toBase64(Inventory inventory) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
        out.writeInt(inventory.getSize());
        for(int i = 0; i < inventory.getSize(); i++) {
            out.writeObject(inventory.getItem(i));
        }
        out.close();
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
    
    /**
     * Text that is not such an inventory throws IllegalArgumentException.
     */
    public static Inventory fromBase64(String data) {
        try {
            BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(data)));
            Inventory inventory = Bukkit.createInventory(null, in.readInt());
            for(int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, (ItemStack) in.readObject());
            }
            in.close();
            return inventory;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Not a Base64 inventory", e);
        }
    }
    
}
