package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChatCommandPresentationTest {
    @Test
    void findsTheEndOfTheRecognisedCommand() {
        assertEquals(10, ChatCommandPresentation.commandEnd("/ah search меч", false, false));
        assertEquals(5, ChatCommandPresentation.commandEnd("/tell Bob hi", false, false));
        assertEquals(-1, ChatCommandPresentation.commandEnd("/unknown x", true, true));
        assertEquals(-1, ChatCommandPresentation.commandEnd("hello", true, true));
    }

    @Test
    void russianAndLayoutFormsCountOnlyWithTheirFlag() {
        assertEquals(-1, ChatCommandPresentation.commandEnd("/ах поиск меч", false, false));
        assertEquals(9, ChatCommandPresentation.commandEnd("/ах поиск меч", false, true));
        assertEquals(-1, ChatCommandPresentation.commandEnd("/фр ыуфкср", false, false));
        assertEquals(10, ChatCommandPresentation.commandEnd("/фр ыуфкср", true, false));
    }
}
