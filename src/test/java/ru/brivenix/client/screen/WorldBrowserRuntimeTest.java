/*
 * Tests for an in-world browser window, run end to end through text commands sent to the launcher:
 * joining, key presses, ticks, clicks and screen dumps. Before each test a world is joined and the
 * window is opened, and after each test the world is left. The helper browser() always takes the
 * most recently created browser, so every assertion targets the newest window or tab. The aim
 * helper turns the player so that a click at the screen centre lands on a chosen pixel of the
 * window. Private state of WorldBrowserRuntime is read through reflection to check that history is
 * restored from disk.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraftforge.fml.loading.FMLPaths;
import org.cef.browser.CefBrowserOsr;
import org.cef.network.CefCookieManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The in-world browser on the MCEF stand-in, driven through the launcher. */
class WorldBrowserRuntimeTest {
    /**
     * The search address that typing the bare host example.org is expected to produce, since the
     * text is not treated as a URL.
     */
    private static final String SEARCH = "https://www.google.com/search?q=example.org";

    @BeforeEach
    void openWindow() {
        Launcher.start();
        Launcher.command("join");
        Launcher.command("key B");
        // Two ticks give the window time to create its browser; every test relies on at least one
        // browser existing afterwards.
        Launcher.command("tick 2");
    }

    @AfterEach
    void leave() {
        Launcher.command("leave");
        // One tick lets the leave take effect before the next test starts again.
        Launcher.command("tick");
    }

    private static CefBrowserOsr browser() {
        List<CefBrowserOsr> open = CefBrowserOsr.openBrowsers();
        // Throws on an empty list, so tests must not call this before a browser is open.
        return open.get(open.size() - 1);
    }

    @Test
    void typedAddressLoadsAndIsKeptInTheHistoryFile() throws Exception {
        // A new tab starts on an inline base64 data page, not on a network address.
        assertTrue(browser().getURL().startsWith("data:text/html;base64,"));
        assertTrue(Launcher.command("screen").contains("\"Новая вкладка\""));
        Launcher.command("type example.org");
        Launcher.command("key ENTER");
        String screen = Launcher.command("tick 2") + Launcher.command("screen");
        assertEquals(SEARCH, browser().getURL());
        // The quoted address ends in "...", which shows the address bar shortens long addresses.
        assertTrue(screen.contains("\"https://www.google.com/search?q...\"") && screen.contains("\"Страница загружена\""), screen);

        Path file = FMLPaths.GAMEDIR.get().resolve("holyhelper").resolve("browser-history.tsv");
        String encoded = Base64.getEncoder().encodeToString(SEARCH.getBytes(StandardCharsets.UTF_8));
        // Each history row is tab-separated with the URL Base64-encoded, so the encoded address
        // must appear between two tabs on the first line.
        assertTrue(Files.readAllLines(file).get(0).contains("\t" + encoded + "\t"));
        // a new start reads the file back
        Constructor<WorldBrowserRuntime> fresh = WorldBrowserRuntime.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field history = WorldBrowserRuntime.class.getDeclaredField("history");
        history.setAccessible(true);
        // A new runtime built through its private no-argument constructor fills its history list
        // from the file, and its first entry must hold the same url.
        Object first = ((List<?>) history.get(fresh.newInstance())).get(0);
        Field url = first.getClass().getDeclaredField("url");
        url.setAccessible(true);
        assertEquals(SEARCH, url.get(first));
    }

    @Test
    void editingKeysReachThePageAsAwtKeys() {
        Launcher.command("type ab");
        Launcher.command("key BACKSPACE");
        Launcher.command("key LEFT");
        List<String> calls = browser().calls();
        // Mouse, load and other calls are dropped so that only key events are compared.
        calls.removeIf(call -> !call.startsWith("key"));
        // Printable characters arrive as keyTyped with their char code (97 for a, 98 for b), while
        // editing keys arrive as a keyDown and keyUp pair carrying AWT virtual key codes.
        assertEquals(List.of("keyTyped 97", "keyTyped 98", "keyDown " + KeyEvent.VK_BACK_SPACE, "keyUp " + KeyEvent.VK_BACK_SPACE,
                "keyDown " + KeyEvent.VK_LEFT, "keyUp " + KeyEvent.VK_LEFT), calls);
    }

