/*
 * Checks PriceInputParser on fixed inputs: "2кк" gives 2 000 000, a dot is read as a thousands
 * separator, "1kkk" gives INVALID, and formatting groups thousands with spaces.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PriceInputParserTest {
    @Test
    void parsesTheTypedPriceLimit() {
        assertEquals(2000000L, PriceInputParser.parse("2кк"));
        assertEquals(1234L, PriceInputParser.parse("1.234"));
        assertEquals(PriceInputParser.INVALID, PriceInputParser.parse("1kkk"));
        assertEquals("1 234 567", PriceInputParser.format(1234567L));
    }
}
