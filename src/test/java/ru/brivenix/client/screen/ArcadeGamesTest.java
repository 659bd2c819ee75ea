package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.config.ConfigStore;

/** Each arcade game starts, takes the player's keys and scores. */
class ArcadeGamesTest {
    @AfterEach
    void close() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void snakeTurnsOnWAndEatsTheFoodAboveItsHead() throws Exception {
        SnakeScreen snake = (SnakeScreen) open(new SnakeScreen(null));
        // The food is put straight above the head (the snake starts at 12,9 heading right).
        Field food = SnakeScreen.class.getDeclaredField("food");
        food.setAccessible(true);
        Constructor<?> cell = food.getType().getDeclaredConstructor(int.class, int.class);
        cell.setAccessible(true);
        food.set(snake, cell.newInstance(12, 8));
        Launcher.command("key W");
        Launcher.command("tick 6");
        assertTrue(shown().contains("Счёт: 10 "), shown());
    }

    @Test
    void runnerScoresWhileRunningAndRStartsOver() {
        open(new RunnerScreen(null));
        Launcher.command("tick 10");
        assertTrue(shown().contains("Счёт: 5 "), shown());
        Launcher.command("key R");
        assertTrue(shown().contains("Счёт: 0 "), shown());
    }

    @Test
    void metroSurfScoresWhileRunningAndRStartsOver() {
        open(new SubwaySurfScreen(null));
        Launcher.command("tick 10");
        assertTrue(shown().contains("Счёт: 10 "), shown());
        Launcher.command("key R"); // the key is held for one tick: the new run has scored once
        assertTrue(shown().contains("Счёт: 1 "), shown());
    }

    @Test
    void miniCraftSelectsABlockByNumberKey() {
        open(new MiniCraftScreen(null));
        Launcher.command("key " + GLFW.GLFW_KEY_3);
        assertTrue(shown().contains("text \"Блок 3:"), shown());
    }

    @Test
    void spaceMashCountsEverySpacePress() {
        open(new ArcadeChallengeScreen(null, ArcadeChallengeScreen.Mode.SPACE_MASH));
        for (int i = 0; i < 3; i++) Launcher.command("key SPACE");
        assertTrue(shown().contains("Счёт: 30 "), shown());
    }

    @Test
    void commandHackerScoresTheTypedCommand() {
        open(new ExpansionArcadeScreen(null, ExpansionArcadeScreen.Mode.COMMAND_HACKER));
        Launcher.command("tick");
        Matcher target = Pattern.compile("text \"(/[^\"]+)\"").matcher(shown());
        assertTrue(target.find(), shown());
        Launcher.command("type " + target.group(1));
        Launcher.command("key ENTER");
        assertTrue(shown().contains("text \"Счёт: 100\""), shown());
    }

    private static Screen open(Screen game) {
        Launcher.start();
        Minecraft.func_71410_x().func_147108_a(game);
        return game;
    }

    private static String shown() {
        return Launcher.command("screen");
    }
}
