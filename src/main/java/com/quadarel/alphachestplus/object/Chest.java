/*
 * Pairs an identifier with an encoded contents string and a 54-slot inventory that the constructor
 * creates empty. The inventory only reflects the stored string after loadChest runs. Saving is
 * passed to the plugin's manager in a plain and an async form.
 */
package com.quadarel.alphachestplus.object;

import com.quadarel.alphachestplus.AlphaChestPlus;
import com.quadarel.alphachestplus.utils.Base64;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class Chest {

    private UUID uuid;
    private String contents;
    private Inventory inventory;

    public Chest(UUID uuid, String contents) {
        this.uuid = uuid;
        this.contents = contents;

        // Six rows of nine slots, with no holder.
        this.inventory = Bukkit.createInventory(null, 54);
    }

    public UUID getId() {
        return uuid;
    }

    public String getContents() {
        return contents;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void loadChest() {
        // "null" marks a chest with no stored contents
        if (!this.contents.equals("null")) {
            // Later edits to the inventory leave the contents string unchanged.
            inventory.setContents(Base64.fromBase64(contents).getContents());
        }
    }

    public void saveChestAsync() {
        AlphaChestPlus.getAlphaChestPlus().getManager().saveChestAsync(this);
    }

    public void saveChest() {
        AlphaChestPlus.getAlphaChestPlus().getManager().saveChest(this);
    }

}
