/*
 * Tests TradeService and VaultWallet on their own, with a StandInEconomy in a local
 * ServicesManager and a player from a silent StandInServer. Tests swap the economy by registering
 * another after the service is built, and the results show the wallet then uses the newer one. The
 * logger keeps each logged message in log for assertions.
 */
package cz.torritia.tidyshop.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cz.torritia.tidyshop.config.ShopItem;

import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicesManager;
import org.junit.jupiter.api.Test;

import standin.StandInEconomy;
import standin.StandInServer;

class TradeTest {
  /**
   * Sells for 1 each and cannot be bought.
   */
  private static final ShopItem BREAD = new ShopItem(Material.BREAD, null, BigDecimal.ONE);

  private final List<String> log = new ArrayList<>();
  /**
   * A logger with no name and no resource bundle whose log(LogRecord) keeps only the message text.
   */
  private final Logger logger = new Logger(null, null) {
    @Override
    public void log(LogRecord record) {
      log.add(record.getMessage());
    }
  };
  private final ServicesManager services = new ServicesManager();
  private final TradeService trade = new TradeService(new VaultWallet(services, logger));
  private final StandInEconomy economy = new StandInEconomy();
  private final Player alex;

  TradeTest() {
    services.register(Economy.class, economy);
    StandInServer server = new StandInServer(new PrintStream(OutputStream.nullOutputStream()));
    server.run("join Alex");
    alex = server.player("Alex");
  }

  /**
   * has throws, so an OK result proves a zero price never consults the economy; all 3 apples land
   * in slot 0.
   */
  @Test
  void freeItemSkipsTheWallet() {
    services.register(Economy.class, new StandInEconomy() {
      @Override
      public boolean has(OfflinePlayer player, double amount) {
        throw new IllegalStateException("asked for a free item");
      }
    });
    assertEquals(TradeResult.OK, trade.buy(alex, new ShopItem(Material.APPLE, BigDecimal.ZERO, null), 3).result());
    assertEquals(3, alex.getInventory().getItem(0).getAmount());
  }

  @Test
  void sellTakesOnlyPlainStacksUpToWhatIsCarried() {
    ItemStack renamed = ItemStack.of(Material.BREAD).asQuantity(5);
    renamed.editMeta(meta -> meta.itemName(Component.text("Cake")));
    alex.getInventory().addItem(ItemStack.of(Material.BREAD).asQuantity(10), renamed);
    // The renamed stack is left out: selling up to 64 takes only the 10 plain loaves and pays 10 ×
    // 1 = 10.
    assertEquals(new Trade(TradeResult.OK, 10, BigDecimal.TEN), trade.sell(alex, BREAD, 64));
    assertEquals(TradeResult.NOTHING_TO_SELL, trade.sell(alex, BREAD, 1).result());
    assertEquals(5, alex.getInventory().getItem(1).getAmount());
  }

  /**
   * A failed deposit undoes the sale: the 3 loaves taken are back in slot 0.
   */
  @Test
  void refusedDepositHandsTheGoodsBack() {
    services.register(Economy.class, new StandInEconomy() {
      @Override
      public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return new EconomyResponse(EconomyResponse.ResponseType.FAILURE, "account frozen");
      }
    });
    alex.getInventory().addItem(ItemStack.of(Material.BREAD).asQuantity(3));
    assertEquals(TradeResult.ECONOMY_FAILED, trade.sell(alex, BREAD, 3).result());
    assertEquals(3, alex.getInventory().getItem(0).getAmount());
  }

  @Test
  void walletWithoutEconomyOrWithAFailingOne() {
    VaultWallet none = new VaultWallet(new ServicesManager(), logger);
    assertFalse(none.available());
    assertFalse(none.withdraw(alex, BigDecimal.ONE));
    // Two calls without an economy leave a single logged message.
    assertEquals(1, log.size());
    services.register(Economy.class, new StandInEconomy() {
      @Override
      public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        throw new IllegalStateException("database down");
      }
    });
    // An exception thrown by the economy becomes a false result and a log line naming the economy
    // and the player.
    assertFalse(new VaultWallet(services, logger).withdraw(alex, BigDecimal.ONE));
    assertEquals("StandInEconomy failed during a transaction for Alex", log.get(1));
  }
}
