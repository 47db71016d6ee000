// Stand-in for Bukkit's InventoryType (not the real API).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING
}
