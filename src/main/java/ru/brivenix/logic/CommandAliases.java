package ru.brivenix.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The commands and aliases RussianCommandTranslator knows, read once from its own table, and the
 * matching shared by the correction, the suggestions and the chat-input colouring.
 */
final class CommandAliases {
    /**
     * The two key strings are aligned by position and must stay the same length (33): 'ф' at index
     * 12 maps to 'a', 'р' at 17 to 'h'.
     */
    private static final String RUSSIAN_KEYS = "йцукенгшщзхъфывапролджэячсмитьбюё";
    private static final String LATIN_KEYS = "qwertyuiop[]asdfghjkl;'zxcvbnm,.`";

    /** Commands, two-word ones first so "ah search" wins over "ah". */
    static final List<Alias> COMMANDS;
    /** Everything a suggestion can complete to: the commands and the warp destinations. */
    static final List<Alias> COMPLETIONS;

    static {
        // Each rule adds its English command once (the set drops repeats) and its Russian tokens
        // as an alias; warp is added separately.
        List<Alias> russian = new ArrayList<>();
        Set<String> english = new LinkedHashSet<>();
        for (RussianCommandTranslator.Rule rule : RussianCommandTranslator.RULES) {
            english.add(rule.englishCommand);
            russian.add(new Alias(rule.russianTokens, rule.englishCommand, true));
        }
        english.add("warp");
        russian.add(new Alias(new String[]{"варп"}, "warp", true));
        List<Alias> commands = new ArrayList<>();
        // match() compares at most two typed words, so every alias here must be one or two words
        // long.
        for (String command : english) commands.add(new Alias(command.split(" "), command, false));
        commands.addAll(russian);
        // List.sort is stable: two-word aliases come first, and within one length English commands
        // stay ahead of Russian aliases.
        commands.sort((a, b) -> b.words.length - a.words.length);
        COMMANDS = Collections.unmodifiableList(commands);

        List<Alias> completions = new ArrayList<>(COMMANDS);
        Set<String> destinations = new LinkedHashSet<>();
        // Each Russian destination name becomes a "варп <name>" completion; English destinations
        // go through a set so a shared value is listed once.
        for (Map.Entry<String, String> entry : RussianCommandTranslator.WARP_DESTINATIONS.entrySet()) {
            destinations.add(entry.getValue());
            completions.add(new Alias(new String[]{"варп", entry.getKey()}, "warp " + entry.getValue(), true));
        }
        for (String destination : destinations) {
            completions.add(new Alias(new String[]{"warp", destination}, "warp " + destination, false));
        }
        COMPLETIONS = Collections.unmodifiableList(completions);
    }

    private CommandAliases() {
    }

    /**
     * The recognised command at the start of the input: English commands always, Russian aliases
     * when russian, English commands typed in the Russian keyboard layout when correction.
     */
    static Match match(String input, boolean correction, boolean russian) {
        // Needs the prefix and at least one more character; "/" alone matches nothing.
        if (input == null || input.length() < 2 || input.charAt(0) != '/' && input.charAt(0) != '.') {
            return null;
        }
        int[] first = tokenAt(input, 1);
        // The second token is searched from the end of the first, so it is always the next word.
        int[] second = first == null ? null : tokenAt(input, first[1]);
        if (first == null) {
            return null;
        }
        String[] typed = {lower(input.substring(first[0], first[1])),
                second == null ? null : lower(input.substring(second[0], second[1]))};
        for (Alias alias : COMMANDS) {
            // Two-word aliases are skipped when only one word was typed, so typed[1] is never null
            // where it is compared.
            if (alias.russian && !russian || alias.words.length == 2 && second == null) {
                continue;
            }
            boolean mended = false;
            boolean matches = true;
            for (int i = 0; i < alias.words.length && matches; i++) {
                if (alias.words[i].equals(typed[i])) {
                    continue;
                }
                // A differing word can still match as mended text, only for English aliases with
                // correction on; mended records that a word needed it.
                matches = correction && !alias.russian && alias.words[i].equals(mend(typed[i]));
                mended = true;
            }
            if (matches) {
                // end sits right after the last matched word: "/фр ыуфкср меч" gives 10, so
                // callers keep " меч" as written.
                return new Match(alias.words.length == 2 ? second[1] : first[1], alias.command, mended);
            }
        }
        return null;
    }

    /** Text typed with the Russian layout on, as the same keys give with the Latin layout. */
    static String mend(String text) {
        StringBuilder result = new StringBuilder(text.length());
        // Lower-cases first so capitals map too; characters outside the table pass through, e.g.
        // "ыуфкср" becomes "search".
        for (char c : lower(text).toCharArray()) {
            int key = RUSSIAN_KEYS.indexOf(c);
            result.append(key < 0 ? c : LATIN_KEYS.charAt(key));
        }
        return result.toString();
    }

    static String lower(String value) {
        return value.toLowerCase(Locale.ROOT);
    }

    /** {start, end} of the next non-whitespace run at or after offset, or null. */
    private static int[] tokenAt(String text, int offset) {
        int start = offset;
        while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        if (start >= text.length()) {
            return null;
        }
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return new int[]{start, end};
    }

    static final class Alias {
        final String[] words;
        final String command;
        final boolean russian;

        private Alias(String[] words, String command, boolean russian) {
            this.words = words;
            this.command = command;
            this.russian = russian;
        }

        /**
         * Words are joined with single spaces, the form typed input is prefix-matched against.
         */
        String text() {
            return String.join(" ", words);
        }
    }

    static final class Match {
        final int end;
        final String command;
        final boolean mended;

        private Match(int end, String command, boolean mended) {
            this.end = end;
            this.command = command;
            this.mended = mended;
        }
    }
}
