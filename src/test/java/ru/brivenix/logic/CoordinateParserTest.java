package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CoordinateParserTest {
    @Test
    void takesTheFirstThreeNumbersFloored() {
        assertArrayEquals(new int[]{12, 64, -4}, CoordinateParser.parse("X: 12.7 Y: 64 Z: -3.2").get());
        assertArrayEquals(new int[]{1, 2, 3}, CoordinateParser.parse("/tp @s 1 2 3 90 0").get());
    }

    @Test
    void emptyWithoutThreeNumbers() {
        assertFalse(CoordinateParser.parse("X: 12 Y: 64").isPresent());
        assertFalse(CoordinateParser.parse("no coordinates").isPresent());
        assertFalse(CoordinateParser.parse(null).isPresent());
    }
}
