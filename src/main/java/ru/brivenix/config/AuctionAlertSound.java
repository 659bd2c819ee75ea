/*
 * Lists the auction alert sounds, each with a display label; next() cycles in declaration order
 * and wraps from BUTTON back to PLING.
 */
package ru.brivenix.config;

public enum AuctionAlertSound {
    PLING("Pling"),
    EXPERIENCE("Опыт"),
    PICKUP("Подбор предмета"),
    LEVEL_UP("Новый уровень"),
    ANVIL("Наковальня"),
    BUTTON("Кнопка");

    private final String label;
    AuctionAlertSound(String label) { this.label = label; }
    public String label() { return label; }
    public AuctionAlertSound next() { AuctionAlertSound[] values = values(); return values[(ordinal()+1)%values.length]; }
}
