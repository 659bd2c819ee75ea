package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class ChatHistoryEntryTest {
    @Test
    void formatsLocalTimeAndText() {
        long time = LocalDate.now().atTime(LocalTime.of(9, 5, 7)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("[09:05:07] Привет", new ChatHistoryEntry(time, "Привет").formatted());
    }
}
