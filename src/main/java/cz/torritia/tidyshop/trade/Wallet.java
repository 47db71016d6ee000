package cz.torritia.tidyshop.trade;

import java.math.BigDecimal;

import org.bukkit.entity.Player;

/** The player's money, as seen by {@link TradeService}. */
public interface Wallet {
  /** False when there is no economy to trade with, so the caller can say so instead of failing. */
  boolean available();

  /**
   * Whether the player can pay the amount; asked only for positive prices, before withdrawing.
   */
  boolean has(Player player, BigDecimal amount);

  /** Takes money from the player; false when the economy refuses. */
  boolean withdraw(Player player, BigDecimal amount);

  /** Gives money to the player; false when the economy refuses. */
  boolean deposit(Player player, BigDecimal amount);

  /** The amount as the economy renders it. */
  String format(BigDecimal amount);
}
