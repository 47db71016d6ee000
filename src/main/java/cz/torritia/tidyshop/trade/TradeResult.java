package cz.torritia.tidyshop.trade;

/** The outcome of a buy or sell attempt. */
public enum TradeResult {
  /**
   * The trade went through; for a sell the amount may be less than asked, and money covers only
   * that amount.
   */
  OK,
  /** The player cannot afford the purchase. */
  NO_MONEY,
  /** The item does not fit in the player's inventory. */
  NO_SPACE,
  /** The player is not carrying the item being sold. */
  NOTHING_TO_SELL,
  /** There is no usable economy. */
  NO_ECONOMY,
  /** The economy refused the transaction, or failed while processing it. */
  ECONOMY_FAILED
}
