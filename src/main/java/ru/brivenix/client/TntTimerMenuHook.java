/*
 * Adds a switchable "tnt_timer" card to a settings menu object by calling that object's private
 * card method through reflection. The card's state is read from, and written to, the expansion
 * flags of the stored config.
 */
package ru.brivenix.client;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class TntTimerMenuHook {
    private TntTimerMenuHook() {}

    /**
     * Does nothing for a null target, or when the target's own class (not a superclass) lacks card
     * with this exact parameter list.
     */
    public static void add(Object target) {
        if (target == null) {
            return;
        }
        try {
            Method card = target.getClass().getDeclaredMethod(
                    "card",
                    String.class,
                    String.class,
                    String.class,
                    BooleanSupplier.class,
                    boolean.class,
                    boolean.class,
                    Runnable.class
            );
            card.setAccessible(true);
            FilterConfig config = ConfigStore.get();
            // Queried on each call, so the card shows the flag's current value; toggling also
            // saves the config at once.
            BooleanSupplier enabled = () -> config.expansion().enabled("tnt_timer");
            Runnable toggle = () -> {
                config.expansion().toggle("tnt_timer");
                ConfigStore.save();
            };
            card.invoke(
                    target,
                    "tnt_timer",
                    "TNT Timer",
                    "Показывает точный обратный отсчёт для активного TNT.",
                    enabled,
                    false,
                    false,
                    toggle
            );
        } catch (ReflectiveOperationException ignored) {
            // Без метода card карточка просто не добавляется.
        }
    }
}
