/*
 * Three model visibility scopes with Russian labels; next() cycles them and wraps from ALL back to
 * SELF.
 */
package ru.brivenix.config;

public enum PlayerModelScope {
	SELF("Только я"), TEAMMATES("Я и тиммейты"), ALL("Все видимые");

	private final String label;

	PlayerModelScope(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public PlayerModelScope next() {
		PlayerModelScope[] values = values();
		return values[(ordinal() + 1) % values.length];
	}
}
