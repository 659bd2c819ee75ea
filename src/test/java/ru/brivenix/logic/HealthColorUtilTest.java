package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HealthColorUtilTest {
    @Test
    void blendsLinearlyAndClampsTheAmount() {
        assertEquals(0x800080, HealthColorUtil.interpolate(0xFF0000, 0x0000FF, 0.5F));
        assertEquals(0xFF0000, HealthColorUtil.interpolate(0xFF0000, 0x0000FF, -1.0F));
        assertEquals(0x0000FF, HealthColorUtil.interpolate(0xFF0000, 0x0000FF, 2.0F));
    }
}
