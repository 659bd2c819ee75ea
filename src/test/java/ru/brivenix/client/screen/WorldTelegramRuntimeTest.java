/*
 * Opens the in-world Telegram window with the Y key through the Launcher, and checks what it shows
 * and whether it captures typing. Setup joins a world. Teardown clears the two Telegram system
 * properties, then leaves and ticks.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The in-world Telegram window, driven through the launcher. */
class WorldTelegramRuntimeTest {
    @BeforeEach
    void join() {
        Launcher.start();
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        // Clearing the properties means the test without an api id sees none, whatever order the
        // tests run in.
        System.clearProperty("holyhelper.telegram.apiId");
        System.clearProperty("holyhelper.telegram.apiHash");
        Launcher.command("leave");
        Launcher.command("tick");
    }

    @Test
    void keyOpensWindowWithTheBridgeErrorAndTypingIsCapturedUntilClosed() {
        // With an api id and hash set, the window gets past the missing-credentials message and
        // shows the bridge's error.
        System.setProperty("holyhelper.telegram.apiId", "12345");
        System.setProperty("holyhelper.telegram.apiHash", "0123456789abcdef");
        Launcher.command("key Y");
        Launcher.command("tick 2");
        assertTrue(WorldTelegramRuntime.INSTANCE.capturesInput());
        // Typed text goes to the window's input line, which is drawn as "> hi_".
        Launcher.command("type hi");
        String screen = Launcher.command("tick") + Launcher.command("screen");
        // not Windows: the bridge reports that its host is built for Windows x64
        assertTrue(screen.contains("\"Ошибка: Этап 1 Telegram собран для Windows x64\"") && screen.contains("\"> hi_\""), screen);
        // ESCAPE closes the window: capture stops and charTyped returns false, so characters go
        // back to the game, and after a tick the "Telegram" title is gone.
        Launcher.command("key ESCAPE");
        assertFalse(WorldTelegramRuntime.INSTANCE.capturesInput());
        assertFalse(WorldTelegramRuntime.INSTANCE.charTyped('x', 0));
        Launcher.command("tick");
        assertFalse(Launcher.command("screen").contains("\"Telegram\""));
    }

    @Test
    void withoutApiIdTheWindowSaysSo() {
        // With neither property set, opening the window shows the missing api id and hash message.
        Launcher.command("key Y");
        Launcher.command("tick");
        assertTrue(Launcher.command("screen").contains("Нет api id и hash Telegram"));
        Launcher.command("key ESCAPE");
    }
}
