/*
 * Recolors friend nicknames inside a chat text component while keeping the other style of each
 * piece. highlight flattens the component into styled segments and one joined string, then finds
 * case-insensitive whole-word matches of any friend name in that string. It rebuilds a new
 * component segment by segment, splitting each segment where it overlaps a match. Matching on the
 * joined string means a name split across several styled pieces is still found. The source is
 * returned unchanged when it is null, the feature is off, the friend list is empty or nothing
 * matches.
 */
package ru.brivenix.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.util.text.Color;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;

import ru.brivenix.config.FilterConfig;

public final class FriendTextHighlighter {

    private FriendTextHighlighter() {}

    public static ITextComponent highlight(ITextComponent source, FilterConfig cfg) {
        if (source == null || !cfg.friendNameHighlightEnabled() || cfg.friends().isEmpty()) return source;

        Pattern nick = friendPattern(cfg.friends());
        List<Segment> segments = new ArrayList<>();
        StringBuilder full = new StringBuilder();
        // The callback receives each style and text piece in order and records its offsets within
        // full; returning Optional.empty() lets the walk continue.
        source.func_230439_a_((style, text) -> {
            int start = full.length();
            full.append(text);
            segments.add(new Segment(start, full.length(), text, style));
            return Optional.empty();
        }, Style.field_240709_b_);

        List<Range> ranges = new ArrayList<>();
        // find resumes after each match, so ranges never overlap and come in ascending order,
        // which appendSegment relies on.
        Matcher match = nick.matcher(full);
        while (match.find()) ranges.add(new Range(match.start(), match.end()));
        if (ranges.isEmpty()) return source;

        IFormattableTextComponent out = new StringTextComponent("");
        for (Segment segment : segments) appendSegment(out, segment, ranges, cfg.friendNameColor());
        return out;
    }

    /**
     * Builds one nickname with the same style that highlighted matches get.
     */
    public static ITextComponent friendName(String nick, int color) {
        return new StringTextComponent(nick).func_230530_a_(Style.field_240709_b_.func_240718_a_(Color.func_240743_a_(color)).func_240713_a_(true));
    }

    /**
     * Longest names come first, so "Alexander" wins over "Alex" where both could match at one
     * spot. Quoting makes regex characters literal, and the lookarounds reject a match next to a
     * letter, digit or underscore, so "Alex_" does not match "Alex".
     */
    private static Pattern friendPattern(List<String> friends) {
        List<String> sorted = new ArrayList<>(friends);
        sorted.sort(Comparator.comparingInt(String::length).reversed());
        String alternation = sorted.stream().map(Pattern::quote).collect(Collectors.joining("|"));
        return Pattern.compile("(?i)(?<![A-Za-z0-9_])(" + alternation + ")(?![A-Za-z0-9_])");
    }

    /**
     * cursor marks how much of the segment has been emitted, and each match is clipped to the
     * segment. For a segment at 10..19 with text "hi Steve!" and a match at 13..18, from is 3 and
     * to is 8. The output is "hi " plain, "Steve" highlighted and "!" plain.
     */
    private static void appendSegment(IFormattableTextComponent out, Segment segment, List<Range> ranges, int color) {
        int cursor = 0;
        for (Range range : ranges) {
            int overlapStart = Math.max(segment.start, range.start);
            int overlapEnd = Math.min(segment.end, range.end);
            int from = overlapStart - segment.start;
            int to = overlapEnd - segment.start;
            if (to <= from) continue;
            if (from > cursor) out.func_230529_a_(new StringTextComponent(segment.text.substring(cursor, from)).func_230530_a_(segment.style));
            out.func_230529_a_(new StringTextComponent(segment.text.substring(from, to)).func_230530_a_(segment.style.func_240718_a_(Color.func_240743_a_(color)).func_240713_a_(true)));
            cursor = to;
        }
        if (cursor < segment.text.length()) {
            out.func_230529_a_(new StringTextComponent(segment.text.substring(cursor)).func_230530_a_(segment.style));
        }
    }

    /**
     * One styled piece of the source text, with its [start, end) offsets in the joined string.
     */
    private static final class Segment {
        private final int start;
        private final int end;
        private final String text;
        private final Style style;

        private Segment(int start, int end, String text, Style style) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.style = style;
        }
    }

    /**
     * A [start, end) span of one nickname match in the joined string.
     */
    private static final class Range {
        private final int start;
        private final int end;

        private Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
