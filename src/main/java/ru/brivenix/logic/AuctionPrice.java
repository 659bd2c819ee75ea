/*
 * Immutable pair of an item's total and per-unit auction price, where MISSING (-1) marks an absent
 * value.
 */
package ru.brivenix.logic;

import ru.brivenix.config.AuctionPriceMode;

public final class AuctionPrice {
	public static final long MISSING = -1L;

	private final long total;
	private final long perUnit;

	public AuctionPrice(long total, long perUnit) {
		this.total = total;
		this.perUnit = perUnit;
	}

	public long total() {
		return total;
	}

	public long perUnit() {
		return perUnit;
	}

	public long effective(AuctionPriceMode mode) {
		// PER_UNIT falls back to total when the per-unit price is missing; any other mode uses
		// total.
		if (mode == AuctionPriceMode.PER_UNIT && perUnit >= 0L)
			return perUnit;
		return total;
	}

	public boolean hasAnyPrice() {
		return total >= 0L || perUnit >= 0L;
	}
}
