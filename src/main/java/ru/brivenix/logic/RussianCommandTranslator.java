/*
 * Rewrites a chat command typed with Russian words into its English command, leaving the arguments
 * after the matched words as typed. translate checks for a '/' or '.' prefix and reads up to two
 * whitespace-separated tokens with tokenAt. A warp command goes to translateWarp, which swaps only
 * the destination word using WARP_DESTINATIONS; any other command is checked against RULES in
 * order, and the first rule whose one or two Russian tokens match wins. Matching ignores case
 * because token text is lowered with Locale.ROOT and every rule and alias string is stored in
 * lower case. Input that matches nothing comes back unchanged.
 */
package ru.brivenix.logic;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static-only utility: the private constructor blocks instances, and the only state is the two
 * tables filled once at class load.
 */
public final class RussianCommandTranslator {

    /**
     * Order matters because translate stops at the first match, so every two-token rule comes
     * before the one-token rule on the same first word. For example, "/ах поиск" hits "ah search"
     * before the bare "ах" rule. "/поиск" alone still reaches "near", because "ах поиск" needs
     * "ах" as its first token. Likewise "принять тп" sits ahead of "принять".
     */
    static final List<Rule> RULES = Arrays.asList(
            rule("ah search", "ах", "поиск"),
            rule("ah search", "ах", "сеарч"),
            rule("ah search", "ах", "серч"),
            rule("ah search", "ах", "искать"),
            rule("ah search", "ах", "найти"),
            rule("ah search", "ах", "товар"),
            rule("ah search", "ах", "предмет"),
            rule("ah search", "аукцион", "поиск"),
            rule("ah search", "аукцион", "сеарч"),
            rule("ah search", "аукцион", "серч"),
            rule("ah search", "аукцион", "искать"),
            rule("ah search", "аукцион", "найти"),
            rule("ah search", "аукцион", "товар"),
            rule("ah search", "аукцион", "предмет"),
            rule("ah search", "аук", "поиск"),
            rule("ah search", "аук", "найти"),
            rule("ah sell", "ах", "селл"),
            rule("ah sell", "аукцион", "селл"),
            rule("ah sell", "ах", "продать"),
            rule("ah sell", "аукцион", "продать"),
            rule("ah sell", "ах", "продажа"),
            rule("ah sell", "ах", "выставить"),
            rule("ah sell", "ах", "сбыть"),
            rule("ah sell", "аукцион", "продажа"),
            rule("ah sell", "аукцион", "выставить"),
            rule("ah sell", "аук", "продать"),
            rule("ah sell", "аук", "выставить"),
            rule("ah player", "ах", "плеер"),
            rule("ah player", "аукцион", "плеер"),
            rule("ah player", "ах", "игрок"),
            rule("ah player", "аукцион", "игрок"),
            rule("ah player", "ах", "продавец"),
            rule("ah player", "ах", "профиль"),
            rule("ah player", "аукцион", "продавец"),
            rule("ah player", "аук", "игрок"),
            rule("pvp list", "пвп", "лист"),
            rule("pvp list", "пвп", "список"),
            rule("mineskills", "майнскиллс"),
            rule("mineskills", "навыки"),
            rule("mineskills", "шахтерскиенавыки"),
            rule("mineskills", "шахтёрскиенавыки"),
            rule("mineskills", "шахтер"),
            rule("mineskills", "шахтёр"),
            rule("mineskills", "умения"),
            rule("mineskills", "прокачка"),
            rule("register", "регистер"),
            rule("register", "регистрация"),
            rule("register", "зарегистрироваться"),
            rule("tpaccept", "принять", "тп"),
            rule("tpaccept", "принять", "телепорт"),
            rule("tpaccept", "принять"),
            rule("tpaccept", "принятьтп"),
            rule("tpaccept", "принятьтелепорт"),
            rule("tpaccept", "принятьзапрос"),
            rule("tpcancel", "отклонить", "тп"),
            rule("tpcancel", "отклонить"),
            rule("tpcancel", "отменитьтп"),
            rule("tpcancel", "отклонитьтп"),
            rule("tpcancel", "отклонитьзапрос"),
            rule("tpcancel", "отмена"),
            rule("spawn", "спавн"),
            rule("spawn", "респавн"),
            rule("spawn", "возрождение"),
            rule("spawn", "точкаспавна"),
            rule("craft", "крафт"),
            rule("craft", "крафтить"),
            rule("craft", "верстак"),
            rule("craft", "ремесло"),
            rule("craft", "создать"),
            rule("buyer", "баер"),
            rule("buyer", "байер"),
            rule("buyer", "покупатель"),
            rule("buyer", "скупка"),
            rule("buyer", "скупщик"),
            rule("buyer", "скуп"),
            rule("buyer", "покупка"),
            rule("buyer", "приемщик"),
            rule("buyer", "приёмщик"),
            rule("heal", "хил"),
            rule("heal", "хеал"),
            rule("heal", "лечение"),
            rule("heal", "вылечить"),
            rule("heal", "исцелить"),
            rule("heal", "исцеление"),
            rule("heal", "лечиться"),
            rule("heal", "здоровье"),
            rule("feed", "фид"),
            rule("feed", "еда"),
            rule("feed", "поесть"),
            rule("feed", "накормить"),
            rule("feed", "голод"),
            rule("feed", "покормить"),
            rule("feed", "сытость"),
            rule("invsee", "инвси"),
            rule("invsee", "инвентарь"),
            rule("invsee", "посмотретьинвентарь"),
            rule("invsee", "просмотринвентаря"),
            rule("invsee", "инв"),
            rule("invsee", "инвентарьигрока"),
            rule("login", "логин"),
            rule("login", "вход"),
            rule("login", "войти"),
            rule("login", "авторизация"),
            rule("login", "авторизоваться"),
            rule("lobby", "лобби"),
            rule("lobby", "хаб"),
            rule("lobby", "главная"),
            rule("help", "хелп"),
            rule("help", "помощь"),
            rule("help", "команды"),
            rule("help", "справка"),
            rule("tell", "телл"),
            rule("tell", "сказать"),
            rule("tell", "шепнуть"),
            rule("tell", "ответить"),
            rule("ec", "ек"),
            rule("ec", "эндерсундук"),
            rule("ec", "сундукэндера"),
            rule("ec", "эндерчест"),
            rule("ec", "эндер", "сундук"),
            rule("ah", "ах"),
            rule("ah", "аукцион"),
            rule("ah", "аук"),
            rule("ah", "торги"),
            rule("exp", "эксп"),
            rule("exp", "опыт"),
            rule("exp", "уровень"),
            rule("exp", "уровни"),
            rule("rtp", "ртп"),
            rule("rtp", "рандомтп"),
            rule("rtp", "случайныйтп"),
            rule("rtp", "рандом"),
            rule("rtp", "случайныйтелепорт"),
            rule("tpa", "тп"),
            rule("tpa", "тпа"),
            rule("tpa", "телепорт"),
            rule("tpa", "телепортация"),
            rule("tpa", "телепортироваться"),
            rule("tpa", "запростп"),
            rule("tpa", "телепортк"),
            rule("tpa", "запростелепорта"),
            rule("tpa", "тпк"),
            rule("reg", "рег"),
            rule("pvp", "пвп"),
            rule("pvp", "бой"),
            rule("pvp", "дуэль"),
            rule("msg", "мсг"),
            rule("msg", "сообщение"),
            rule("msg", "лс"),
            rule("msg", "написать"),
            rule("msg", "личка"),
            rule("msg", "лично"),
            rule("msg", "сообщить"),
            rule("near", "неар"),
            rule("near", "поиск"),
            rule("near", "рядом"),
            rule("near", "поблизости"),
            rule("near", "окружение"),
            rule("near", "ближайшие"),
            rule("near", "найти"),
            rule("near", "искать"),
            rule("near", "людирядом"),
            rule("near", "игрокирядом"),
            rule("near", "поискрядом"),
            rule("l", "л"),
            rule("m", "м")
    );

