/*
 * Checks ChatCommandPresentation.commandEnd: the index where a known command ends, 10 for "/ah
 * search" and 5 for "/tell", and -1 for unknown commands or plain text.
 */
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
}
