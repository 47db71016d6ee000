package cz.torritia.tidyshop.config;

import java.math.BigDecimal;

import org.bukkit.Material;

/**
 * One listing, null price means the item cannot be bought respectively sold.
 */
public record ShopItem(Material material, BigDecimal buyPrice, BigDecimal sellPrice) {
}
