package cz.torritia.tidyshop.config;

import java.util.List;

import org.bukkit.Material;

/**
 * A shop category as it appears on the main menu.
 */
public record Category(String id, String name, Material icon, int slot, List<ShopItem> items) {

    public Category {
        // Immutable copy; a null list or a null element throws here.
        items = List.copyOf(items);
    }
}