    /**
     * Keys are lower-case aliases, mostly Russian, and values are English warp names.
     * translateWarp looks up the lowered destination token here.
     */
    static final Map<String, String> WARP_DESTINATIONS = warpDestinations();

    private RussianCommandTranslator() {
    }

    /**
     * Returns the input unchanged when it is null, shorter than two characters, lacks a '/' or '.'
     * prefix, has only whitespace after the prefix, or matches no rule.
     */
    public static String translate(String command) {
        if (command == null || command.length() < 2) {
            return command;
        }

        char prefix = command.charAt(0);
        if (prefix != '/' && prefix != '.') {
            return command;
        }

        // Offset 1 skips the prefix character. tokenAt also skips whitespace after it, so "/ ах"
        // still translates, and that gap disappears because the output is rebuilt from the token
        // end.
        Token first = tokenAt(command, 1);
        if (first == null) {
            return command;
        }

        String word = lower(first.text);
        // Both spellings go to translateWarp, so an English "/warp шахта" also gets its Russian
        // destination translated. Warp is checked before RULES, and its arguments never reach the
        // rule scan.
        if ("варп".equals(word) || "warp".equals(word)) {
            return translateWarp(command, first);
        }

        // second is null when the command has only one word; a one-token rule can still match, but
        // a two-token rule then fails.
        Token second = tokenAt(command, first.end);
        for (Rule rule : RULES) {
            if (!rule.matches(first, second)) {
                continue;
            }

            // Example: for "/Ах  поиск меч", first covers indexes 1 to 3 and second covers 5 to
            // 10, so the "ah search" rule gives replaceEnd 10 and the result "/ah search меч".
            // Here second is non-null because a two-token match requires it.
            int replaceEnd = rule.russianTokens.length == 2 ? second.end : first.end;
            // The output always starts with '/', so a matched ".хил" becomes "/heal".
            return "/" + rule.englishCommand + command.substring(replaceEnd);
        }

        return command;
    }

