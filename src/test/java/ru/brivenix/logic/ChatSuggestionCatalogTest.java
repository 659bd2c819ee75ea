/*
 * Checks ChatSuggestionCatalog.suggest, which completes known commands and player names after a
 * command, up to the limit given as the last argument. Russian command forms and wrong-layout
 * typing each complete only when their own flag is set.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChatSuggestionCatalogTest {
    /**
     * An empty player list for the tests that only complete commands.
     */
    private static final List<String> NONE = Collections.emptyList();

    @Test
    void completesKnownCommands() {
        assertEquals(Arrays.asList("/ah search", "/ah sell"), ChatSuggestionCatalog.suggest("/ah se", false, false, NONE, 8));
        assertTrue(ChatSuggestionCatalog.suggest("hello", true, true, NONE, 8).isEmpty());
    }

    @Test
    void russianAndLayoutFormsFollowTheirFlags() {
        // "/ах пои" completes only with the second flag. "/фр ыуф", English keys typed on the
        // Russian layout, completes only with the first flag and yields the English command.
        assertTrue(ChatSuggestionCatalog.suggest("/ах пои", false, false, NONE, 8).isEmpty());
        assertEquals(Collections.singletonList("/ах поиск"), ChatSuggestionCatalog.suggest("/ах пои", false, true, NONE, 8));
        assertTrue(ChatSuggestionCatalog.suggest("/фр ыуф", false, false, NONE, 8).isEmpty());
        assertEquals(Collections.singletonList("/ah search"), ChatSuggestionCatalog.suggest("/фр ыуф", true, false, NONE, 8));
    }

    @Test
    void completesPlayerNamesAfterACommandUpToTheLimit() {
        List<String> players = Arrays.asList("Alex", "Bob", "alice");
        // Names match ignoring case, so "al" picks Alex and alice but not Bob. With limit 3, the
        // "/" list stops at three entries.
        assertEquals(Arrays.asList("/tell Alex", "/tell alice"), ChatSuggestionCatalog.suggest("/tell al", false, false, players, 8));
        assertEquals(3, ChatSuggestionCatalog.suggest("/", false, false, players, 3).size());
    }
}
