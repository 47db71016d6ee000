/*
 * Shows the listings of one category in a six-row chest and turns clicks into trades. The
 * constructor places item i at slot i and the back arrow at slot 49; ShopConfig.parse caps a
 * category at 45 items, so listings fill slots 0-44 and never cover the arrow. onClick maps the
 * click type to a TradeService buy or sell, resyncs the player's inventory and sends a message
 * chosen by messageKey. The back arrow returns the menu this one was opened from.
 */
package cz.torritia.tidyshop.menu;

import cz.torritia.tidyshop.config.Category;
import cz.torritia.tidyshop.config.Messages;
import cz.torritia.tidyshop.config.ShopItem;
import cz.torritia.tidyshop.trade.Trade;
import cz.torritia.tidyshop.trade.TradeService;
import cz.torritia.tidyshop.trade.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The listings of one category plus a back arrow. Items fill the first slots
 * in config order. Left click buys, right click sells; shift-left buys a full
 * stack, shift-right sells all.
 */
public final class CategoryMenu extends Menu {

    static final int BACK_SLOT = 49;

    private final Category category;
    private final Menu back;
    private final Messages messages;
    private final Wallet wallet;
    private final TradeService trade;

    CategoryMenu(Category category, Menu back,
                 Messages messages, Wallet wallet, TradeService trade) {
        // The category name is parsed as MiniMessage, so tags in the configured name style the
        // title.
        super(6, MiniMessage.miniMessage().deserialize(category.name()));
        this.category = category;
        this.back = back;
        this.messages = messages;
        this.wallet = wallet;
        this.trade = trade;

        List<ShopItem> items = category.items();
        for (int slot = 0; slot < items.size(); slot++) {
            getInventory().setItem(slot, icon(items.get(slot)));
        }
        ItemStack backIcon = ItemStack.of(Material.ARROW);
        backIcon.editMeta(meta -> meta.itemName(messages.get("back-button")));
        getInventory().setItem(BACK_SLOT, backIcon);
    }

    private ItemStack icon(ShopItem item) {
        ItemStack icon = ItemStack.of(item.material());
        // Max stack size, the amount a shift-left click buys
        int stack = icon.getMaxStackSize();

        List<Component> lore = new ArrayList<>();
        // The stack price is the unit price times the max stack size, for example 2.5 times 64
        // gives 160.0.
        if (item.buyPrice() != null) {
            lore.add(messages.get("lore-buy", Map.of(
                    "price", wallet.format(item.buyPrice()),
                    "stack", stack,
                    "stack-price", wallet.format(item.buyPrice().multiply(BigDecimal.valueOf(stack))))));
        }
        // Lore lines come in a fixed order: buy price, sell price, buy hint, sell hint. Each line
        // appears only when its side has a price.
        if (item.sellPrice() != null) {
            lore.add(messages.get("lore-sell", Map.of("price", wallet.format(item.sellPrice()))));
        }
        if (item.buyPrice() != null) {
            lore.add(messages.get("lore-buy-hint", Map.of("stack", stack)));
        }
        if (item.sellPrice() != null) {
            lore.add(messages.get("lore-sell-hint"));
        }
        // Lore is italic by default; turn that off unless a line sets it.
        icon.editMeta(meta -> meta.lore(lore.stream()
                .map(line -> line.decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE))
                .toList()));
        return icon;
    }

    @Override
    public Menu onClick(Player player, int slot, ClickType click) {
        if (slot == BACK_SLOT) {
            // Only plain left and right clicks on the arrow go back; shift and other clicks do
            // nothing.
            return click == ClickType.LEFT || click == ClickType.RIGHT ? back : null;
        }
        // This one check covers empty slots past the last listing. Permission is checked again
        // here, so losing it while the menu is open stops trading.
        if (slot >= category.items().size() || !player.hasPermission("tidyshop.use")) {
            return null;
        }

        ShopItem item = category.items().get(slot);
        // Only used for the bought or sold message; clicks that are not buys or sells never
        // produce a result, so its value does not matter for them.
        boolean buying = click == ClickType.LEFT || click == ClickType.SHIFT_LEFT;
        // A side without a price is a no-op, never a crash.
        Trade result = switch (click) {
            case LEFT -> item.buyPrice() == null ? null : trade.buy(player, item, 1);
            case SHIFT_LEFT -> item.buyPrice() == null ? null
                    : trade.buy(player, item, ItemStack.of(item.material()).getMaxStackSize());
            case RIGHT -> item.sellPrice() == null ? null : trade.sell(player, item, 1);
            case SHIFT_RIGHT -> item.sellPrice() == null ? null
                    : trade.sell(player, item, Integer.MAX_VALUE);
            default -> null;
        };
        if (result != null) {
            // Resync the client after the trade changed the inventory.
            player.updateInventory();
            player.sendMessage(messages.get(messageKey(result, buying), Map.of(
                    // Translatable component, the client renders the item name
                    "item", Component.translatable(item.material()),
                    "amount", result.amount(),
                    "price", wallet.format(result.money()))));
        }
        // Trades never change screens; the menu stays open.
        return null;
    }

    /**
     * The feedback message key of a trade outcome.
     */
    private static String messageKey(Trade trade, boolean buying) {
        // This switch has no default, so a new Trade result constant fails to compile until it
        // gets a message key here.
        return switch (trade.result()) {
            case OK -> buying ? "bought" : "sold";
            case NO_MONEY -> "no-money";
            case NO_SPACE -> "no-space";
            case NOTHING_TO_SELL -> "nothing-to-sell";
            case NO_ECONOMY -> "no-economy";
            case ECONOMY_FAILED -> "economy-failed";
        };
    }
}
