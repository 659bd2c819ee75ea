/*
 * Checks that RussianCommandTranslator maps Russian command words to English ones and accepts a
 * leading dot as a slash. It also translates warp destinations, keeps the arguments, and leaves
 * unknown commands unchanged.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RussianCommandTranslatorTest {
    @Test
    void translatesRussianCommandsAndWarpDestinations() {
        assertEquals("/ah search Меч", RussianCommandTranslator.translate("/ах поиск Меч"));
        assertEquals("/heal me", RussianCommandTranslator.translate(".хил me"));
        assertEquals("/warp mine", RussianCommandTranslator.translate("/варп шахта"));
        assertEquals("/неизвестно", RussianCommandTranslator.translate("/неизвестно"));
    }
}
