/*
 * Polls the server with a "/event" chat command and turns the reply into a countdown to the next
 * event. onClientTick drives a small state machine. In UNKNOWN it polls every five seconds once
 * the reply window has passed; in COUNTING it re-checks every minute and polls again when the
 * deadline passes; ERROR and ACTIVE fall back to UNKNOWN after ten seconds. Chat text passed to
 * processServerResponse sets the state, end timestamp and event name, which remainingMillis and
 * displayText read. Joining resets everything and polls at once, and losing the player or the
 * feature flag clears the state.
 */
package ru.brivenix.client;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;

public final class EventTimerRuntime {

    public static final EventTimerRuntime INSTANCE = new EventTimerRuntime();

    /**
     * UNKNOWN means no timer is known and triggers polling; COUNTING means eventEndTimestamp holds
     * a deadline; ERROR means a reply was accepted but held no time; ACTIVE means the reply said
     * the event is running.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_COUNTING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_ACTIVE = 3;

    private int state = STATE_UNKNOWN;
    /**
     * Wall-clock millis of the deadline, including the configured offset; 0 whenever no countdown
     * is held.
     */
    private long eventEndTimestamp = 0L;
    private String eventName = "";
    private String lastRawResponse = "";

    /**
     * A send sets both fields; waitingForResponse clears on a parsed reply or once RESPONSE_WINDOW
     * has passed since lastSendTime.
     */
    private long lastSendTime = 0L;
    private boolean waitingForResponse = false;

    private boolean onServer = false;
    /**
     * Compared by identity each tick, so a different player object counts as a fresh join.
     */
    private Object trackedPlayer = null;

    /**
     * All intervals are in milliseconds and are measured from lastSendTime.
     */
    private static final long POLL_INTERVAL_UNKNOWN = 5000L;
    private static final long REVERIFY_INTERVAL = 60000L;
    private static final long RETRY_ERROR_INTERVAL = 10000L;
    private static final long RESPONSE_WINDOW = 5000L;

