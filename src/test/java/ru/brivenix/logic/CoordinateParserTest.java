/*
 * Checks that CoordinateParser.parse returns an empty Optional for text with only two numbers,
 * text with none, and null.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CoordinateParserTest {
    @Test
    void emptyWithoutThreeNumbers() {
        assertFalse(CoordinateParser.parse("X: 12 Y: 64").isPresent());
        assertFalse(CoordinateParser.parse("no coordinates").isPresent());
        assertFalse(CoordinateParser.parse(null).isPresent());
    }
}
