package ru.brivenix.config;

import java.util.Locale;

/**
 * One offline nick kept by AccountStore; key() is the lower-cased nick used to spot duplicates.
 */
public final class LocalAccount {
    private String name;

    public LocalAccount(String name) {
        this.name = name;
        normalize();
    }

    /**
     * Repairs a hand-edited entry: a missing name becomes "" (invalid), spaces around it are cut.
     */
    public void normalize() {
        name = name == null ? "" : name.trim();
    }

    public String name() { return name; }
    /**
     * Locale.ROOT keeps the key the same whatever the system language, so duplicate detection
     * never varies.
     */
    public String key() { return name.toLowerCase(Locale.ROOT); }
    public boolean valid() { return validName(name); }

    /**
     * 1 to 16 Latin letters, digits or underscores, the rule AccountSwitcherScreen shows.
     */
    public static boolean validName(String value) {
        // matches() needs the whole string to fit, so surrounding spaces fail; normalize() trims
        // them beforehand.
        return value != null && value.matches("[A-Za-z0-9_]{1,16}");
    }
}
