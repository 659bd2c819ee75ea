/*
 * Checks that AuctionSellAmountNormalizer rewrites the Russian amount suffixes кк and тысяч in /ah
 * sell to kk and k, and leaves other commands such as /pay as typed.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AuctionSellAmountNormalizerTest {
    @Test
    void rewritesRussianThousandSuffixesInAhSell() {
        assertEquals("/ah sell 5kk", AuctionSellAmountNormalizer.normalize("/ah sell 5кк"));
        assertEquals("/ah sell 5k", AuctionSellAmountNormalizer.normalize("/ah sell 5 тысяч"));
        assertEquals("/pay Bob 5кк", AuctionSellAmountNormalizer.normalize("/pay Bob 5кк"));
    }
}
