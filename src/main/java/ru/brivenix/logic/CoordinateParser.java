package ru.brivenix.logic;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CoordinateParser {
    /**
     * A decimal part needs digits after the point: "12." reads as 12, ".5" as 5, and a lone "-" is
     * skipped.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    private CoordinateParser() {
    }

    /**
     * The first three numbers in the text as block coordinates, floored: "X: 12.7 Y: 64 Z: -3.2"
     * and "/tp @s 12.7 64 -3.2" both give 12, 64, -4. Empty when there are fewer than three.
     */
    public static Optional<int[]> parse(String text) {
        if (text == null) {
            return Optional.empty();
        }
        int[] coords = new int[3];
        Matcher matcher = NUMBER.matcher(text);
        for (int i = 0; i < 3; i++) {
            if (!matcher.find()) {
                return Optional.empty();
            }
            // floor, not a plain cast: -3.2 gives -4 where (int) alone gives -3. Values beyond int
            // range saturate at the int bounds.
            coords[i] = (int) Math.floor(Double.parseDouble(matcher.group()));
        }
        return Optional.of(coords);
    }
}
