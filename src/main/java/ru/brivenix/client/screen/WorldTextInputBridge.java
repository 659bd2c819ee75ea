/*
 * Holds no state. Each static method returns true when some runtime consumed the event.
 */
package ru.brivenix.client.screen;

/** Routes raw text and key input to the in-world menu, Telegram and browser runtimes. */
public final class WorldTextInputBridge {
    private WorldTextInputBridge() { }

    public static boolean onCharTyped(long windowHandle, int code, int modifiers) {
        if (WorldMenuRuntime.INSTANCE.charTyped(code, modifiers)) return true;
        // While Telegram captures input, it gets the character before the browser and its answer
        // is final. Otherwise it is still tried last.
        if (WorldTelegramRuntime.INSTANCE.capturesInput())
            return WorldTelegramRuntime.INSTANCE.charTyped(code, modifiers);
        if (WorldBrowserRuntime.INSTANCE.charTyped(code, modifiers)) return true;
        return WorldTelegramRuntime.INSTANCE.charTyped(code, modifiers);
    }

    public static boolean onKeyInput(long windowHandle, int key, int scanCode, int action,
                                     int modifiers) {
        return WorldMenuRuntime.INSTANCE.rawKeyInput(windowHandle, key, scanCode, action,
                modifiers);
    }
}