    @Test
    void clickOnAPageLeavesThePlayerBehindItUnharmed() {
        Launcher.command("type example.org");
        Launcher.command("key ENTER");
        Launcher.command("tick 2"); // the loaded page has no text field
        // The cast assumes the crosshair is already resting on a living entity standing behind the
        // window.
        LivingEntity friend = (LivingEntity) ((EntityRayTraceResult) Minecraft.func_71410_x().field_71476_x).func_216348_a();
        float health = friend.func_110143_aJ();
        Launcher.command("click 320 180"); // the middle of the window, Friend_01 straight behind it
        Launcher.command("tick");
        // Unchanged health shows the browser consumed the click instead of letting it through as
        // an attack.
        assertEquals(health, friend.func_110143_aJ());
    }

    @Test
    void popupOpensAsTabAndWindowsCloseWhenTheWorldIsLeft() throws Exception {
        assertTrue(browser().firePopup("https://example.org/popup"));
        Launcher.command("tick");
        Thread.sleep(1100L); // one browser is made per window per second
        String screen = Launcher.command("tick 2") + Launcher.command("screen");
        assertEquals("https://example.org/popup", browser().getURL());
        assertTrue(screen.contains("\"Новая вкладка\"") && screen.contains("\"https://example.org/popup\""), screen);
        Launcher.command("leave");
        Launcher.command("tick");
        // Leaving the world must close every browser, including the popup tab.
        assertTrue(CefBrowserOsr.openBrowsers().isEmpty());
    }

    @Test
    void downloadIsCancelledByTheInstalledHandler() {
        // The test counts a true result from fireDownload as the installed handler cancelling the
        // download.
        assertTrue(browser().fireDownload("setup.exe"));
    }

    @Test
    void settingsButtonClearsCookiesThroughTheCookieManager() {
        CefCookieManager.getGlobalManager().addCookie("https://example.org", "sid", "1");
        // Clicks always go to the screen centre, so aiming decides which window pixel is hit:
        // first the settings button, then the clear-cookies entry.
        aim(1812, 36);
        Launcher.command("click 320 180");
        aim(1600, 205);
        Launcher.command("click 320 180");
        assertEquals(0, CefCookieManager.getGlobalManager().cookieCount());
        assertTrue(Launcher.command("screen").contains("\"Файлы cookie очищаются\""));
        // Pixel (960, 540) gives x = y = 0, so yaw and pitch return to 0.
        aim(960, 540);
    }

    /** Turns the player so the crosshair is on surface pixel (u, v) of the window opened ahead at yaw 0. */
    private static void aim(int u, int v) {
        double x = (u / 1920.0 - 0.5) * 5.6;
        double y = (0.5 - v / 1080.0) * 3.15;
        // The window is 5.6 by 3.15 units at distance 3.4; for u = 1812, x = 0.44375 × 5.6 ≈
        // 2.485, so yaw ≈ atan2(2.485, 3.4) ≈ 36.2 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(x, 3.4));
        // Pitch is negated because a negative pitch looks up; for v = 36, y ≈ 1.47 and pitch ≈
        // −19.2 degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(y, Math.hypot(x, 3.4)));
        var player = Minecraft.func_71410_x().field_71439_g;
        // Setting the previous-tick angles too keeps interpolation from leaving the view between
        // old and new angles.
        player.field_70177_z = player.field_70126_B = yaw;
        player.field_70125_A = player.field_70127_C = pitch;
        Launcher.command("tick");
    }
}
