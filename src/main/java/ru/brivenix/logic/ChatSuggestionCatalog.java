package ru.brivenix.logic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ChatSuggestionCatalog {
    private ChatSuggestionCatalog() {
    }

    /**
     * Whole chat lines for Tab: the commands the input begins (Russian aliases only when russian,
     * commands typed in the Russian layout only when correction), then, once a recognised command
     * is followed by a space, online player names completing the last word. At most limit lines.
     */
    public static List<String> suggest(String input, boolean correction, boolean russian,
                                       Collection<String> onlinePlayers, int limit) {
        // Only input starting with '/' or '.' gets suggestions; anything else gives an empty list.
        if (input == null || input.isEmpty() || input.charAt(0) != '/' && input.charAt(0) != '.') {
            return new ArrayList<>();
        }
        // LinkedHashSet drops a line found twice, e.g. by both the typed and the mended prefix,
        // and keeps first-found order.
        Set<String> result = new LinkedHashSet<>();
        String typed = CommandAliases.lower(input.substring(1));
        String mended = CommandAliases.mend(typed);
        for (CommandAliases.Alias alias : CommandAliases.COMPLETIONS) {
            if (alias.russian && !russian) {
                continue;
            }
            String text = alias.text();
            // Mended text is compared only with English aliases; Russian aliases must be typed as
            // they are.
            if (text.startsWith(typed) || correction && !alias.russian && text.startsWith(mended)) {
                // Suggestions always start with '/', even when the input began with '.'.
                result.add("/" + text);
            }
        }
        CommandAliases.Match match = CommandAliases.match(input, correction, russian);
        // end < length means something follows the command, such as the space before a player
        // name.
        if (match != null && match.end < input.length() && onlinePlayers != null) {
            int wordStart = input.length();
            // Walks back to the last whitespace but never into the command itself.
            while (wordStart > match.end && !Character.isWhitespace(input.charAt(wordStart - 1))) {
                wordStart--;
            }
            String word = CommandAliases.lower(input.substring(wordStart));
            for (String player : onlinePlayers) {
                if (CommandAliases.lower(player).startsWith(word)) {
                    result.add(input.substring(0, wordStart) + player);
                }
            }
        }
        List<String> limited = new ArrayList<>(result);
        // A negative limit gives an empty list instead of making subList throw.
        return limited.subList(0, Math.max(0, Math.min(limit, limited.size())));
    }
}
