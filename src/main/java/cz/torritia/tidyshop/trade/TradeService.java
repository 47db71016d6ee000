package cz.torritia.tidyshop.trade;

import cz.torritia.tidyshop.config.ShopItem;

import java.math.BigDecimal;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Executes buys and sells against a player's inventory and a wallet. */
public final class TradeService {
  private final Wallet wallet;

  public TradeService(Wallet wallet) {
    this.wallet = wallet;
  }

  /** Buys {@code amount} items, taking the money only when the goods fit. */
  public Trade buy(Player player, ShopItem item, int amount) {
    // A null buy price means the item cannot be bought; callers must check first, since this
    // throws rather than returning a result.
    if (item.buyPrice() == null || amount < 1) {
      throw new IllegalArgumentException("Cannot buy " + amount + " " + item.material());
    }
    var price = item.buyPrice().multiply(BigDecimal.valueOf(amount));
    // A plain stack of the material; only stacks similar to it count as the same item.
    var clean = ItemStack.of(item.material());

    if (!wallet.available()) return new Trade(TradeResult.NO_ECONOMY, amount, price);
    // Space is checked before any money moves, so a player is never charged for goods that cannot
    // be delivered.
    if (freeSpace(player.getInventory(), clean) < amount) {
      return new Trade(TradeResult.NO_SPACE, amount, price);
    }
    // A zero or negative price skips the wallet entirely, so free items are handed out without
    // touching the economy.
    if (price.signum() > 0) {
      if (!wallet.has(player, price)) return new Trade(TradeResult.NO_MONEY, amount, price);
      if (!wallet.withdraw(player, price)) {
        // The economy refused the withdrawal.
        return new Trade(TradeResult.ECONOMY_FAILED, amount, price);
      }
    }
    give(player, clean, amount);
    return new Trade(TradeResult.OK, amount, price);
  }

  /** Sells up to {@code maxAmount} items, taking the goods first and returning them if the payment fails. */
  public Trade sell(Player player, ShopItem item, int maxAmount) {
    if (item.sellPrice() == null || maxAmount < 1) {
      throw new IllegalArgumentException("Cannot sell " + maxAmount + " " + item.material());
    }
    var clean = ItemStack.of(item.material());
    var inventory = player.getInventory();
    if (!wallet.available()) return new Trade(TradeResult.NO_ECONOMY, 0, BigDecimal.ZERO);

    // Sells no more than the player carries: asking for 64 while holding 10 sells 10, priced for
    // 10.
    var amount = Math.min(maxAmount, count(inventory, clean));
    if (amount == 0) return new Trade(TradeResult.NOTHING_TO_SELL, 0, BigDecimal.ZERO);

    var money = item.sellPrice().multiply(BigDecimal.valueOf(amount));
    // Goods are taken before the deposit so a failed payment can be undone by handing them back.
    take(inventory, clean, amount);
    if (money.signum() > 0 && !wallet.deposit(player, money)) {
      // The goods must not vanish when the money does not arrive.
      give(player, clean, amount);
      return new Trade(TradeResult.ECONOMY_FAILED, amount, money);
    }
    return new Trade(TradeResult.OK, amount, money);
  }

  /** How many more items of this kind the storage part of the inventory can hold. */
  private static int freeSpace(PlayerInventory inventory, ItemStack clean) {
    var max = clean.getMaxStackSize();
    var free = 0;
    for (var slot : inventory.getStorageContents()) {
      // An empty slot holds a full stack: with a maximum of 64, two empty slots and a stack of 40
      // give 152.
      if (slot == null || slot.isEmpty()) {
        free += max;
      } else if (slot.isSimilar(clean)) {
        // Clamped so a stack already above the maximum does not reduce the total.
        free += Math.max(0, max - slot.getAmount());
      }
    }
    return free;
  }

  private static int count(PlayerInventory inventory, ItemStack clean) {
    var count = 0;
    for (var slot : inventory.getStorageContents()) {
      if (slot != null && slot.isSimilar(clean)) count += slot.getAmount();
    }
    return count;
  }

  private static void take(PlayerInventory inventory, ItemStack clean, int amount) {
    var contents = inventory.getStorageContents();
    for (var i = 0; i < contents.length && amount > 0; i++) {
      var slot = contents[i];
      // Stacks with different metadata, such as renamed ones, are not the same item and are left
      // alone.
      if (slot == null || !slot.isSimilar(clean)) continue;
      var taken = Math.min(amount, slot.getAmount());
      amount -= taken;
      var left = slot.getAmount() - taken;
      inventory.setItem(i, left == 0 ? null : slot.asQuantity(left));
    }
  }

  private static void give(Player player, ItemStack clean, int amount) {
    var max = clean.getMaxStackSize();
    // Hands out full stacks first: 100 items with a maximum of 64 go as 64, then 36.
    for (var left = amount; left > 0; left -= max) {
      // Anything that does not fit is dropped at the player's location rather than lost.
      player
          .getInventory()
          .addItem(clean.asQuantity(Math.min(left, max)))
          .values()
          .forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
    }
  }
}