    /**
     * Hours, minutes and seconds are each optional, so "in 1h 5m" gives 3600 + 300 = 3900 seconds.
     * Because every part is optional, a bare "in" can also match and yield zero; such matches are
     * skipped, and if none carries a number the fallback pattern is used.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile(
            "(?:in|через|do\\s+końca|za)\\s*" +
            "(?:(\\d+)\\s*(?:h|ч|g|hours?|часа?|часов|godzin|godziny?))?\\s*" +
            "(?:(\\d+)\\s*(?:m|мин|min|minutes?|минуты?|минут))?\\s*" +
            "(?:(\\d+)\\s*(?:s|сек|sec|seconds?|секунды?|секунд))?",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Takes only the first number with a unit and scales it to seconds by that unit, so "5
     * minutes" gives 300 seconds.
     */
    private static final Pattern TIME_FALLBACK = Pattern.compile(
            "(?<!\\d)(\\d+)\\s*(seconds?|секунд|sec|s|минут|minutes?|min|m|часов|hours?|h)(?!\\S)",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Stamping lastSendTime right after the send keeps the tick handler from polling again within
     * the next five seconds.
     */
    public void onJoinServer() {
        reset();
        onServer = true;

        Minecraft mc = Minecraft.func_71410_x();
        if (isEnabled(mc)) {
            sendEventCommand(mc);
            lastSendTime = System.currentTimeMillis();
            waitingForResponse = true;
        }
    }

    public void onLeaveServer() {
        reset();
        onServer = false;
    }

    private void reset() {
        state = STATE_UNKNOWN;
        eventEndTimestamp = 0L;
        eventName = "";
        lastRawResponse = "";
        lastSendTime = 0L;
        waitingForResponse = false;
    }

    /**
     * Without a player or a network handler the feature is off, and an exception from the config
     * lookup is also treated as off.
     */
    private boolean isEnabled(Minecraft mc) {
        if (mc.field_71439_g == null) return false;
        if (mc.func_147114_u() == null) return false;
        try {
            return FeatureRegistry.isEnabled("hud_event", ConfigStore.get());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Milliseconds added to each computed deadline; if the config lookup throws, 0 is used.
     */
    private int getTimeOffset(Minecraft mc) {
        try {
            return ConfigStore.get().eventTimerTimeOffset();
        } catch (Exception e) {
            return 0;
        }
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null && event.getPlayer() == mc.field_71439_g) {
            if (isEnabled(mc)) {
                onJoinServer();
            }
        }
    }

    public int state() { return state; }
    public String eventName() { return eventName; }
    public String lastRawResponse() { return lastRawResponse; }

    /**
     * Zero outside COUNTING, and clamped at zero once the deadline has passed.
     */
    public long remainingMillis() {
        if (state != STATE_COUNTING || eventEndTimestamp <= 0L) return 0L;
        return Math.max(0L, eventEndTimestamp - System.currentTimeMillis());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Clearing trackedPlayer makes the next player that appears trigger onJoinServer.
        if (mc.field_71439_g == null || mc.func_147114_u() == null) {
            if (onServer) onLeaveServer();
            trackedPlayer = null;
            return;
        }

        if (!isEnabled(mc)) {
            if (onServer) onLeaveServer();
            return;
        }

        if (trackedPlayer != mc.field_71439_g) {
            trackedPlayer = mc.field_71439_g;
            onJoinServer();
        }

        // Catches the case where the feature came back on while the same player stayed, after
        // onLeaveServer cleared onServer.
        if (!onServer) {
            onJoinServer();
        }

        long now = System.currentTimeMillis();

        // Stop waiting after five seconds so polling can resume; a late reply is still accepted if
        // it contains an event keyword.
        if (waitingForResponse && (now - lastSendTime) > RESPONSE_WINDOW) {
            waitingForResponse = false;
        }

        // reset() sets lastSendTime to 0, so the first check after a reset passes at once.
        if (state == STATE_UNKNOWN && !waitingForResponse && (now - lastSendTime) >= POLL_INTERVAL_UNKNOWN) {
            sendEventCommand(mc);
            lastSendTime = now;
            waitingForResponse = true;
            return;
        }

        if (state == STATE_COUNTING) {
            // The deadline has passed, so poll and drop to UNKNOWN; the waiting flag holds off the
            // UNKNOWN poll for five seconds.
            if (eventEndTimestamp > 0L && now >= eventEndTimestamp) {
                sendEventCommand(mc);
                state = STATE_UNKNOWN;
                eventEndTimestamp = 0L;
                lastSendTime = now;
                waitingForResponse = true;
                return;
            }

            if (!waitingForResponse && (now - lastSendTime) >= REVERIFY_INTERVAL) {
                sendEventCommand(mc);
                lastSendTime = now;
                waitingForResponse = true;
            }
            return;
        }

        // Zeroing lastSendTime makes the UNKNOWN check on the next tick poll immediately.
        if ((state == STATE_ERROR || state == STATE_ACTIVE)
                && !waitingForResponse
                && (now - lastSendTime) >= RETRY_ERROR_INTERVAL) {
            state = STATE_UNKNOWN;
            lastSendTime = 0L;
        }
    }

    /**
     * Returns false and leaves state untouched unless the text has an event keyword or arrives
     * while a poll is awaited. Checks run in a fixed order: active words, then "none" words, then
     * time parsing, then ERROR. A message containing "now" anywhere therefore becomes ACTIVE even
     * if it also holds a time.
     */
    public boolean processServerResponse(String message) {
        String plain = message.toLowerCase(Locale.ROOT);
        boolean hasEventKeyword = plain.contains("event")
                || plain.contains("ивент")
                || plain.contains("wydarzenie");

        boolean recentlySent = waitingForResponse && (System.currentTimeMillis() - lastSendTime) <= RESPONSE_WINDOW;
        if (!hasEventKeyword && !recentlySent) {
            return false;
        }

        lastRawResponse = message;

        if (plain.contains("active")
                || plain.contains("актив")
                || plain.contains("trwa")
                || plain.contains("now")) {
            state = STATE_ACTIVE;
            eventEndTimestamp = 0L;
            eventName = extractEventName(message);
            waitingForResponse = false;
            return true;
        }

        // Back in UNKNOWN, the tick handler polls again five seconds after the last send.
        if (plain.contains("no upcoming")
                || plain.contains("нет предстоящих")
                || plain.contains("nie ma nadchodzących")
                || plain.contains("none")
                || plain.contains("no event")) {
            state = STATE_UNKNOWN;
            eventEndTimestamp = 0L;
            eventName = "";
            waitingForResponse = false;
            return true;
        }

        // Only the first match that carries a number is used; "in 2h 30m" gives 7200 + 1800 = 9000
        // seconds.
        long totalSeconds = 0L;
        Matcher m = TIME_PATTERN.matcher(message);
        while (m.find()) {
            if (m.group(1) == null && m.group(2) == null && m.group(3) == null) continue;
            if (m.group(1) != null) totalSeconds += Integer.parseInt(m.group(1)) * 3600L;
            if (m.group(2) != null) totalSeconds += Integer.parseInt(m.group(2)) * 60L;
            if (m.group(3) != null) totalSeconds += Integer.parseInt(m.group(3));
            break;
        }

        if (totalSeconds == 0L) {
            Matcher fallback = TIME_FALLBACK.matcher(message);
            if (fallback.find()) {
                String unit = fallback.group(2).toLowerCase(Locale.ROOT);
                // Units starting with "h" or "час" count as hours and units starting with "m" or
                // "мин" as minutes, so "2 h" gives 7200; anything else counts as seconds.
                long mult = (unit.startsWith("h") || unit.startsWith("час")) ? 3600L
                        : (unit.startsWith("m") || unit.startsWith("мин")) ? 60L : 1L;
                totalSeconds = Integer.parseInt(fallback.group(1)) * mult;
            }
        }

        if (totalSeconds > 0L) {
            Minecraft mc = Minecraft.func_71410_x();
            int offset = getTimeOffset(mc);
            state = STATE_COUNTING;
            // For 90 seconds and an offset of 2000, the deadline is now + 90000 + 2000 = now +
            // 92000 ms.
            eventEndTimestamp = System.currentTimeMillis() + (totalSeconds * 1000L) + offset;
            eventName = extractEventName(message);
            waitingForResponse = false;
            return true;
        }

        // Accepted text with no usable time; the name is still extracted, and the tick handler
        // retries ten seconds after the last send.
        state = STATE_ERROR;
        eventEndTimestamp = 0L;
        eventName = extractEventName(message);
        waitingForResponse = false;
        return true;
    }

    /**
     * Any exception is swallowed, so a failed send leaves waitingForResponse set until the window
     * expires.
     */
    public void sendEventCommand(Minecraft mc) {
        if (!isEnabled(mc)) return;
        try {
            if (mc.field_71439_g != null && mc.field_71439_g.field_71174_a != null) {
                mc.field_71439_g.field_71174_a.func_147297_a(new CChatMessagePacket("/event"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the first [bracketed] text, then the first "quoted" text; otherwise the whole message,
     * cut to 42 chars plus "..." when it is longer than 45.
     */
    private String extractEventName(String message) {
        Pattern bracket = Pattern.compile("\\[([^\\]]+)\\]");
        Matcher bracketed = bracket.matcher(message);
        if (bracketed.find()) return bracketed.group(1);

        Pattern quote = Pattern.compile("\"([^\"]+)\"");
        Matcher quoted = quote.matcher(message);
        if (quoted.find()) return quoted.group(1);

        return message.length() > 45 ? message.substring(0, 42) + "..." : message;
    }

    /**
     * In COUNTING, leading zero units are dropped, so 3725000 ms gives 3725 s, that is 62 min and
     * 1 h, shown as "1h 2m 5s". In ERROR, the raw reply is shown with § codes removed and is cut
     * to 25 chars plus "..." when it is over 28.
     */
    public String displayText() {
        switch (state) {
            case STATE_UNKNOWN:
                return "...";
            case STATE_COUNTING: {
                long sec = remainingMillis() / 1000L;
                long min = sec / 60L;
                long hr = min / 60L;
                sec = sec % 60L;
                min = min % 60L;
                if (hr > 0) return String.format("%dh %dm %ds", hr, min, sec);
                if (min > 0) return String.format("%dm %ds", min, sec);
                return String.format("%ds", sec);
            }
            case STATE_ACTIVE:
                return "active";
            case STATE_ERROR: {
                if (lastRawResponse.isEmpty()) return "error";
                String clean = lastRawResponse.replaceAll("§[0-9a-fklmnor]", "");
                if (clean.length() > 28) clean = clean.substring(0, 25) + "...";
                return clean;
            }
            default:
                return "error";
        }
    }
}
