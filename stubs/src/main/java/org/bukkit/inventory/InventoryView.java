// Stand-in for Bukkit's InventoryView.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final InventoryType type;
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(InventoryType type, Inventory top, Inventory bottom, HumanEntity player) {
        this.type = type;
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    /**
     * Returns the constructor's value, unchecked against the top inventory; in Bukkit the open
     * window decides it.
     */
    public InventoryType getType() {
        return type;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Component title() {
        return top.title;
    }
}
