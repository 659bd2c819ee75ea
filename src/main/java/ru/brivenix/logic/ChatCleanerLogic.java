/*
 * Decides whether an incoming chat line should be hidden, using the cleaner switches in
 * FilterConfig. The text is lowercased once and tested against fixed keyword groups, then against
 * the user's custom phrases; the first match hides the line.
 */
package ru.brivenix.logic;

import java.util.Locale;

import ru.brivenix.config.FilterConfig;

public final class ChatCleanerLogic {
	private ChatCleanerLogic() {
	}

	public static boolean shouldHide(String rawText, FilterConfig config) {
		if (rawText == null || !config.chatCleanerEnabled())
			return false;
		String text = rawText.toLowerCase(Locale.ROOT);
		// A duel line needs both a list or server marker and one of the action words.
		if (config.chatCleanerDuels() && (text.contains("/pvp list |") || text.contains("анархия #"))
				&& (text.contains("ищет") || text.contains("жаждет") || text.contains("готов")
						|| text.contains("поедин"))) {
			return true;
		}
		if (config.chatCleanerKeys() && text.contains("получил") && text.contains("ключ")
				&& text.contains("автошахт")) {
			return true;
		}
		if (config.chatCleanerRecruitment()
				&& (text.contains("набор в команду проекта") || text.contains("должность стаж")
						|| text.contains("vk.com/topic-"))) {
			return true;
		}
		if (config.chatCleanerAuctionSales() && text.contains("предм. продано за")) {
			return true;
		}
		for (String phrase : config.chatCleanerCustom()) {
			// Empty phrases are skipped because contains("") would hide every message.
			if (!phrase.isEmpty() && text.contains(phrase.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}
}
