/*
 * Exercises the world-space menu panel opened with Right Shift by aiming the crosshair at panel
 * pixels and clicking, as a player would. Setup cuts the open and close animation durations to 100
 * ms so the 150 ms sleeps after each Right Shift outlast them, then joins and opens the panel.
 * clickText finds a label's position in the launcher's screen dump and hands it to clickPanel,
 * which turns a panel pixel into the mouse position that aims the view at it.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.EntityRayTraceResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.client.screen.WorldMenuRuntime;
import ru.brivenix.config.ConfigStore;

/** The in-game menu on the world panel (Right Shift), used through the crosshair as a player does. */
class WorldMenuPanelTest {
    private Minecraft mc;

    @BeforeEach
    void start() throws InterruptedException {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        // Tearing down first clears anything a previous test left; the reset inside it must come
        // before the durations are set, or they would be wiped.
        end();
        // The arguments after the value are the allowed range, so 100 is the shortest duration
        // accepted.
        ConfigStore.get().expansion().setValue("beta_menu_open_duration", 100, 100, 2000);
        ConfigStore.get().expansion().setValue("beta_menu_close_duration", 100, 100, 2000);
        Launcher.command("join");
        Launcher.command("key RIGHT_SHIFT");
        // The sleep outlasts the 100 ms open animation, and the tick lets the panel finish opening
        // before the first click.
        Thread.sleep(150);
        Launcher.command("tick");
    }

    @AfterEach
    void end() {
        Launcher.command("leave");
        Launcher.command("tick");
        ConfigStore.reset();
    }

    @Test
    void phraseTypedIntoAFieldOnThePanelIsSavedAndHidesTheLineAndRightShiftStillCloses() throws InterruptedException {
        ConfigStore.get().setChatCleanerEnabled(true);
        clickText("Утилиты");
        clickText("Чистка чата");
        // A fixed panel pixel, since the field has no label of its own to search for.
        clickPanel(300, 187); // the phrase field, left of "Добавить"
        Launcher.command("type реклама");
        clickText("Добавить");
        assertEquals(List.of("реклама"), ConfigStore.get().chatCleanerCustom());
        // The reply to a received line leaves out "[chat <]" when the cleaner hid it, here because
        // the saved phrase occurs in the line.
        assertFalse(Launcher.command("receive Купите рекламу: реклама тут").contains("[chat <]"));
        // Focuses the field again so the test shows that typing focus does not swallow Right
        // Shift.
        clickPanel(300, 187);
        Launcher.command("key RIGHT_SHIFT");
        Thread.sleep(150);
        Launcher.command("tick");
        assertFalse(WorldMenuRuntime.INSTANCE.active());
    }

    @Test
    void featureBoundOnThePanelTogglesItsFeatureInTheWorld() throws InterruptedException {
        clickText("Утилиты");
        clickText("Бинды функций");
        clickText("HUD: Цель");
        // The panel is waiting for a key after the feature was chosen, so H becomes its bind.
        Launcher.command("key H");
        assertEquals(GLFW.GLFW_KEY_H, ConfigStore.get().featureBind("hud_target"));
        // The state is recorded before closing so the assertion works whichever way the feature
        // started.
        boolean before = FeatureRegistry.isEnabled("hud_target", ConfigStore.get());
        Launcher.command("key RIGHT_SHIFT");
        Thread.sleep(150);
        Launcher.command("tick");
        // With the panel closed, H reaches the world and must flip the feature.
        Launcher.command("key H");
        assertNotEquals(before, FeatureRegistry.isEnabled("hud_target", ConfigStore.get()));
    }

    @Test
    void chatBindGetsTheKeyPressedOnThePanel() {
        clickText("Утилиты");
        // The card is clicked by a fixed pixel because its drawn label also starts the text "Бинды
        // функций", which clickText would match first.
        clickPanel(297, 178); // the "Бинды" card, beside "Бинды функций"
        // The label is the full-width plus sign exactly as drawn.
        clickText("＋");
        clickText("Клавиша");
        Launcher.command("key G");
        // The new bind is the first in the list, since the config was reset before the test.
        assertEquals(GLFW.GLFW_KEY_G, ConfigStore.get().chatBinds().get(0).keyCode());
    }

    @Test
    void clickOnACardLeavesThePlayerBehindThePanelUnharmed() {
        // At setup the crosshair already rests on the friend behind the panel, so the hit result
        // is cast to an entity hit.
        LivingEntity friend = (LivingEntity) ((EntityRayTraceResult) mc.field_71476_x).func_216348_a();
        float health = friend.func_110143_aJ();
        Launcher.command("click 320 180"); // a card in the middle of the panel, Friend_01 straight behind it
        Launcher.command("tick");
        // Unchanged health shows the click went to the panel and not into an attack on the player
        // behind it.
        assertEquals(health, friend.func_110143_aJ());
    }

    /** Clicks the panel where the last frame drew a string starting with the text. */
    private void clickText(String text) {
        Launcher.command("tick");
        // Pattern.quote keeps the label's characters literal, and the trailing [^"]* lets the
        // label match just the start of a longer drawn string.
        Matcher at = Pattern.compile("text \"" + Pattern.quote(text) + "[^\"]*\" at (\\d+),(\\d+)").matcher(Launcher.command("screen"));
        assertTrue(at.find(), text);
        // Adding 4 to each coordinate moves the click from the string's corner into its text.
        clickPanel(Integer.parseInt(at.group(1)) + 4, Integer.parseInt(at.group(2)) + 4);
    }

    /**
     * Turns the crosshair onto a panel pixel and clicks: the panel opens facing the player 3.2 blocks
     * ahead, 720 px over 4.8 blocks, and the mouse turns the view 0.3° a GUI pixel.
     */
    private void clickPanel(double x, double y) {
        // 720 px across 4.8 blocks is 150 px a block, measured from the panel centre at 360,200; x
        // = 510 gives 1.0 block right.
        double right = (x - 360) / 150, down = (y - 200) / 150;
        // Pitch is taken against the slanted horizontal distance, so a point 1.0 block right and
        // level gives yaw about 17.35° and pitch 0.
        double yaw = Math.toDegrees(Math.atan2(right, 3.2)), pitch = Math.toDegrees(Math.atan2(down, Math.hypot(3.2, right)));
        // The click sits off screen centre by the angle still to turn divided by 0.3; turning
        // 17.35° from yaw 0 is about 57.8 px right.
        Launcher.command("click " + (mc.field_71417_B.func_198024_e() / 2 + (yaw - mc.field_71439_g.field_70177_z) / 0.3)
                + " " + (mc.field_71417_B.func_198026_f() / 2 + (pitch - mc.field_71439_g.field_70125_A) / 0.3));
    }
}
