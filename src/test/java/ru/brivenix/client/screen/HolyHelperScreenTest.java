/*
 * Drives the client through the Launcher's text commands (click, key, type, drag, tick, screen,
 * join, leave) and checks the open screen and the config written to holyhelper.json. Before and
 * after each test, any world is left and the config is reset, so no toggle, bind or position
 * carries over. The helpers find a widget by its label among the open screen's children and click
 * its centre. saved() reads the file back with Gson, so assertions check what reached disk rather
 * than the object in memory. Menus that animate need a sleep past their fade, then a tick, before
 * the next check.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import holyhelper.launcher.Launcher;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.widget.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.client.AccountSwitcherRuntime;
import ru.brivenix.config.AccountStore;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;
import ru.brivenix.config.ProfileStore;

/** The title menu, the in-game menu on the world panel and the screens it opens, driven by the player's input. */
class HolyHelperScreenTest {
    /**
     * The client singleton, taken in start after Launcher.start; the helpers read the open screen
     * (field_71462_r) from it.
     */
    private Minecraft mc;

    @BeforeEach
    void start() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        // Leaving first means a world joined by an earlier test does not carry into this one.
        Launcher.command("leave");
        // Resetting here gives every test default config values, which several tests capture as
        // "before" and expect to flip.
        ConfigStore.reset();
    }

    @AfterEach
    void end() {
        // Cleanup runs again after the test, so a failed assertion partway through still leaves no
        // joined world or changed config.
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void titleScreenIsReplacedAndItsRoundButtonsOpenTheirScreens() throws Exception {
        // Opening the vanilla title screen must end with the replacement HolyMainMenuScreen
        // current.
        mc.func_147108_a(new MainMenuScreen());
        assertInstanceOf(HolyMainMenuScreen.class, mc.field_71462_r);
        // Index 4 clicks x = 182 + 4*46 = 366 at y 187, which must open AboutScreen.
        clickAction(4);
        assertInstanceOf(AboutScreen.class, mc.field_71462_r);
        // ESCAPE goes from About back to the title menu, so the next round action (index 2, x 274)
        // can be clicked.
        Launcher.command("key ESCAPE");
        clickAction(2);
        assertInstanceOf(FriendsScreen.class, mc.field_71462_r);
    }

    @Test
    void openMenuShowsTheMenuOnTheWorldPanelWhereTheCrosshairClicksAndRightShiftClosesIt() throws Exception {
        // Setting both durations to 100 lets the 150 ms sleeps below outlast the open and close
        // animations.
        ConfigStore.get().expansion().setValue("beta_menu_open_duration", 100, 100, 2000);
        ConfigStore.get().expansion().setValue("beta_menu_close_duration", 100, 100, 2000);
        Launcher.command("join");
        // In a world, RIGHT_SHIFT activates the menu runtime without setting a GUI screen, which
        // the next two checks confirm.
        Launcher.command("key RIGHT_SHIFT");
        Launcher.command("tick");
        assertTrue(WorldMenuRuntime.INSTANCE.active());
        assertNull(mc.field_71462_r);
        // The sleep passes the open duration, and the tick lets the finished menu be drawn before
        // its text is read.
        Thread.sleep(150);
        Launcher.command("tick");
        String shown = Launcher.command("screen");
        assertTrue(shown.contains("text \"HolyHelper\"") && shown.contains("text \"Функции\""), shown);
        // The crosshair is the cursor: moving the mouse from the centre turns it onto the "Игры" tab.
        Launcher.command("click 394 144");
        assertTrue(Launcher.command("screen").contains("text \"Holy Snake\""));
        // A second RIGHT_SHIFT starts closing; after the close duration and a tick the runtime
        // reports inactive.
        Launcher.command("key RIGHT_SHIFT");
        Thread.sleep(150);
        Launcher.command("tick");
        assertFalse(WorldMenuRuntime.INSTANCE.active());
    }

    @Test
    void searchedCardTogglesItsFeatureAndTheConfigFileShowsIt() throws Exception {
        // The blur state before the click; the card toggles it, so the saved value must be its
        // negation.
        boolean before = ConfigStore.get().blurEnabled();
        mc.func_147108_a(new HolyHelperScreen());
        // Clicking the search field focuses it, so the typed partial word goes into it and filters
        // the cards.
        click("Поиск");
        Launcher.command("type размыт");
        // The card click toggles blur, and saved() reads the file, so this also checks that the
        // change was written.
        click("Размытие");
        assertEquals(!before, saved().blurEnabled());
    }

    @Test
    void settingsToggleAndSliderOpenedFromTheMenuSaveTheirValues() throws Exception {
        boolean before = ConfigStore.get().notificationsEnabled();
        mc.func_147108_a(new HolyHelperScreen());
        click("Поиск");
        Launcher.command("type уведомлен");
        // Clicking the card opens its settings, where the "Уведомления:" toggle flips
        // notifications on or off.
        click("Уведомления HolyHelper");
        click("Уведомления:");
        Widget slider = widget("Время:");
        // Clicks 2 px inside the slider's right edge and 10 px below its top, near its maximum,
        // where the assertion below expects 10 seconds.
        Launcher.command("click " + (slider.field_230690_l_ + slider.func_230998_h_() - 2) + " " + (slider.field_230691_m_ + 10));
        assertEquals(!before, saved().notificationsEnabled());
        assertEquals(10, saved().notificationDurationSeconds());
        // ESCAPE from the settings returns to HolyHelperScreen rather than closing the GUI.
        Launcher.command("key ESCAPE");
        assertInstanceOf(HolyHelperScreen.class, mc.field_71462_r);
    }

    @Test
    void tntTimerCardIsTheHooksOwnFoundByItsDescription() {
        mc.func_147108_a(new HolyHelperScreen());
        click("Поиск");
        // The query matches the card's description, not its "TNT Timer" title.
        Launcher.command("type обратный отсчёт");
        click("TNT Timer");
        // The toggle is stored among the expansion values under the key tnt_timer.
        assertTrue(ConfigStore.get().expansion().enabled("tnt_timer"));
    }

    @Test
    void hudEditorDragByTheHandleSavesTheNewPosition() throws Exception {
        // The module sits at 200,100. The drag starts at 210,103 on its handle and moves 50 px
        // right and 50 px down, so 250,150 must be saved.
        ConfigStore.get().setHudModulePosition(HudModule.PLAYER, 200, 100);
        mc.func_147108_a(new HudEditorScreen(null));
        Launcher.command("drag 210 103 260 153");
        assertEquals(250, saved().hudModuleX(HudModule.PLAYER));
        assertEquals(150, saved().hudModuleY(HudModule.PLAYER));
    }

    @Test
    void featureBindsScreenCapturesTheNextKey() throws Exception {
        mc.func_147108_a(new FeatureBindsScreen(null));
        // The bind button's label starts with "HUD [" followed by the current key, so the prefix
        // match finds it. Clicking it arms capture, and the next key pressed becomes the bind.
        click("HUD [");
        Launcher.command("key K");
        assertEquals(GLFW.GLFW_KEY_K, saved().featureBind("hud"));
    }

    @Test
    void profilesScreenSavesAndLoadsAProfile() {
        // The HUD state stored in the profile. It is flipped after saving, and loading the profile
        // must bring it back.
        boolean saved = ConfigStore.get().hudEnabled();
        mc.func_147108_a(new ProfilesScreen(null));
        click("Название профиля");
        Launcher.command("type pvp");
        click("Сохранить");
        // finally deletes the pvp profile even if a click or an assertion fails, so a rerun starts
        // without it.
        try {
            ConfigStore.get().setHudEnabled(!saved);
            // A saved profile appears as a button labelled with its name, and clicking it loads
            // the profile.
            click("pvp");
            assertEquals(saved, ConfigStore.get().hudEnabled());
        } finally {
            ProfileStore.delete("pvp");
        }
    }

    @Test
    void accountSwitcherFromTheTitleScreenAddsANickAndSwitchesToIt() throws Exception {
        mc.func_147108_a(new MainMenuScreen());
        // Index 3 clicks x = 182 + 3*46 = 320, the action that opens the account switcher.
        clickAction(3);
        click("Ник локального профиля");
        Launcher.command("type Tester_1");
        click("Добавить");
        try {
            // The added nick gets a "Войти: " button, and clicking it makes Tester_1 the current
            // name.
            click("Войти: Tester_1");
            assertEquals("Tester_1", AccountSwitcherRuntime.INSTANCE.currentName());
        } finally {
            // Puts the launcher's own account back and removes the added nick even when the switch
            // fails.
            AccountSwitcherRuntime.INSTANCE.restoreLauncher();
            AccountStore.remove("Tester_1");
        }
    }

    /** A round action of the title menu (640x360: centres 46 apart from x 182, at y 187), after its fade. */
    private static void clickAction(int index) throws InterruptedException {
        Launcher.command("click " + (182 + index * 46) + " 187");
        // The sleep outlasts the fade, and the tick lets the next screen become current before the
        // caller asserts on it.
        Thread.sleep(550);
        Launcher.command("tick");
    }

    /**
     * Clicks the widget's centre at x + width/2, y + height/2; a 200x20 widget at 10,40 is clicked
     * at 110,50.
     */
    private void click(String label) {
        Widget widget = widget(label);
        Launcher.command("click " + (widget.field_230690_l_ + widget.func_230998_h_() / 2) + " " + (widget.field_230691_m_ + widget.func_238483_d_() / 2));
    }

    /** The widget of the open screen whose text (a text field's: its hint) is the label, else the first that starts with it. */
    private Widget widget(String label) {
        Widget found = null;
        for (IGuiEventListener child : mc.field_71462_r.func_231039_at__()) {
            if (!(child instanceof Widget)) continue;
            String text = ((Widget) child).func_230458_i_().getString();
            // An exact match returns at once, so it wins over an earlier widget whose longer label
            // merely starts with the same text.
            if (text.equals(label)) return (Widget) child;
            // Otherwise the first prefix match is kept, which finds labels with a changing tail
            // such as "HUD [" or "Время:".
            if (found == null && text.startsWith(label)) found = (Widget) child;
        }
        // The failure message includes the launcher's screen dump, which shows the labels that
        // were present.
        if (found == null) fail("no \"" + label + "\" on " + Launcher.command("screen"));
        return found;
    }

    /**
     * Parses holyhelper.json from the config folder into a fresh FilterConfig, apart from the one
     * ConfigStore holds.
     */
    private static FilterConfig saved() throws Exception {
        return new Gson().fromJson(Files.readString(ConfigStore.configDirectory().resolve("holyhelper.json")), FilterConfig.class);
    }
}
