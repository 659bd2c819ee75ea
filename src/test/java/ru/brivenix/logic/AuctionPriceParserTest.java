/*
 * Checks that AuctionPriceParser reads the total and per-unit prices from lore lines with § colour
 * codes and spaced digits, and returns AuctionPrice.MISSING as the total when no price line is
 * present.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AuctionPriceParserTest {
    @Test
    void readsTotalAndPerUnitPriceFromLore() {
        AuctionPrice price = AuctionPriceParser.parse(Arrays.asList("§7Продавец: Bob", "§fЦена: §a1 000 000", "Цена за 1 шт.: 15 625"));
        assertEquals(1000000L, price.total());
        assertEquals(15625L, price.perUnit());
        assertEquals(AuctionPrice.MISSING, AuctionPriceParser.parse(Arrays.asList("Описание")).total());
    }
}
