package ru.brivenix.logic;

public final class ChatCommandPresentation {
    private ChatCommandPresentation() {
    }

    /**
     * The offset in the input where the recognised command ends ("/ah search меч" gives 10), or
     * -1 when the input starts with no command the chat features know.
     */
    public static int commandEnd(String input, boolean correction, boolean russian) {
        // The offset counts from the start of the whole input, leading '/' or '.' included.
        CommandAliases.Match match = CommandAliases.match(input, correction, russian);
        return match == null ? -1 : match.end;
    }
}
