/*
 * Rewrites a chat command of the form /ah sell <amount> so that Russian thousand suffixes become k
 * or kk. It handles a suffix attached to the number, such as 5кк, and a separate suffix word, such
 * as 5 тысяч, which it joins to the number. Null, any other command, or an amount it cannot
 * recognise is returned unchanged. Tokens are whitespace-delimited slices found by index, so the
 * rest of the message keeps its original spacing.
 */
package ru.brivenix.logic;

import java.util.Locale;

public final class AuctionSellAmountNormalizer {
	private AuctionSellAmountNormalizer() {
	}

	public static String normalize(String message) {
		if (message == null || message.length() < 2 || message.charAt(0) != '/')
			return message;
		// Starting at index 1 skips the slash; leading whitespace is skipped, so "/ ah sell" also
		// matches.
		Token command = tokenAt(message, 1);
		Token action = command == null ? null : tokenAt(message, command.end);
		Token amount = action == null ? null : tokenAt(message, action.end);
		// At least three tokens are needed, and "ah" and "sell" are compared ignoring case.
		if (amount == null || !"ah".equals(lower(command.text)) || !"sell".equals(lower(action.text)))
			return message;
		String inline = normalizeInlineAmount(amount.text);
		// An attached suffix was rewritten, e.g. "/ah sell 5кк 3" becomes "/ah sell 5kk 3".
		if (!inline.equals(amount.text)) {
			return message.substring(0, amount.start) + inline + message.substring(amount.end);
		}
		// A separate suffix word is only considered after a plain number.
		if (!isNumber(amount.text))
			return message;
		Token suffix = tokenAt(message, amount.end);
		if (suffix == null)
			return message;
		String separated = normalizedSeparatedSuffix(suffix.text);
		if (separated == null)
			return message;
		// The gap between number and suffix is dropped, e.g. "/ah sell 10 тысяч" becomes "/ah sell
		// 10k".
		return message.substring(0, amount.start) + amount.text + separated + message.substring(suffix.end);
	}

	private static String normalizeInlineAmount(String token) {
		String lowered = lower(token);
		String number;
		String suffix;
		// "кк" must be tested before "к"; otherwise "5кк" would leave "5к", which is not a number,
		// and the token would stay unchanged.
		if (lowered.endsWith("кк")) {
			number = token.substring(0, token.length() - 2);
			suffix = "kk";
		} else if (lowered.endsWith("к") || lowered.endsWith("т")) {
			number = token.substring(0, token.length() - 1);
			suffix = "k";
		} else if (lowered.endsWith("тысяча")) {
			number = token.substring(0, token.length() - "тысяча".length());
			suffix = "k";
		} else if (lowered.endsWith("тысячи")) {
			number = token.substring(0, token.length() - "тысячи".length());
			suffix = "k";
		} else if (lowered.endsWith("тысяч")) {
			number = token.substring(0, token.length() - "тысяч".length());
			suffix = "k";
		} else {
			return token;
		}
		// The remainder must be a number, so a word such as "пакет", which ends in "т", is left
		// alone.
		return isNumber(number) ? number + suffix : token;
	}

	private static String normalizedSeparatedSuffix(String token) {
		String lowered = lower(token);
		if ("к".equals(lowered) || "т".equals(lowered))
			return "k";
		if ("кк".equals(lowered))
			return "kk";
		if ("тысяча".equals(lowered) || "тысячи".equals(lowered) || "тысяч".equals(lowered))
			return "k";
		return null;
	}

	private static boolean isNumber(String token) {
		if (token == null || token.isEmpty())
			return false;
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			// Dots, commas and underscores are allowed anywhere, so "1,5" and "1_000" count as
			// numbers.
			if (!Character.isDigit(c) && c != '.' && c != ',' && c != '_')
				return false;
		}
		return true;
	}

	private static Token tokenAt(String message, int from) {
		int start = from;
		while (start < message.length() && Character.isWhitespace(message.charAt(start)))
			start++;
		// Returns null when only whitespace remains; end is exclusive.
		if (start >= message.length())
			return null;
		int end = start;
		while (end < message.length() && !Character.isWhitespace(message.charAt(end)))
			end++;
		return new Token(message.substring(start, end), start, end);
	}

	private static String lower(String value) {
		return value.toLowerCase(Locale.ROOT);
	}

	private static final class Token {
		private final String text;
		private final int start;
		private final int end;

		private Token(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}
}
