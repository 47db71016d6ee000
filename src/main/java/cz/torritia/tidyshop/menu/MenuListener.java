package cz.torritia.tidyshop.menu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps open menus read-only and hands clicks in a menu's own inventory to it.
 */
public final class MenuListener implements Listener {

    private final JavaPlugin plugin;

    public MenuListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        Menu menu = Menu.openMenu(player);
        if (menu == null) {
            return;
        }
        // Clicks in the player's own inventory below are cancelled too, so a shift-click cannot put
        // an item into the menu.
        event.setCancelled(true);
        if (event.getClickedInventory() != menu.getInventory()) {
            return;
        }
        Menu next = menu.onClick(player, event.getSlot(), event.getClick());
        if (next != null) {
            // Bukkit says not to open an inventory inside a click handler, so this waits a tick.
            plugin.getServer().getScheduler().runTask(plugin, () -> next.open(player));
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getWhoClicked() instanceof Player player && Menu.openMenu(player) != null) {
            event.setCancelled(true);
        }
    }
}
