/*
 * Drives the client through Launcher commands and checks the restyled vanilla pause menu, the
 * About copy button, chat binds, friends, markers and the pat card. Setup leaves any world and
 * resets the config. Teardown also closes the open screen before leaving. Widgets are found by
 * label prefix among the open screen's children and clicked at their centre. Results are read from
 * holyhelper.json with Gson, or from runtime state such as the clipboard, the sound log and
 * FunRuntime.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import holyhelper.launcher.Launcher;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.widget.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.client.FunRuntime;
import ru.brivenix.config.ChatBindConfig;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.MarkerConfig;

/** Vanilla restyle, About, chat binds, friends, markers and the pat card, driven by the player's clicks and keys. */
class ScreenJobsTest {
    private Minecraft mc;

    @BeforeEach
    void start() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @AfterEach
    void end() {
        // Closing the screen first keeps a test's screen from staying open into the next test.
        mc.func_147108_a(null);
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void vanillaPauseMenuGetsTheTwoColumnThemedLayout() {
        mc.func_147108_a(new IngameMenuScreen(true));
        // The tick comes before the button positions are read.
        Launcher.command("tick");
        Widget back = widget("Back to Game"), options = widget("Options...");
        // 640 wide: a 604 px panel from x 18, two 296 px columns 12 apart, in one row
        assertEquals(18, back.field_230690_l_);
        assertEquals(296, back.func_230998_h_());
        // 326 = 18 + 296 + 12: the second column starts after the first column and the 12 px gap.
        assertEquals(326, options.field_230690_l_);
        assertEquals(back.field_230691_m_, options.field_230691_m_);
        // The screen dump must show the label at x 43, inside the first column (18..314).
        assertTrue(Launcher.command("screen").contains("\"Back to Game\" at 43,"), "the label is drawn by the theme");
    }

    @Test
    void aboutCopyButtonPutsItsTextOnTheClipboard() {
        // With the clipboard emptied first, the equality below can only hold if the button copied
        // the text.
        mc.field_195559_v.func_197960_a("");
        mc.func_147108_a(new AboutScreen(null));
        String label = widget("Связь ").func_230458_i_().getString();
        click("Связь ");
        // The label is "Связь " plus the contact, and only the part after that prefix must reach
        // the clipboard.
        assertEquals(label.substring("Связь ".length()), mc.field_195559_v.func_197965_a());
        assertTrue(Launcher.command("screen").contains("Контакт скопирован"));
    }

    @Test
    void bindAddedThroughTheScreensIsSaved() throws Exception {
        mc.func_147108_a(new BindListScreen(null, 0));
        click("＋ Добавить бинд");
        click("Команда или сообщение");
        Launcher.command("type /home");
        // Clicking the key button arms capture, so the following G becomes the bind's key.
        click("Клавиша:");
        Launcher.command("key G");
        click("Сохранить");
        // Saving returns to the list screen. The first saved bind must hold the typed text and G.
        assertTrue(mc.field_71462_r instanceof BindListScreen);
        ChatBindConfig bind = saved().chatBinds().get(0);
        assertEquals("/home", bind.text());
        assertEquals(GLFW.GLFW_KEY_G, bind.keyCode());
    }

    @Test
    void typedNickIsAddedAsAFriend() throws Exception {
        mc.func_147108_a(new FriendsScreen(null, 0));
        click("Ник друга");
        Launcher.command("type Steve_7");
        click("Добавить");
        assertTrue(saved().isFriend("Steve_7"));
    }

    @Test
    void newMarkerTakesThePlayerPositionThenPastedCoordinates() throws Exception {
        Launcher.command("join");
        mc.func_147108_a(new MarkerListScreen(null));
        click("＋ Добавить метку");
        // After join the player stands at 0,4,0, and the new marker copies that position.
        assertArrayEquals(new int[]{0, 4, 0}, xyz(saved().markers().get(0)));
        // The pasted coordinates are floored: 100.6 gives 100 and -200.2 gives -201, whereas
        // rounding would give 101 and truncation -200.
        mc.field_195559_v.func_197960_a("X: 100.6 Y: 64 Z: -200.2");
        click("Из буфера");
        click("Сохранить");
        assertArrayEquals(new int[]{100, 64, -201}, xyz(saved().markers().get(0)));
    }

    @Test
    void patCardStartsThePatAndItsThreeSounds() {
        Launcher.command("join");
        mc.func_147108_a(new HolyHelperScreen());
        click("Поиск");
        Launcher.command("type Погладить");
        click("Погладить");
        assertTrue(FunRuntime.INSTANCE.isPatting());
        // The played list is cleared after the click, so only sounds from the next 16 ticks are
        // counted, and exactly three snares must be among them.
        List<ISound> played = mc.func_147118_V().played;
        played.clear();
        Launcher.command("tick 16");
        assertEquals(3, played.stream().filter(s -> s.func_147650_b().func_110623_a().equals("block.note_block.snare")).count());
    }

    private static int[] xyz(MarkerConfig marker) {
        return new int[]{marker.x(), marker.y(), marker.z()};
    }

    /**
     * Clicks the widget's centre, at x + width/2, y + height/2.
     */
    private void click(String label) {
        Widget widget = widget(label);
        Launcher.command("click " + (widget.field_230690_l_ + widget.func_230998_h_() / 2) + " " + (widget.field_230691_m_ + widget.func_238483_d_() / 2));
    }

    /** The open screen's widget whose text (a text field's: its hint) starts with the label. */
    private Widget widget(String label) {
        for (IGuiEventListener child : mc.field_71462_r.func_231039_at__()) {
            // Unlike the helper in HolyHelperScreenTest, this one returns the first prefix match,
            // so the order of the screen's children decides between labels that share a prefix.
            if (child instanceof Widget && ((Widget) child).func_230458_i_().getString().startsWith(label)) return (Widget) child;
        }
        // fail always throws, so this return only satisfies the method's type.
        return fail("no \"" + label + "\" on " + Launcher.command("screen"));
    }

    /**
     * Parses holyhelper.json from the config folder into a fresh FilterConfig, so a test sees what
     * was written.
     */
    private static FilterConfig saved() throws Exception {
        return new Gson().fromJson(Files.readString(ConfigStore.configDirectory().resolve("holyhelper.json")), FilterConfig.class);
    }
}
