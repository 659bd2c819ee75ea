/*
 * Extracts total and per-unit prices from text lines into an AuctionPrice. Each line is stripped
 * of § formatting codes and special spaces and lowercased, then classified by Russian keywords,
 * with the per-unit test taking priority over the generic price test. Digits after the colon form
 * the value. A later matching line overwrites an earlier one, while a line with no usable number
 * leaves the previous value in place.
 */
package ru.brivenix.logic;

import java.math.BigInteger;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AuctionPriceParser {
	private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");
	private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

	private AuctionPriceParser() {
	}

	public static AuctionPrice parse(Iterable<String> lines) {
		long total = AuctionPrice.MISSING;
		long perUnit = AuctionPrice.MISSING;
		if (lines == null)
			return new AuctionPrice(total, perUnit);
		for (String rawLine : lines) {
			if (rawLine == null)
				continue;
			String line = normalize(rawLine);
			// Checked first because per-unit lines also contain "цена" and a colon, so isTotalLine
			// would accept them too.
			if (isPerUnitLine(line)) {
				long value = parseValueAfterColon(line);
				if (value >= 0L)
					perUnit = value;
			} else if (isTotalLine(line)) {
				long value = parseValueAfterColon(line);
				if (value >= 0L)
					total = value;
			}
		}
		return new AuctionPrice(total, perUnit);
	}

	private static boolean isPerUnitLine(String line) {
		return line.contains("цена за 1") || line.contains("цена за шту") || line.contains("цена за единиц");
	}

	private static boolean isTotalLine(String line) {
		int price = line.indexOf("цена");
		// The colon must follow the word "цена"; when the word is absent the search starts at 0
		// but the price >= 0 test rejects the line anyway.
		int colon = line.indexOf(':', price < 0 ? 0 : price);
		return price >= 0 && colon > price;
	}

	// Collects every digit after the first colon; values beyond long range count as missing
	private static long parseValueAfterColon(String line) {
		int colon = line.indexOf(':');
		if (colon < 0 || colon + 1 >= line.length())
			return AuctionPrice.MISSING;
		StringBuilder digits = new StringBuilder();
		// Non-digits are skipped rather than ending the number, so "цена: 1 234 567" gives 1234567
		// and "1.5" reads as 15; the colon used is the first in the line.
		for (int i = colon + 1; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (Character.isDigit(ch))
				digits.append(ch);
		}
		if (digits.length() == 0)
			return AuctionPrice.MISSING;
		BigInteger value = new BigInteger(digits.toString());
		return value.compareTo(LONG_MAX) > 0 ? AuctionPrice.MISSING : value.longValue();
	}

	private static String normalize(String line) {
		// Locale.ROOT lowercasing keeps Cyrillic text comparable with the lowercase keywords
		// regardless of the default locale.
		return FORMATTING_CODE.matcher(line).replaceAll("").replace('\u00a0', ' ').replace('\u202f', ' ').trim()
				.toLowerCase(Locale.ROOT);
	}
}
