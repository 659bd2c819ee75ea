/*
 * Rate-limits repeated messages. Each recorded message is stored trimmed with its millisecond
 * timestamp in a deque, oldest first. A message is blocked while at least maxCount identical
 * entries remain inside the window.
 */
package ru.brivenix.logic;

import java.util.ArrayDeque;
import java.util.Deque;

public final class TimedMessageTracker {
    private final Deque<Entry> messages = new ArrayDeque<Entry>();

    public boolean shouldBlockAndRecord(String message, long now, int maxCount, int windowSeconds) {
        if (shouldBlock(message, now, maxCount, windowSeconds)) {
            return true;
        }
        record(message, now);
        return false;
    }

    public boolean shouldBlock(String message, long now, int maxCount, int windowSeconds) {
        String key = normalize(message);
        // Null or blank messages never block and are never recorded.
        if (key.isEmpty()) {
            return false;
        }
        removeExpired(now, windowSeconds);
        int count = 0;
        for (Entry entry : messages) {
            if (entry.text.equals(key)) {
                count++;
            }
        }
        // A maxCount below 1 counts as 1. Example with maxCount 2 and a 10 s window, "hi" recorded
        // at 0 and 3000: at 5000 it is blocked; at 10001 the first entry has expired, one remains,
        // and it passes.
        return count >= Math.max(1, maxCount);
    }

    public void record(String message, long now) {
        String key = normalize(message);
        if (!key.isEmpty()) {
            messages.addLast(new Entry(key, now));
        }
    }

    public void clear() {
        messages.clear();
    }

    private void removeExpired(long now, int windowSeconds) {
        long windowMs = Math.max(1, windowSeconds) * 1000L;
        long minTimestamp = now - windowMs;
        // Removal stops at the first unexpired entry, so it assumes timestamps were recorded in
        // nondecreasing order. An entry exactly windowMs old counts as expired.
        while (!messages.isEmpty() && messages.peekFirst().time <= minTimestamp) {
            messages.removeFirst();
        }
    }

    private static String normalize(String message) {
        return message == null ? "" : message.trim();
    }

    private static final class Entry {
        private final String text;
        private final long time;

        private Entry(String text, long time) {
            this.text = text;
            this.time = time;
        }
    }
}
