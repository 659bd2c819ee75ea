package ru.brivenix.logic;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * One received chat line with the time it arrived (epoch milliseconds).
 */
public final class ChatHistoryEntry {
    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every entry.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final long time;
    private final String text;

    public ChatHistoryEntry(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long time() {
        return time;
    }

    public String text() {
        return text;
    }

    /** "[HH:mm:ss] text" in local time, as the history screen and the saved TXT show it. */
    public String formatted() {
        // The zone is read when formatting, so a changed system zone also shifts older entries.
        return "[" + TIME.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault())) + "] " + text;
    }
}
