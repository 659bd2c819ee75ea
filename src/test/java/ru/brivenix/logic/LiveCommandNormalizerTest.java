/*
 * Checks LiveCommandNormalizer.normalizeSearch. The first flag rewrites wrong-layout "/фр ыуфкср"
 * to "/ah search", and the second rewrites Russian "/ах поиск". With only the first flag, the
 * Russian form is left as typed.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LiveCommandNormalizerTest {
    @Test
    void rewritesSearchPrefixesOnlyWithTheirFlag() {
        assertEquals("/ah search Меч", LiveCommandNormalizer.normalizeSearch("/фр ыуфкср Меч", true, false));
        assertEquals("/ah search меч", LiveCommandNormalizer.normalizeSearch("/ах поиск меч", false, true));
        assertEquals("/ах поиск меч", LiveCommandNormalizer.normalizeSearch("/ах поиск меч", true, false));
    }
}
