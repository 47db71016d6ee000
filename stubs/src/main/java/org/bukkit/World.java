// Stand-in for Bukkit's World (not the real API): only dropping items.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
    void dropItem(Location location, ItemStack item);
}
