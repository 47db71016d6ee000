/*
 * Looks up Vault's registered economy afresh on every call and treats a missing or disabled one as
 * unavailable, logging a warning only the first time. Withdraw and deposit share one path that
 * converts the amount to a double, passes it to the economy, and turns a refusal, a null response
 * or a runtime exception into false.
 */
package cz.torritia.tidyshop.trade;

import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

/** A {@link Wallet} backed by whichever economy plugin is registered in Vault. */
public final class VaultWallet implements Wallet {
  private final ServicesManager services;
  private final Logger logger;
  /**
   * Set the first time no economy is found and never cleared, so the warning appears once per
   * instance.
   */
  private boolean warned;

  public VaultWallet(ServicesManager services, Logger logger) {
    this.services = services;
    this.logger = logger;
  }

  @Override
  public boolean available() {
    return economy() != null;
  }

  @Override
  public boolean has(Player player, BigDecimal amount) {
    var economy = economy();
    // With no economy this returns false.
    return economy != null && economy.has(player, amount.doubleValue());
  }

  @Override
  public boolean withdraw(Player player, BigDecimal amount) {
    return transact(player, amount, Economy::withdrawPlayer);
  }

  @Override
  public boolean deposit(Player player, BigDecimal amount) {
    return transact(player, amount, Economy::depositPlayer);
  }

  @Override
  public String format(BigDecimal amount) {
    var economy = economy();
    return economy == null ? amount.toPlainString() : economy.format(amount.doubleValue());
  }

  private Economy economy() {
    // Because the lookup repeats on every call, a provider registered or enabled after
    // construction is picked up.
    var economy = services.load(Economy.class);
    if (economy == null || !economy.isEnabled()) {
      if (!warned) {
        warned = true;
        logger.warning(
            "No economy plugin is registered in Vault (for example EssentialsX). "
                + "Buying and selling are disabled until one is installed.");
      }
      return null;
    }
    return economy;
  }

  private boolean transact(Player player, BigDecimal amount, Transaction transaction) {
    var economy = economy();
    if (economy == null) return false;
    try {
      EconomyResponse response = transaction.run(economy, player, amount.doubleValue());
      // A null response counts as a refusal, just like an unsuccessful one.
      if (response != null && response.transactionSuccess()) return true;

      // Report the refusal and decline the trade.
      logger.warning(
          economy.getName()
              + " refused a transaction of "
              + amount.toPlainString()
              + " for "
              + player.getName()
              + ": "
              + (response == null ? "no response" : response.errorMessage));
      return false;
    } catch (RuntimeException e) {
      logger.log(
          Level.WARNING,
          economy.getName() + " failed during a transaction for " + player.getName(),
          e);
      return false;
    }
  }

  /**
   * Lets the method references Economy::withdrawPlayer and Economy::depositPlayer be passed to
   * transact; the Player is accepted as an OfflinePlayer.
   */
  private interface Transaction {
    EconomyResponse run(Economy economy, OfflinePlayer player, double amount);
  }
}
