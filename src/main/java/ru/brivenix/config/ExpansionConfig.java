package ru.brivenix.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * String-keyed settings and arcade progress, saved inside FilterConfig. Readers pass the default
 * (and range or option count) on every call, so absent keys cost nothing and a stored value outside
 * the caller's range is clamped on read.
 */
public final class ExpansionConfig {
    /**
     * Linked maps keep insertion order, so keys are saved in the order they were first set.
     */
    private Map<String, Boolean> flags = new LinkedHashMap<>();
    private Map<String, Integer> choices = new LinkedHashMap<>();
    private Map<String, Integer> values = new LinkedHashMap<>();
    private Map<String, Integer> colors = new LinkedHashMap<>();
    private Map<String, Long> progress = new LinkedHashMap<>();
    private Map<String, Integer> bestScores = new LinkedHashMap<>();
    private List<String> fish = new ArrayList<>();

    /**
     * Called from FilterConfig.normalize() after a load.
     */
    void normalize() {
        if (flags == null) flags = new LinkedHashMap<>();
        if (choices == null) choices = new LinkedHashMap<>();
        if (values == null) values = new LinkedHashMap<>();
        if (colors == null) colors = new LinkedHashMap<>();
        if (progress == null) progress = new LinkedHashMap<>();
        if (bestScores == null) bestScores = new LinkedHashMap<>();
        if (fish == null) fish = new ArrayList<>();
        // Entries Gson read as null would unbox to a NullPointerException in the readers.
        for (Map<String, ?> map : List.of(flags, choices, values, colors, progress, bestScores)) {
            map.values().removeIf(Objects::isNull);
        }
        fish.removeIf(Objects::isNull);
    }

    /**
     * Flags are off until set, except theme_window_glass, which ThemeCustomizationScreen's reset
     * restores to on as the fallback it draws with.
     */
    public boolean enabled(String key) {
        Boolean value = flags.get(key);
        return value == null ? "theme_window_glass".equals(key) : value;
    }

    public void setEnabled(String key, boolean value) { flags.put(key, value); }

    public void toggle(String key) { setEnabled(key, !enabled(key)); }

    /**
     * Returns the stored index when it lies in 0..count-1, otherwise the default (kept in range).
     */
    public int choice(String key, int def, int count) {
        Integer value = choices.get(key);
        // A stored index outside 0..count-1 is not clamped. def is used instead.
        if (value != null && value >= 0 && value < count) return value;
        // The default is clamped too: def 5 with count 3 gives 2, and count 0 gives 0.
        return Math.max(0, Math.min(def, count - 1));
    }

    /**
     * The index is clamped on write: 7 with count 3 is stored as 2.
     */
    public void setChoice(String key, int value, int count) { choices.put(key, Math.max(0, Math.min(value, count - 1))); }

    /**
     * Steps to the next option, wrapping from count-1 back to 0.
     */
    public void cycleChoice(String key, int count) {
        // Example with count 3: 2 steps to 0. A count of 0 or below stores 0.
        choices.put(key, count <= 0 ? 0 : (choice(key, 0, count) + 1) % count);
    }

    public int value(String key, int def, int min, int max) {
        Integer value = values.get(key);
        return clamp(value == null ? def : value, min, max);
    }

    public void setValue(String key, int value, int min, int max) { values.put(key, clamp(value, min, max)); }

    /**
     * Stores the value as given; readers still clamp it to their range.
     */
    public void setValue(String key, int value) { values.put(key, value); }

    public int color(String key, int def) {
        Integer value = colors.get(key);
        // The alpha byte is dropped on read as well, so a default with alpha comes back without
        // it.
        return (value == null ? def : value) & 0xFFFFFF;
    }

    public void setColor(String key, int rgb) { colors.put(key, rgb & 0xFFFFFF); }

    public long progress(String key, long def) {
        Long value = progress.get(key);
        return value == null ? def : value;
    }

    public void setProgress(String key, long value) { progress.put(key, value); }

    /**
     * Adds delta to the stored value (0 when absent) and caps the sum at cap.
     */
    public void addProgress(String key, long delta, long cap) {
        // Only the top is capped. A negative delta can push the sum below zero.
        progress.put(key, Math.min(cap, progress(key, 0) + delta));
    }

    /**
     * Keeps the best score per arcade mode.
     */
    public void submitGameScore(String modeId, int score) {
        // Negative scores count as 0, and merge keeps the higher of the old and new score.
        bestScores.merge(modeId, Math.max(0, score), Math::max);
    }

    /**
     * Adds a fish kind to the collection the first time it is caught.
     */
    public void catchFish(String fishId) {
        // Null ids are ignored, and a repeat catch adds nothing.
        if (fishId != null && !fish.contains(fishId)) fish.add(fishId);
    }

    /**
     * A read-only view of the live list, in first-caught order.
     */
    public Collection<String> fishingCollection() { return Collections.unmodifiableList(fish); }

    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(value, max)); }
}
