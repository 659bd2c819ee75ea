/*
 * Turns typed price text into a long, or INVALID (-1) for unusable input. Trailing k marks, Latin
 * or Cyrillic, multiply by a thousand each, at most two. isAllowedInput screens characters while
 * typing, and format prints prices with spaces between digit groups.
 */
package ru.brivenix.logic;

import java.math.BigInteger;
import java.util.Locale;

public final class PriceInputParser {
    public static final long INVALID = -1L;
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private PriceInputParser() {
    }

    public static long parse(String rawValue) {
        if (rawValue == null) {
            return INVALID;
        }

        // Dots and commas are dropped, not read as decimals, so "1.5k" becomes "15k" and parses as
        // 15000.
        String normalized = rawValue.toLowerCase(Locale.ROOT)
                .replace('к', 'k')
                .replace(".", "")
                .replace(",", "")
                .replace(" ", "")
                .replace("\u00A0", "")
                .replace("\u202F", "");
        if (normalized.isEmpty()) {
            return INVALID;
        }

        int kCount = 0;
        // Only trailing marks count: "2kk" is 2,000,000, while "1k5" keeps its inner k and fails
        // the digit check.
        while (normalized.endsWith("k")) {
            kCount++;
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        if (kCount > 2 || normalized.isEmpty() || !digitsOnly(normalized)) {
            return INVALID;
        }

        BigInteger multiplier;
        if (kCount == 1) {
            multiplier = BigInteger.valueOf(1000L);
        } else if (kCount == 2) {
            multiplier = BigInteger.valueOf(1000000L);
        } else {
            multiplier = BigInteger.ONE;
        }

        // BigInteger keeps very long digit strings from overflowing, and anything above
        // Long.MAX_VALUE returns INVALID instead of wrapping.
        BigInteger result = new BigInteger(normalized).multiply(multiplier);
        if (result.compareTo(LONG_MAX) > 0) {
            return INVALID;
        }
        return result.longValue();
    }

    /**
     * Checks characters only, not their order, so "k1k" passes here but parse still rejects it.
     */
    public static boolean isAllowedInput(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char symbol = value.charAt(i);
            if (Character.isDigit(symbol)
                    || symbol == '.'
                    || symbol == ','
                    || symbol == ' '
                    || symbol == '\u00A0'
                    || symbol == '\u202F'
                    || symbol == 'k'
                    || symbol == 'K'
                    || symbol == 'к'
                    || symbol == 'К') {
                continue;
            }
            return false;
        }
        return true;
    }

    public static String format(long price) {
        // Negative values, INVALID included, print as fixed error text.
        if (price < 0) {
            return "ошибка";
        }
        // 1234567 formats as "1,234,567" under the US locale, then becomes "1 234 567".
        return String.format(Locale.US, "%,d", price).replace(',', ' ');
    }

    private static boolean digitsOnly(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
