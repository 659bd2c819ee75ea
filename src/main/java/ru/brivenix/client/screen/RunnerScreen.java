/*
 * Runs a small side-scrolling jump game inside a screen. Each tick moves the runner under gravity,
 * spawns and scrolls obstacles, scores the ones passed and ends the run on a collision, saving a
 * new high score to the config. Rendering reads the same state, placing the runner and obstacles
 * relative to a centered panel and scrolling the ground and city by the tick counter. Keys and
 * left clicks feed jump and reset, and closing returns to the parent screen.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class RunnerScreen extends Screen {
  private final Screen parent;
  private final Random random = new Random();
  /**
   * Obstacle x positions are in panel coordinates, counted from the panel's left edge.
   */
  private final List<Obstacle> obstacles = new ArrayList<>();
  /**
   * Height of the runner's feet above the ground line; zero means standing.
   */
  private double playerY;
  private double velocityY;
  private int ticks;
  private int score;
  /**
   * Ticks left until the next obstacle spawns.
   */
  private int nextSpawn;
  private boolean gameOver;

  public RunnerScreen(Screen parent) {
    super(new StringTextComponent("Neon Runner"));
    this.parent = parent;
    resetGame();
  }

  private void resetGame() {
    obstacles.clear();
    playerY = 0.0D;
    velocityY = 0.0D;
    ticks = 0;
    score = 0;
    nextSpawn = 48;
    gameOver = false;
  }

  @Override
  public void func_231023_e_() {
    // A finished run freezes all state until R resets it.
    if (gameOver) return;

    ticks++;
    // Score rises by one every second tick, and the +25 per passed obstacle adds on top of it.
    if (ticks % 2 == 0) score++;
    // Position moves before gravity applies, so a jump at 11.8 rises for 16 ticks to about 16 ×
    // 11.8 − 0.78 × 120 ≈ 95 units before falling.
    playerY += velocityY;
    velocityY -= 0.78D;
    // Landing clears both values. While standing, each tick drops velocity to -0.78 and this
    // branch resets it, so the runner never sinks.
    if (playerY <= 0.0D) {
      playerY = 0.0D;
      velocityY = 0.0D;
    }

    // Scroll speed grows by one unit every 360 ticks from 5 and reaches its 13.5 cap at tick 3060.
    double speed = Math.min(13.5D, 5.0D + ticks / 360.0D);
    if (--nextSpawn <= 0) {
      int kind = random.nextInt(4);
      // New obstacles start at x 760, the right edge of the widest panel. Kind 3 is 36 wide and
      // kind 2 is 78 tall; otherwise width is 24–41 and height 34–67.
      obstacles.add(new Obstacle(760.0D, kind == 3 ? 36 : 24 + random.nextInt(18), kind == 2 ? 78 : 34 + random.nextInt(34), kind));
      // Gaps shrink over time: at tick 0 the next spawn comes 66–89 ticks later, and at tick 8400
      // it comes 46–60 ticks later. The base stops at 28 from tick 15960 and the random spread
      // stops at 8 from tick 14400.
      int difficulty = Math.max(28, 66 - ticks / 420);
      nextSpawn = difficulty + random.nextInt(Math.max(8, 24 - ticks / 900));
    }

    Iterator<Obstacle> iterator = obstacles.iterator();
    while (iterator.hasNext()) {
      Obstacle obstacle = iterator.next();
      obstacle.x -= speed;
      // An obstacle is dropped once its right edge is 30 units past the panel's left edge, and
      // each one dropped is worth 25 points.
      if (obstacle.x + obstacle.width < -30.0D) {
        iterator.remove();
        score += 25;
      } else if (collides(obstacle)) {
        finishGame();
        break;
      }
    }
  }

  /**
   * Tests the runner's box (x 92–120, 44 tall above its feet) against the obstacle, which is
   * shrunk by 3 units on each side and 4 at the top so that grazing contact doesn't count.
   */
  private boolean collides(Obstacle obstacle) {
    double playerLeft = 92.0D;
    double playerRight = 120.0D;
    double playerBottom = playerY;
    double playerTop = playerY + 44.0D;
    return playerRight > obstacle.x + 3.0D
        && playerLeft < obstacle.x + obstacle.width - 3.0D
        && playerBottom < obstacle.height - 4.0D
        && playerTop > 3.0D;
  }

  private void finishGame() {
    gameOver = true;
    FilterConfig config = ConfigStore.get();
    // Only a better score is written, so saving happens at most once per run.
    if (score > config.runnerHighScore()) {
      config.setRunnerHighScore(score);
      ConfigStore.save();
    }
  }

  private void jump() {
    if (gameOver) return;
    // A jump is accepted only on the ground, so repeated presses in mid-air do nothing.
    if (playerY <= 0.001D) velocityY = 11.8D;
  }

  @Override
  public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
    // Escape, R and the jump keys are consumed here; R restarts even during a running game, and
    // other keys go to the base screen.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
      func_231175_as__();
      return true;
    }
    if (keyCode == GLFW.GLFW_KEY_R) {
      resetGame();
      return true;
    }
    if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) {
      jump();
      return true;
    }
    return super.func_231046_a_(keyCode, scanCode, modifiers);
  }

  @Override
  public boolean func_231044_a_(double mouseX, double mouseY, int button) {
    if (button == 0) {
      jump();
      return true;
    }
    return super.func_231044_a_(mouseX, mouseY, button);
  }

  @Override
  public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float delta) {
    MenuTheme.drawBackdrop(stack, field_230708_k_, field_230709_l_);
    int panelWidth = Math.min(760, Math.max(300, field_230708_k_ - 36));
    int panelHeight = Math.min(320, Math.max(180, field_230709_l_ - 54));
    int left = (field_230708_k_ - panelWidth) / 2;
    int top = (field_230709_l_ - panelHeight) / 2;
    int bottom = top + panelHeight;
    int right = left + panelWidth;
    int groundY = bottom - 38;

    MenuTheme.drawPanel(stack, left, top, right, bottom);
    AbstractGui.func_238467_a_(stack, left + 8, top + 34, right - 8, groundY, 0xF00A1020);
    drawCity(stack, left + 8, top + 34, panelWidth - 16, panelHeight - 72);
    AbstractGui.func_238467_a_(stack, left + 8, groundY, right - 8, groundY + 3, 0xFF55D9FF);
    for (int i = 0; i < 14; i++) {
      // Each dash wraps over the panel width plus 64 and shifts 6 pixels left per tick.
      int dashX = left + 8 + Math.floorMod(i * 64 - ticks * 6, panelWidth + 64);
      AbstractGui.func_238467_a_(stack, dashX, groundY + 10, dashX + 30, groundY + 13, 0xFFB45CFF);
    }

    // The runner is drawn at the same offset of 92 that the collision box uses, lifted by playerY.
    drawRunner(stack, left + 92, groundY - (int) Math.round(playerY));
    for (Obstacle obstacle : obstacles) {
      int x = left + (int) Math.round(obstacle.x);
      int y = groundY - obstacle.height;
      int color = obstacle.kind == 2 ? 0xFFFF5C74 : obstacle.kind == 3 ? 0xFFFFD45C : 0xFFB45CFF;
      AbstractGui.func_238467_a_(stack, x, y, x + obstacle.width, groundY, color);
      AbstractGui.func_238467_a_(stack, x + 3, y + 3, x + obstacle.width - 3, y + 7, 0x66FFFFFF);
      if (obstacle.kind == 3) {
        for (int spike = 0; spike < 3; spike++) {
          int spikeX = x + 5 + spike * Math.max(7, obstacle.width / 3);
          AbstractGui.func_238467_a_(stack, spikeX, y - 7, spikeX + 4, y, 0xFFFFE899);
        }
      }
    }

    field_230712_o_.func_238405_a_(stack, "NEON RUNNER", left + 14, top + 12, 0xFFB45CFF);
    // The record shown is never below the live score, so a run beating the stored record shows it
    // before finishGame saves it.
    String scoreText = "Счёт: " + this.score + "   Рекорд: " + Math.max(this.score, ConfigStore.get().runnerHighScore());
    field_230712_o_.func_238405_a_(stack, scoreText, right - 14 - field_230712_o_.func_78256_a(scoreText), top + 12, 0xFFF4F1FF);
    func_238471_a_(stack, field_230712_o_, "Space / W / ↑ / ЛКМ — прыжок     R — заново", field_230708_k_ / 2, bottom - 21, 0xFFA9A5B5);

    if (gameOver) {
      AbstractGui.func_238467_a_(stack, left + panelWidth / 2 - 108, top + panelHeight / 2 - 34, left + panelWidth / 2 + 108, top + panelHeight / 2 + 34, 0xE8121724);
      func_238471_a_(stack, field_230712_o_, "СТОЛКНОВЕНИЕ", field_230708_k_ / 2, top + panelHeight / 2 - 16, 0xFFFF5C74);
      func_238471_a_(stack, field_230712_o_, "Счёт: " + this.score, field_230708_k_ / 2, top + panelHeight / 2, 0xFFF4F1FF);
      func_238471_a_(stack, field_230712_o_, "R — ещё раз", field_230708_k_ / 2, top + panelHeight / 2 + 15, 0xFFA9A5B5);
    }
    super.func_230430_a_(stack, mouseX, mouseY, delta);
  }

  private void drawCity(MatrixStack stack, int x, int y, int width, int height) {
    for (int i = 0; i < 18; i++) {
      // Hashing the index keeps each building's width and height fixed across frames; only its x
      // position depends on ticks.
      int hash = mix(i * 73244475);
      int buildingWidth = 22 + Math.floorMod(hash, 38);
      // Buildings scroll at 1, 2 or 3 pixels per tick, chosen by index, for parallax. They wrap
      // over the width plus 70 and start 30 pixels left of the area.
      int baseX = x + Math.floorMod(i * 53 - ticks * (1 + i % 3), width + 70) - 30;
      // Height is at least 36, with a random spread of at least 37 so short areas still vary.
      int buildingHeight = 36 + Math.floorMod(hash >>> 8, Math.max(37, height - 20));
      int baseY = y + height;
      AbstractGui.func_238467_a_(stack, baseX, baseY - buildingHeight, baseX + buildingWidth, baseY, 0xFF151C31);
      for (int windowY = 0; windowY < 3; windowY++) {
        int yy = baseY - buildingHeight + 8 + windowY * 14;
        // A window is drawn only if it starts more than 4 pixels above the building's base, so
        // short buildings get fewer windows.
        if (yy < baseY - 4) AbstractGui.func_238467_a_(stack, baseX + 5, yy, baseX + 9, yy + 5, windowY % 2 == 0 ? 0xFF55D9FF : 0xFFB45CFF);
      }
    }
  }

  private static void drawRunner(MatrixStack stack, int x, int footY) {
    AbstractGui.func_238467_a_(stack, x + 7, footY - 45, x + 22, footY - 30, 0xFFFFD45C);
    AbstractGui.func_238467_a_(stack, x + 5, footY - 30, x + 24, footY - 12, 0xFF55D9FF);
    AbstractGui.func_238467_a_(stack, x + 1, footY - 27, x + 6, footY - 10, 0xFFB45CFF);
    AbstractGui.func_238467_a_(stack, x + 23, footY - 27, x + 28, footY - 10, 0xFFB45CFF);
    AbstractGui.func_238467_a_(stack, x + 7, footY - 12, x + 13, footY, 0xFFFF5C74);
    AbstractGui.func_238467_a_(stack, x + 17, footY - 12, x + 23, footY, 0xFFFF5C74);
    AbstractGui.func_238467_a_(stack, x + 10, footY - 41, x + 20, footY - 37, 0xFF182030);
  }

  // Integer hash that gives each building a stable pseudo-random size.
  private static int mix(int value) {
    value = (value ^ (value >>> 16)) * 0x7FEB352D;
    value ^= value >>> 15;
    return value ^ (value >>> 16);
  }

  @Override
  public void func_231175_as__() {
    field_230706_i_.func_147108_a(parent);
  }

  @Override
  public boolean func_231177_au__() {
    return false;
  }

  /**
   * Only x changes after creation; kind 2 and kind 3 pick the tall and spiked variants, both in
   * spawning and in drawing.
   */
  private static final class Obstacle {
    private double x;
    private final int width;
    private final int height;
    private final int kind;

    private Obstacle(double x, int width, int height, int kind) {
      this.x = x;
      this.width = width;
      this.height = height;
      this.kind = kind;
    }
  }
}