    /**
     * Replaces the warp word with "warp" and, when the next token is a known alias, also replaces
     * that token with its English name. All whitespace between tokens is kept.
     */
    private static String translateWarp(String command, Token warpToken) {
        Token destination = tokenAt(command, warpToken.end);
        if (destination == null) {
            // With no destination, "/варп" becomes "/warp" and any trailing whitespace is kept.
            return "/warp" + command.substring(warpToken.end);
        }

        String englishDestination = WARP_DESTINATIONS.get(lower(destination.text));
        if (englishDestination == null) {
            // An unknown destination is kept exactly as typed, including its case; only the
            // command word is translated.
            return "/warp" + command.substring(warpToken.end);
        }

        // Example: "/варп  Шахта1 x" lowers the destination to "шахта1", finds "mine1", keeps the
        // two spaces, and gives "/warp  mine1 x".
        return "/warp"
                + command.substring(warpToken.end, destination.start)
                + englishDestination
                + command.substring(destination.end);
    }

    /**
     * Each alias becomes its own key. If the same alias were added twice, the later put would
     * replace the earlier destination.
     */
    private static Map<String, String> warpDestinations() {
        Map<String, String> result = new LinkedHashMap<>();
        add(result, "case", "кейс");
        add(result, "cases", "кейсы");
        add(result, "cubes", "кубы");
        add(result, "donatcase", "донаткейс");
        add(result, "donatecase", "донатекейс", "донат-кейс");
        add(result, "eggswap", "еггсвап", "обменяиц", "обмен-яиц");
        add(result, "enchant", "энчант", "чары", "зачарование");
        add(result, "end", "энд");
        add(result, "endportal", "эндпортал", "порталэнда", "портал-энда");
        add(result, "enderportal", "эндерпортал", "порталэндера", "портал-эндера");
        add(result, "free", "фри", "бесплатно");
        add(result, "freecase", "фрикейс", "бесплатныйкейс", "бесплатный-кейс");
        add(result, "itemcase", "итемкейс", "предметныйкейс", "предметный-кейс");
        add(result, "logo", "лого");
        add(result, "mine", "майн", "шахта", "автошахта");
        add(result, "mine1", "майн1", "шахта1", "автошахта1");
        add(result, "mine2", "майн2", "шахта2", "автошахта2");
        add(result, "privat", "приват");
        add(result, "private", "приватный", "привате");
        add(result, "pvp", "пвп");
        add(result, "rtp", "ртп");
        add(result, "spheres", "сферы");
        add(result, "top", "топ");
        add(result, "unique", "уник", "уникальный", "уникальные");
        add(result, "zako", "зако");
        add(result, "кубики", "кубики");
        return result;
    }

    /**
     * The first argument is the value and every later one is a key, so one English destination can
     * have any number of aliases.
     */
    private static void add(Map<String, String> result, String englishDestination, String... aliases) {
        for (String alias : aliases) {
            result.put(alias, englishDestination);
        }
    }

    /**
     * Returns null when only whitespace remains from offset onward. Otherwise it returns the next
     * run of non-whitespace characters, using Character.isWhitespace, with an exclusive end index
     * that the next call can pass as its offset.
     */
    private static Token tokenAt(String command, int offset) {
        int start = offset;
        while (start < command.length() && Character.isWhitespace(command.charAt(start))) {
            start++;
        }
        if (start >= command.length()) {
            return null;
        }

        int end = start;
        while (end < command.length() && !Character.isWhitespace(command.charAt(end))) {
            end++;
        }

        return new Token(command.substring(start, end), start, end);
    }

    private static Rule rule(String englishCommand, String... russianTokens) {
        return new Rule(englishCommand, russianTokens);
    }

    /**
     * Locale.ROOT keeps case folding the same whatever the default locale, and it lowers Cyrillic
     * letters, so "ХИЛ" matches "хил".
     */
    private static String lower(String value) {
        return value.toLowerCase(Locale.ROOT);
    }

    /**
     * start is inclusive and end exclusive, both indexes into the original command string, so
     * callers can cut the untouched rest of the text with substring.
     */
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

    /**
     * Every rule in RULES has one or two Russian tokens. translate relies on this, treating any
     * length other than 2 as one token when it picks replaceEnd.
     */
    static final class Rule {
        final String englishCommand;
        final String[] russianTokens;

        private Rule(String englishCommand, String[] russianTokens) {
            this.englishCommand = englishCommand;
            this.russianTokens = russianTokens;
        }

        /**
         * First compares the lowered first token with the stored first word. A one-token rule then
         * matches whatever follows. A two-token rule also needs a non-null second token whose
         * lowered text equals the stored second word. Because && binds tighter than ||, the null
         * check guards only the second comparison.
         */
        private boolean matches(Token first, Token second) {
            if (!russianTokens[0].equals(lower(first.text))) {
                return false;
            }
            return russianTokens.length == 1
                    || second != null && russianTokens[1].equals(lower(second.text));
        }
    }
}
