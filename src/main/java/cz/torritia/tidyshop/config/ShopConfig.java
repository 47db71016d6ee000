package cz.torritia.tidyshop.config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * An immutable parsed shop configuration. Holds every valid category, skips
 * the invalid ones and reports them through a callback. At 45 accepted items
 * there is no paging and the rest is not shown.
 */
public record ShopConfig(List<Category> categories) {

    /**
     * Shared instance for a missing section and for a failed first load.
     */
    public static final ShopConfig EMPTY = new ShopConfig(List.of());

    /**
     * Five rows of nine: slots 0-44, leaving the bottom row for the CategoryMenu back arrow.
     */
    public static final int MAX_ITEMS = 45;

    // Last slot of a six-row chest.
    private static final int MAX_SLOT = 53;

    public ShopConfig {
        categories = List.copyOf(categories);
    }

    /**
     * Parses the 'categories' section of config.yml. Invalid entries are
     * skipped and reported through 'warn' with the category and item they
     * belong to.
     */
    public static ShopConfig parse(ConfigurationSection root, Consumer<String> warn) {
        ConfigurationSection categories = root.getConfigurationSection("categories");
        if (categories == null) {
            warn.accept("config.yml has no 'categories' section, the shop is empty");
            return EMPTY;
        }

        List<Category> result = new ArrayList<>();
        // The first category claiming a slot wins; later ones in key order are skipped.
        Set<Integer> usedSlots = new HashSet<>();
        for (String id : categories.getKeys(false)) {
            String where = "Category '" + id + "': ";
            // A scalar under 'categories' is skipped
            ConfigurationSection section = categories.getConfigurationSection(id);
            if (section == null) {
                warn.accept(where + "is not a section, skipped");
                continue;
            }
            String iconName = section.getString("icon", "");
            Material icon = itemMaterial(iconName);
            if (icon == null) {
                warn.accept(where + "icon '" + iconName + "' is not a vanilla item, skipped");
                continue;
            }
            // A missing slot defaults to -1 so it fails the range check instead of landing on slot
            // 0.
            int slot = section.getInt("slot", -1);
            if (slot < 0 || slot > MAX_SLOT) {
                warn.accept(where + "slot must be 0-" + MAX_SLOT + ", skipped");
                continue;
            }
            if (!usedSlots.add(slot)) {
                warn.accept(where + "slot " + slot + " is already used by another category, skipped");
                continue;
            }

            List<ShopItem> items = parseItems(id, section.getConfigurationSection("items"), warn);
            // Added even with no valid items; the name defaults to the id.
            result.add(new Category(id, section.getString("name", id), icon, slot, items));
        }
        return new ShopConfig(result);
    }

    private static List<ShopItem> parseItems(String categoryId, ConfigurationSection items, Consumer<String> warn) {
        List<ShopItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (String key : items.getKeys(false)) {
            // Every item diagnostic carries the category and the item itself
            String where = "Category '" + categoryId + "', item '" + key + "': ";

            // An unknown material skips this item, not the whole file.
            if (Material.matchMaterial(key) == null) {
                // Checked apart from itemMaterial so the warning tells an unknown name from a
                // non-item.
                warn.accept(where + "unknown material, skipped");
                continue;
            }
            // Materials that are not items, and air, are skipped.
            Material material = itemMaterial(key);
            if (material == null) {
                warn.accept(where + "material is not an item, skipped");
                continue;
            }
            BigDecimal buy;
            BigDecimal sell;
            try {
                // The raw value may be a number or a string; it is read through toString, e.g. 2.5
                // becomes "2.5".
                buy = price(items.get(key + ".buy"));
                sell = price(items.get(key + ".sell"));
            } catch (IllegalArgumentException e) {
                warn.accept(where + e.getMessage() + ", skipped");
                continue;
            }
            // One side is enough; the other stays null and is not offered.
            if (buy == null && sell == null) {
                warn.accept(where + "has no buy or sell price, skipped");
                continue;
            }
            // Checked only after validation, so invalid entries do not count toward the limit;
            // warns once and stops.
            if (result.size() == MAX_ITEMS) {
                warn.accept("Category '" + categoryId + "': more than " + MAX_ITEMS
                        + " items, the rest is not shown (no paging)");
                break;
            }
            result.add(new ShopItem(material, buy, sell));
        }
        return result;
    }

    // The named material if it is an item and not air, otherwise null.
    private static Material itemMaterial(String name) {
        Material material = Material.matchMaterial(name);
        return material != null && material.isItem() && !material.isAir() ? material : null;
    }

    /**
     * Null for a missing price key, zero and positive values are valid, negative
     * and non-numeric ones are not.
     */
    private static BigDecimal price(Object raw) {
        if (raw == null) {
            return null;
        }
        BigDecimal price;
        try {
            // BigDecimal accepts forms like "1e3"; "abc" fails here.
            price = new BigDecimal(raw.toString());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("price '" + raw + "' is not a number");
        }
        // Zero is allowed, so an item can be free.
        if (price.signum() < 0) {
            throw new IllegalArgumentException("negative price " + raw);
        }
        return price;
    }
}
