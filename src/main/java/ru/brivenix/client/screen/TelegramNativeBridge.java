/*
 * Runs a bundled Node host script as a Windows child process and talks to it with line-based,
 * tab-separated, Base64-encoded messages over stdin and stdout. start unpacks the runtime from a
 * classpath zip into the user's home directory on a background thread, launches the process, then
 * sends CONFIG; the command methods write further lines while the process is live. Output lines
 * become Event objects in a concurrent queue that callers drain with poll, alongside locally made
 * status and error events. A generation counter, bumped by start and stop, binds every background
 * thread to one launch so stale threads drop their output and cannot touch the current process.
 */
package ru.brivenix.client.screen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Comparator;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class TelegramNativeBridge {
    /**
     * RUNTIME_VERSION is part of the extraction directory name, so changing it makes the next
     * launch unpack into a fresh directory.
     */
    private static final String RESOURCE = "/assets/holyhelper/telegram/win-x64.zip", RUNTIME_VERSION = "17";

    /**
     * First, second and third mirror the first three fields, and any index past the end reads as
     * an empty string rather than failing.
     */
    final static class Event {
        final String type, first, second, third;
        final String[] fields;
        Event(String type, String... fields) {
            this.type = type;
            // A null varargs array, as from passing (String[]) null, becomes an empty one so
            // field() never dereferences null.
            this.fields = fields == null ? new String[0] : fields;
            this.first = field(0); this.second = field(1); this.third = field(2);
        }
        String field(int i) { return i >= 0 && i < fields.length ? fields[i] : ""; }
    }

    /**
     * Concurrent because the launcher, reader, watcher and watchdog threads add to it while poll
     * drains it without the lock.
     */
    private final ConcurrentLinkedQueue<Event> events = new ConcurrentLinkedQueue<>();
    private Process process;
    private BufferedWriter writer;
    /**
     * Each launch captures the value of generation; bootedGeneration holds the launch that has
     * sent BOOT, and -1 means none.
     */
    private long generation;
    private long bootedGeneration = -1L;

    synchronized void start(int apiId, String apiHash) {
        // Stops the old process and drops its queued events; its threads become stale once
        // generation is incremented below, and holding the lock keeps them from seeing the gap.
        stopLocked(); events.clear();
        if (!System.getProperty("os.name", "").toLowerCase().contains("win")) {
            events.offer(new Event("ERROR", "", "Этап 1 Telegram собран для Windows x64", "")); return;
        }
        final long gen = ++generation;
        events.offer(new Event("STATUS", "", "Подготовка Telegram runtime...", ""));
        // Extraction and process start run off the caller's thread, so start returns at once and
        // results arrive only as events.
        Thread launcher = new Thread(() -> launch(gen, apiId, apiHash), "HolyHelper-TDLib-launcher");
        launcher.setDaemon(true); launcher.start();
    }

    /**
     * Commands use the current generation and are silently dropped while no writer is installed,
     * for example before the launcher finishes or after stop.
     */
    synchronized void answer(String id, String text) { send(generation, "ANSWER", id, text); }
    synchronized void openChat(String chatId) { send(generation, "OPEN", chatId); }
    synchronized void syncChat(String chatId) { send(generation, "SYNC", chatId); }
    synchronized void loadOlder(String chatId, String fromId) { send(generation, "OLDER", chatId, fromId); }
    synchronized void sendMessage(String chatId, String text, String replyId) { send(generation, "SEND", chatId, text, replyId); }
    /**
     * Width and height travel as decimal strings and are Base64-encoded like every other field.
     */
    synchronized void sendPhoto(String chatId, String path, String replyId, int width, int height, String caption) { send(generation, "PHOTO", chatId, path, replyId, Integer.toString(width), Integer.toString(height), caption); }
    synchronized void forwardMessage(String toChatId, String fromChatId, String messageId) { send(generation, "FORWARD", toChatId, fromChatId, messageId); }
    synchronized void downloadMedia(String fileId, String file) { send(generation, "DOWNLOAD", fileId, file); }
    /**
     * True only between the launcher installing process and writer and the watcher or stop
     * clearing them.
     */
    synchronized boolean running() { return process != null && process.isAlive() && writer != null; }
    Event poll() { return events.poll(); }
    /**
     * Generation is bumped before teardown so every thread of the old launch stops emitting
     * events.
     */
    synchronized void stop() { ++generation; stopLocked(); }

    private void stopLocked() {
        if (writer != null) {
            // Sends CLOSE before destroy; write errors are ignored because the process may already
            // be gone.
            try { writer.write("CLOSE"); writer.newLine(); writer.flush(); writer.close(); } catch (IOException ignored) {}
            writer = null;
        }
        if (process != null) { process.destroy(); process = null; }
    }

    private void launch(long gen, int apiId, String apiHash) {
        Process starting = null;
        try {
            // Extraction can take a while, so a stop or restart during it ends this launch here.
            Path runtime = extractRuntime(); if (!isCurrent(gen)) return;
            // The data directory sits beside the runtime directory, so it survives the wipe that
            // re-extraction does.
            Path node = nodeExecutable(runtime), data = runtime.getParent().resolve("data");
            Files.createDirectories(data);
            ProcessBuilder builder = new ProcessBuilder(node.toString(), runtime.resolve("host.js").toString());
            builder.directory(runtime.toFile()); builder.redirectErrorStream(false);
            starting = builder.start();
            BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(starting.getOutputStream(), StandardCharsets.UTF_8));
            // Rechecked under the lock: if stop or start ran meanwhile, the new process is
            // destroyed instead of replacing a newer one.
            synchronized (this) {
                if (gen != generation) { starting.destroy(); return; }
                process = starting; writer = stdin;
            }
            // Shared by the stderr reader, which fills it, and the watcher, which reads its last
            // line as the exit cause.
            ConcurrentLinkedDeque<String> errorTail = new ConcurrentLinkedDeque<>();
            startReader(starting.getInputStream(), false, gen, errorTail);
            startReader(starting.getErrorStream(), true, gen, errorTail);
            startWatcher(starting, gen, errorTail);
            startBootWatchdog(starting, gen);
            events.offer(new Event("STATUS", "", "Запуск TDLib...", ""));
            // CONFIG goes out with this launch's generation, so it is skipped if the launch became
            // stale.
            send(gen, "CONFIG", Integer.toString(apiId), apiHash, data.toAbsolutePath().toString());
        } catch (IOException | RuntimeException e) {
            // Destroys a partly started process; the error is reported only if this launch is
            // still current.
            if (starting != null) starting.destroy();
            if (isCurrent(gen)) events.offer(new Event("ERROR", "", "Не удалось запустить TDLib: " + shortMessage(e), ""));
        }
    }

    private void startReader(InputStream input, boolean stderr, long gen, ConcurrentLinkedDeque<String> tail) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // A stale reader returns, and try-with-resources closes the stream.
                    if (!isCurrent(gen)) return;
                    if (stderr) {
                        if (!line.trim().isEmpty()) {
                            // Only the eight most recent non-blank stderr lines are kept; a ninth
                            // pushes out the oldest.
                            tail.offerLast(line);
                            while (tail.size() > 8) tail.pollFirst();
                        }
                    } else parse(line, gen);
                }
            } catch (IOException e) {
                // End of stream exits quietly here; the process exit itself is reported by the
                // watcher.
                if (isCurrent(gen)) events.offer(new Event("ERROR", "", "Связь с TDLib прервана: " + shortMessage(e), ""));
            }
        }, stderr ? "HolyHelper-TDLib-stderr" : "HolyHelper-TDLib-events");
        reader.setDaemon(true); reader.start();
    }

    private void startWatcher(Process observed, long gen, ConcurrentLinkedDeque<String> tail) {
        Thread watcher = new Thread(() -> {
            try {
                int code = observed.waitFor(); if (!isCurrent(gen)) return;
                String cause = tail.peekLast();
                // Uses the last stderr line as the cause, or a Visual C++ Runtime hint when stderr
                // was empty, then cuts the text to 220 characters.
                String message = "TDLib завершился, код " + code + (cause == null || cause.trim().isEmpty() ? ". Проверьте Visual C++ Runtime x64" : ": " + cause.trim());
                events.offer(new Event("ERROR", "", shortText(message, 220), ""));
                // In the lambda this is the bridge, so this uses the same monitor as the
                // synchronized methods; fields are cleared only for the same process, so a newer
                // launch is never nulled out.
                synchronized (this) { if (gen == generation && process == observed) { process = null; writer = null; } }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "HolyHelper-TDLib-watcher");
        watcher.setDaemon(true); watcher.start();
    }

    private void startBootWatchdog(Process observed, long gen) {
        Thread watchdog = new Thread(() -> {
            try { Thread.sleep(15000L); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            synchronized (this) {
                // No error if the launch went stale, BOOT already arrived, or the watcher already
                // cleared the process.
                if (gen != generation || bootedGeneration == gen || process != observed) return;
            }
            // Destroying the process also wakes the watcher, which then reports the exit code as a
            // second error.
            events.offer(new Event("ERROR", "", "Node runtime не ответил за 15 секунд", ""));
            observed.destroy();
        }, "HolyHelper-TDLib-boot-watchdog");
        watchdog.setDaemon(true); watchdog.start();
    }

    private void parse(String line, long gen) {
        // Limit -1 keeps trailing empty columns, so "MSG\tYQ==\t" yields fields "a" and "" with
        // positions kept.
        String[] columns = line.split("\\t", -1); if (columns.length == 0) return;
        // BOOT only marks the launch as booted for the watchdog; it is still queued as a normal
        // event below.
        if ("BOOT".equals(columns[0])) synchronized (this) { if (gen == generation) bootedGeneration = gen; }
        String[] fields = new String[Math.max(0, columns.length - 1)];
        // The first column is the raw type; the rest are decoded, and invalid Base64 becomes an
        // empty string.
        for (int i = 1; i < columns.length; i++) fields[i - 1] = decode(columns[i]);
        events.offer(new Event(columns[0], fields));
    }

    // One line per command: name, then tab-separated Base64 fields.
    private synchronized void send(long gen, String command, String... fields) {
        if (writer == null || gen != generation) return;
        try {
            writer.write(command);
            // Base64 output holds no tab or newline, so field text cannot break the framing; a
            // null field is sent as empty.
            for (String field : fields) { writer.write('\t'); writer.write(encode(field)); }
            writer.newLine(); writer.flush();
        } catch (IOException e) { events.offer(new Event("ERROR", "", "Команда TDLib не отправлена: " + shortMessage(e), "")); }
    }

    private static Path extractRuntime() throws IOException {
        Path root = Paths.get(System.getProperty("user.home", "."), ".holyhelper", "telegram-runtime-" + RUNTIME_VERSION);
        Path marker = root.resolve(".complete");
        // An earlier extraction is reused only when the marker and the node, host and tdjson files
        // all exist.
        if (Files.isRegularFile(marker) && Files.isRegularFile(nodeExecutable(root))
                && Files.isRegularFile(root.resolve("host.js")) && Files.isRegularFile(root.resolve("tdjson.dll"))) return root;
        // Reverse order lists children before their parents, so files are deleted before their
        // directories; single failures are ignored.
        if (Files.exists(root)) try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).forEach(path -> {
                try { Files.deleteIfExists(path); } catch (IOException ignored) {}
            });
        }
        Files.createDirectories(root);
        try (InputStream packed = TelegramNativeBridge.class.getResourceAsStream(RESOURCE)) {
            if (packed == null) throw new IOException("в JAR отсутствует нативный Telegram runtime");
            try (ZipInputStream zip = new ZipInputStream(packed)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Normalizing and then checking the prefix rejects entries such as "../x" that
                    // would land outside root.
                    Path target = root.resolve(entry.getName()).normalize();
                    if (!target.startsWith(root)) throw new IOException("некорректный путь runtime");
                    if (entry.isDirectory()) Files.createDirectories(target);
                    else {
                        Files.createDirectories(target.getParent());
                        // Copying from the ZipInputStream reads only the current entry's bytes.
                        Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (!Files.isRegularFile(nodeExecutable(root))) throw new IOException("в runtime отсутствует node.exe");
        if (!Files.isRegularFile(root.resolve("tdjson.dll"))) throw new IOException("в runtime отсутствует tdjson.dll");
        // The marker is written last, so an interrupted extraction fails the reuse check and is
        // redone.
        Files.write(marker, new byte[] { 1 });
        return root;
    }

    private static Path nodeExecutable(Path root) {
        Path atRoot = root.resolve("node.exe");
        // Falls back to bin/node.exe without checking that it exists; callers check where it
        // matters.
        return Files.isRegularFile(atRoot) ? atRoot : root.resolve("bin").resolve("node.exe");
    }

    /**
     * Synchronized so threads read generation under the lock that guards its updates.
     */
    private synchronized boolean isCurrent(long gen) { return gen == generation; }
    private static String encode(String value) { return Base64.getEncoder().encodeToString((value == null ? "" : value).getBytes(StandardCharsets.UTF_8)); }
    private static String decode(String value) {
        try { return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { return ""; }
    }
    private static String shortMessage(Throwable e) {
        String value = e.getMessage(); if (value == null || value.trim().isEmpty()) value = e.getClass().getSimpleName();
        // Messages over 100 characters keep 97 and get "...", so a 150-character message becomes
        // exactly 100.
        value = value.replace('\n', ' ').replace('\r', ' ').trim(); return value.length() > 100 ? value.substring(0, 97) + "..." : value;
    }
    private static String shortText(String value, int max) {
        String clean = value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
        // With max 220, longer text keeps 217 characters plus "...", giving exactly 220.
        return clean.length() > max ? clean.substring(0, max - 3) + "..." : clean;
    }
}
