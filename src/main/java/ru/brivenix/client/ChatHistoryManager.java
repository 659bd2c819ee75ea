/*
 * Keeps received chat lines with their arrival time in a deque, oldest at the front. Lines older
 * than 25 minutes are dropped whenever a line is added or the list is read, so the history is
 * trimmed only through those calls. save reads the trimmed list and writes one formatted line per
 * entry to a new file named after the current second.
 */
package ru.brivenix.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import ru.brivenix.logic.ChatHistoryEntry;

/**
 * Received chat lines of the last 25 minutes (ChatHistoryScreen), savable as a TXT file under
 * the game folder's holyhelper/chat-history/.
 */
public final class ChatHistoryManager {
    public static final ChatHistoryManager INSTANCE = new ChatHistoryManager();

    private static final long KEEP_MILLIS = 25L * 60L * 1000L;

    private final Deque<ChatHistoryEntry> entries = new ArrayDeque<>();

    private ChatHistoryManager() {
    }

    public void add(String text) {
        entries.addLast(new ChatHistoryEntry(System.currentTimeMillis(), text));
        prune();
    }

    public void clear() {
        entries.clear();
    }

    /** Oldest first. */
    public List<ChatHistoryEntry> entries() {
        prune();
        // The caller gets a copy, so later adds or prunes do not change a list it is iterating.
        return List.copyOf(entries);
    }

    public Path save() throws IOException {
        List<String> lines = new ArrayList<>();
        for (ChatHistoryEntry entry : entries()) lines.add(entry.formatted());
        Path folder = FMLPaths.GAMEDIR.get().resolve("holyhelper").resolve("chat-history");
        // Does nothing if the folder already exists, so repeated saves reuse it.
        Files.createDirectories(folder);
        // The name has one-second resolution: two saves within the same second target the same
        // file, and Files.write then replaces the earlier one.
        Path file = folder.resolve("chat-" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".txt");
        Files.write(file, lines, StandardCharsets.UTF_8);
        return file;
    }

    private void prune() {
        // Entries are appended in arrival order, so removal can stop at the first recent entry; an
        // entry exactly 25 minutes old is kept because the test is strictly less than.
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        while (!entries.isEmpty() && entries.peekFirst().time() < oldest) entries.removeFirst();
    }
}
