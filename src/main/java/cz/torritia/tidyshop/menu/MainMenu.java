/*
 * Builds the main menu: one icon per category at its configured slot, sized to fit the highest
 * slot. Clicks look up the category by slot and return a new CategoryMenu, with this menu as its
 * back target.
 */
package cz.torritia.tidyshop.menu;

import cz.torritia.tidyshop.config.Category;
import cz.torritia.tidyshop.config.Messages;
import cz.torritia.tidyshop.config.ShopConfig;
import cz.torritia.tidyshop.trade.TradeService;
import cz.torritia.tidyshop.trade.Wallet;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The category screen: one item per category at its configured slot.
 */
public final class MainMenu extends Menu {

    private final Messages messages;
    private final Wallet wallet;
    private final TradeService trade;
    /**
     * Slots are unique because ShopConfig.parse rejects a category whose slot is already taken, so
     * no entry is overwritten.
     */
    private final Map<Integer, Category> categoriesBySlot = new HashMap<>();

    public MainMenu(ShopConfig config, Messages messages, Wallet wallet, TradeService trade) {
        super(rowsFor(config), messages.get("main-menu-title"));
        this.messages = messages;
        this.wallet = wallet;
        this.trade = trade;
        for (Category category : config.categories()) {
            ItemStack icon = ItemStack.of(category.icon());
            // The category name is parsed as MiniMessage, so tags in it style the icon name.
            icon.editMeta(meta -> meta.itemName(MiniMessage.miniMessage().deserialize(category.name())));
            getInventory().setItem(category.slot(), icon);
            categoriesBySlot.put(category.slot(), category);
        }
    }

    /**
     * Enough rows for the highest category slot; an empty config still gets
     * one row. Category slots reach at most 53, so six rows are the largest menu.
     */
    private static int rowsFor(ShopConfig config) {
        int maxSlot = config.categories().stream().mapToInt(Category::slot).max().orElse(0);
        // For example, a highest slot of 20 gives 20 / 9 + 1 = 3 rows, and slot 53 gives 6 rows.
        return maxSlot / 9 + 1;
    }

    @Override
    public Menu onClick(Player player, int slot, ClickType click) {
        Category category = categoriesBySlot.get(slot);
        if (category == null || (click != ClickType.LEFT && click != ClickType.RIGHT)) {
            return null;
        }
        // A new CategoryMenu is built on each click, so it always reflects the config this main
        // menu was built from.
        return new CategoryMenu(category, this, messages, wallet, trade);
    }
}
