package cz.torritia.tidyshop.menu;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

/**
 * A plugin-owned inventory screen. Subclasses react to clicks in their own
 * inventory and name the next screen to show.
 */
public abstract class Menu implements InventoryHolder {

    private final Inventory inventory;

    protected Menu(int rows, Component title) {
        // Holding this as the inventory holder is what lets openMenu recognise our screens; rows *
        // 9 must be a chest size.
        this.inventory = Bukkit.createInventory(this, rows * 9, title);
    }

    /**
     * The Menu open in a player's top inventory, or null when the open
     * screen is not a chest held by one of our menus.
     */
    public static Menu openMenu(Player player) {
        InventoryView view = player.getOpenInventory();
        // The chest check comes first; getHolder(false) skips taking a block state snapshot.
        return view.getType() == InventoryType.CHEST
                && view.getTopInventory().getHolder(false) instanceof Menu menu ? menu : null;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    /**
     * Handles a click inside this menu's inventory and returns the menu to
     * show next, or null.
     */
    public abstract Menu onClick(Player player, int slot, ClickType click);
}
