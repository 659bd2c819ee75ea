/*
 * Opens each arcade game straight onto the launcher's screen, feeds it keys, clicks and ticks, and
 * reads the score from the launcher's text dump. Several tests set private fields by reflection,
 * such as food, obstacles, player cell and grid, so a scoring event happens on a known tick
 * instead of by chance. Expected scores are matched with a trailing space, so "Счёт: 10 " cannot
 * match a score of 100. Progress that games keep in the expansion config is read back from there,
 * and the config is reset after each test.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

/** Each arcade game starts, takes the player's keys and scores. */
class ArcadeGamesTest {
    @AfterEach
    void close() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void snakeTurnsOnWAndEatsTheFoodAboveItsHead() throws Exception {
        // open starts the launcher, shows the game and returns the same instance for the
        // reflection below.
        SnakeScreen snake = (SnakeScreen) open(new SnakeScreen(null));
        // The food is put straight above the head (the snake starts at 12,9 heading right).
        Field food = SnakeScreen.class.getDeclaredField("food");
        food.setAccessible(true);
        // The food cell's type is built by reflection through its (int, int) constructor.
        Constructor<?> cell = food.getType().getDeclaredConstructor(int.class, int.class);
        cell.setAccessible(true);
        food.set(snake, cell.newInstance(12, 8));
        Launcher.command("key W");
        // Six ticks give the turned snake time to reach the food, which is worth 10.
        Launcher.command("tick 6");
        assertTrue(shown().contains("Счёт: 10 "), shown());
    }

    @Test
    @SuppressWarnings("unchecked")
    void runnerScoresWhileRunningAndRStartsOver() throws Exception {
        RunnerScreen runner = (RunnerScreen) open(new RunnerScreen(null));
        // Ten ticks of running score 5, half a point a tick.
        Launcher.command("tick 10");
        assertTrue(shown().contains("Счёт: 5 "), shown());
        // An obstacle already past the left edge is removed on the next tick and adds 25
        Field obstacles = RunnerScreen.class.getDeclaredField("obstacles");
        obstacles.setAccessible(true);
        Constructor<?> obstacle = Class.forName(RunnerScreen.class.getName() + "$Obstacle")
                .getDeclaredConstructor(double.class, int.class, int.class, int.class);
        obstacle.setAccessible(true);
        ((List<Object>) obstacles.get(runner)).add(obstacle.newInstance(-100.0D, 24, 40, 0));
        Launcher.command("tick 2");
        // Two more ticks add 1 to the 5, and the removed obstacle adds 25, making 31.
        assertTrue(shown().contains("Счёт: 31 "), shown());
        Launcher.command("key R");
        assertTrue(shown().contains("Счёт: 0 "), shown());
    }

    @Test
    void metroSurfScoresWhileRunningAndRStartsOver() {
        open(new SubwaySurfScreen(null));
        Launcher.command("tick 10");
        // Here a tick scores 1, so ten ticks read 10.
        assertTrue(shown().contains("Счёт: 10 "), shown());
        Launcher.command("key R"); // the key is held for one tick: the new run has scored once
        assertTrue(shown().contains("Счёт: 1 "), shown());
    }

    @Test
    void miniCraftSelectsABlockByNumberKey() {
        open(new MiniCraftScreen(null));
        // The key is sent by its GLFW code for the digit 3.
        Launcher.command("key " + GLFW.GLFW_KEY_3);
        assertTrue(shown().contains("text \"Блок 3:"), shown());
    }

    @Test
    void spaceMashCountsEverySpacePress() {
        open(new ArcadeChallengeScreen(null, ArcadeChallengeScreen.Mode.SPACE_MASH));
        for (int i = 0; i < 3; i++) Launcher.command("key SPACE");
        // Each space press scores 10, so three read 30.
        assertTrue(shown().contains("Счёт: 30 "), shown());
    }

    @Test
    void commandHackerScoresTheTypedCommand() {
        open(new ExpansionArcadeScreen(null, ExpansionArcadeScreen.Mode.COMMAND_HACKER));
        Launcher.command("tick");
        // The first drawn string that starts with a slash is the command to type.
        Matcher target = Pattern.compile("text \"(/[^\"]+)\"").matcher(shown());
        assertTrue(target.find(), shown());
        Launcher.command("type " + target.group(1));
        Launcher.command("key ENTER");
        assertTrue(shown().contains("text \"Счёт: 100\""), shown());
    }

    @Test
    void pixelFarmSellsTheCropsAndAnEmptySellSpendsNoCoins() {
        ExpansionConfig progress = ConfigStore.get().expansion();
        // Level 1 with 500 coins puts the farm in a known state before the first sale.
        progress.setProgress("pixel_farm_level", 1);
        progress.setProgress("pixel_farm_coins", 500);
        ExpansionArcadeScreen farm = (ExpansionArcadeScreen) open(new ExpansionArcadeScreen(null, ExpansionArcadeScreen.Mode.PIXEL_FARM));
        // The 600x320 game canvas is scaled into the screen less 32 by 96 and centred; the sell
        // button is the bottom strip's left part.
        double scale = Math.min((farm.field_230708_k_ - 32) / 600.0D, (farm.field_230709_l_ - 96) / 320.0D);
        // The sell button is aimed 200 canvas pixels left of centre and 116 below it, each
        // multiplied by the scale.
        String sell = "click " + Math.round(farm.field_230708_k_ / 2.0D - 200 * scale) + " " + Math.round(farm.field_230709_l_ / 2.0D + 116 * scale);
        Launcher.command(sell);
        // Selling with no crops leaves the 500 coins and buys no fertilizer.
        assertEquals(500, progress.progress("pixel_farm_coins", 0));
        assertEquals(0, progress.progress("pixel_farm_fertilizer", 0));
        progress.setProgress("pixel_farm_crops", 10);
        Launcher.command(sell);
        // Ten crops sold at level 1 add 20 coins, 2 apiece.
        assertEquals(520, progress.progress("pixel_farm_coins", 0));
        assertTrue(shown().contains("\"Урожай продан\""), shown());
    }

    @Test
    void rogueMinerCreditsTheRunOnceAtTheExit() throws Exception {
        ExpansionArcadeScreen rogue = (ExpansionArcadeScreen) open(new ExpansionArcadeScreen(null, ExpansionArcadeScreen.Mode.ROGUE_MINER));
        // The player is put on the floor cell left of the exit at 22,14
        for (String name : new String[] {"selectedX", "selectedY"}) {
            Field cell = ExpansionArcadeScreen.class.getDeclaredField(name);
            cell.setAccessible(true);
            // Sets the selected cell to 21,14, left of the exit.
            cell.setInt(rogue, name.equals("selectedX") ? 21 : 14);
        }
        Field grid = ExpansionArcadeScreen.class.getDeclaredField("grid");
        grid.setAccessible(true);
        ((int[][]) grid.get(rogue))[14][21] = 0;
        Launcher.command("key D");
        Launcher.command("key A");
        // Right onto the exit, left off it and right again: the count of 1 shows a second arrival
        // does not credit the run again.
        Launcher.command("key D");
        assertEquals(1, ConfigStore.get().expansion().progress("rogue_runs", 0));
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
