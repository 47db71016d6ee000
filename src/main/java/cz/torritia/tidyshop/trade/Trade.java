package cz.torritia.tidyshop.trade;

import java.math.BigDecimal;

/** The outcome of a buy or sell attempt, with the amount and money involved. */
public record Trade(TradeResult result, int amount, BigDecimal money) {}
