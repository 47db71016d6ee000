// Stand-in for Bukkit's PlayerInventory: 36 storage slots, no armour.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(null, 36, Component.text("Inventory"));
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }
}
