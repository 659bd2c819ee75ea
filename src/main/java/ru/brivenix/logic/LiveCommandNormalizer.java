/*
 * Rewrites a chat message that starts with an alternative auction-search prefix into "/ah search"
 * plus the rest of the message. Two prefix lists are tried, each behind its own flag. The
 * correction list goes first, and it returns only when it actually changed the message. Otherwise
 * the message falls through to the Russian-word list, or comes back unchanged.
 */
package ru.brivenix.logic;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LiveCommandNormalizer {
    // "/ah search" typed with the Russian keyboard layout active
    private static final List<String> CORRECTION_SEARCH_PREFIXES = Arrays.asList(
            "/фр ыуфкср", ".фр ыуфкср", "/ah ыуфкср", ".ah ыуфкср"
    );

    private static final List<String> RUSSIAN_SEARCH_PREFIXES = Arrays.asList(
            "/ах поиск", ".ах поиск",
            "/ах сеарч", ".ах сеарч",
            "/ах серч", ".ах серч",
            "/ах искать", ".ах искать",
            "/аукцион поиск", ".аукцион поиск",
            "/аукцион сеарч", ".аукцион сеарч",
            "/аукцион серч", ".аукцион серч",
            "/аукцион искать", ".аукцион искать"
    );

    private LiveCommandNormalizer() {
    }

    public static String normalizeSearch(
            String message,
            boolean correctIncompleteSearchPrefixes,
            boolean normalizeRussianSearchPrefixes
    ) {
        if (message == null) {
            return null;
        }
        if (correctIncompleteSearchPrefixes) {
            String corrected = replaceCompletedPrefix(message, CORRECTION_SEARCH_PREFIXES);
            // An unchanged result means no correction prefix matched, so the Russian list still
            // gets its chance.
            if (!corrected.equals(message)) {
                return corrected;
            }
        }
        if (normalizeRussianSearchPrefixes) {
            return replaceCompletedPrefix(message, RUSSIAN_SEARCH_PREFIXES);
        }
        return message;
    }

    private static String replaceCompletedPrefix(String message, List<String> prefixes) {
        String lower = message.toLowerCase(Locale.ROOT);
        for (String prefix : prefixes) {
            // The strict length check skips a message that is exactly a prefix, which leaves
            // nothing to search for and would make charAt below fail.
            if (lower.length() <= prefix.length() || !lower.startsWith(prefix)) {
                continue;
            }
            char next = message.charAt(prefix.length());
            // The prefix must end at whitespace, so "/ах поиск меч" becomes "/ah search меч",
            // while a prefix followed directly by a letter is left alone.
            if (Character.isWhitespace(next)) {
                return "/ah search" + message.substring(prefix.length());
            }
        }
        return message;
    }
}
