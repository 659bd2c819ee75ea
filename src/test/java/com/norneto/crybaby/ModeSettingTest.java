package com.norneto.crybaby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import org.junit.jupiter.api.Test;

class ModeSettingTest {
    @Test
    void startsOnTheDefaultAndIgnoresUnknownModes() {
        ModeSetting setting = new ModeSetting("Tup", "Pruzraku", "Nursulltan", "Pruzraku");
        assertTrue(setting.isMode("Pruzraku"));
        assertEquals(1, setting.getIndex());
        setting.setMode("Nursulltan");
        assertEquals("Nursulltan", setting.getValString());
        setting.setMode("Unknown");
        assertEquals(0, setting.getIndex());
    }
}
