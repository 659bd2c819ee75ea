package ru.brivenix.logic;

public final class CommandCorrector {
    private CommandCorrector() {
    }

    /**
     * Mends a command typed with the Russian keyboard layout on: "/фр ыуфкср меч" becomes
     * "/ah search меч" (the rest is kept as written). Commands already typed right, Russian
     * aliases and anything unrecognised come back unchanged.
     */
    public static String correct(String message) {
        CommandAliases.Match match = CommandAliases.match(message, true, false);
        // Unmended matches come back untouched, keeping their original prefix and spelling.
        if (match == null || !match.mended) {
            return message;
        }
        // A '.' prefix also becomes '/'; everything from match.end on, leading space included, is
        // kept verbatim.
        return "/" + match.command + message.substring(match.end);
    }
}
