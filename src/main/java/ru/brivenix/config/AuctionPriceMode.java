/*
 * Two auction price modes, total or per unit, which opposite() toggles between.
 */
package ru.brivenix.config;

public enum AuctionPriceMode {
    TOTAL,
    PER_UNIT;

    public AuctionPriceMode opposite() {
        return this == TOTAL ? PER_UNIT : TOTAL;
    }
}
