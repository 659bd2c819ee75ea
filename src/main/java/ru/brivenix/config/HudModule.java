package ru.brivenix.config;

/**
 * HUD modules; HudEditorScreen draws and hit-tests them in declaration order.
 */
public enum HudModule {
    /**
     * Reordering constants changes which module HudEditorScreen draws and hit-tests first.
     */
    MAIN("Главная панель"), POTIONS("Эффекты"), ARMOR("Броня"), INVENTORY("Инвентарь"),
    NAVIGATION("Навигация"), SESSION("Сессия"), TARGET("Цель"), CPS("CPS"), EVENT("Таймер ивента"),
    PLAYER("Игрок");

    private final String label;
    HudModule(String label) { this.label = label; }
    public String label() { return label; }
}
