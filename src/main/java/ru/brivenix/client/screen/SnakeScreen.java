/*
 * Runs a Snake game on a 24 by 18 grid inside a client screen. The constructor resets the board,
 * and each call of the periodic update method counts a tick and, every few ticks, advances the
 * snake one cell in the direction most recently queued by a key press. The snake is a deque with
 * the head first, so a move adds a new head and drops the tail unless food was eaten. A finished
 * game writes its score through ConfigStore only when it beats the stored record. Rendering
 * recomputes the cell size from the screen size on every frame and draws the board, snake, food,
 * scores and a game-over overlay.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class SnakeScreen extends Screen {
    /**
     * Cells are addressed from 0 to 23 across and 0 to 17 down, so a full board holds 432 cells.
     */
    private static final int BOARD_WIDTH = 24;
    private static final int BOARD_HEIGHT = 18;
    private static final int START_LENGTH = 5;

    private final Screen parent;
    private final Random random = new Random();
    /**
     * Head at the front, tail at the back; contains is a linear scan over every segment.
     */
    private final Deque<Cell> snake = new ArrayDeque<>();

    private Direction direction;
    /**
     * Holds only the last accepted key press, so several presses between two steps keep just the
     * final one.
     */
    private Direction queuedDirection;
    private Cell food;
    private int tickCounter;
    private int score;
    private boolean gameOver;

    public SnakeScreen(Screen parent) {
        super(new StringTextComponent("Holy Snake"));
        this.parent = parent;
        resetGame();
    }

    private void resetGame() {
        snake.clear();
        // The head starts at (12, 9) with the body running left to (8, 9), and it faces right so
        // the first step never meets the body.
        int startX = BOARD_WIDTH / 2;
        int startY = BOARD_HEIGHT / 2;
        for (int i = 0; i < START_LENGTH; i++) {
            snake.addLast(new Cell(startX - i, startY));
        }

        direction = Direction.RIGHT;
        queuedDirection = direction;
        tickCounter = 0;
        score = 0;
        gameOver = false;
        placeFood();
    }

    @Override
    public void func_231023_e_() {
        if (gameOver) {
            return;
        }

        tickCounter++;
        // Ticks per step: score 0 gives 6, score 140 gives 4, and from score 280 the floor of 2
        // holds (score 350 would give 1, clamped to 2).
        int delay = Math.max(2, 6 - score / 70);
        if (tickCounter % delay != 0) {
            return;
        }

        advance();
    }

    private void advance() {
        // A reversal is never applied, so the head cannot step straight back into the second
        // segment.
        if (!queuedDirection.isOpposite(direction)) {
            direction = queuedDirection;
        }

        Cell head = snake.peekFirst();
        // The head is null only for an empty deque; that case ends the game.
        if (head == null) {
            finishGame();
            return;
        }

        // No wrap-around: a step past any edge is caught by the bounds test below.
        Cell next = new Cell(head.x + direction.dx, head.y + direction.dy);
        // Computed before the collision test because a growing snake keeps its tail, so reaching
        // the tail then counts as a hit.
        boolean ateFood = next.equals(food);
        Cell tail = snake.peekLast();
        // Moving into the current tail is allowed, since the tail moves away on the same step unless food is eaten.
        if (next.x < 0 || next.x >= BOARD_WIDTH || next.y < 0 || next.y >= BOARD_HEIGHT
                || snake.contains(next) && (ateFood || !next.equals(tail))) {
            finishGame();
            return;
        }

        // The new head is added before the tail is dropped, so eating makes the snake one segment
        // longer.
        snake.addFirst(next);
        if (ateFood) {
            score += 10;
            placeFood();
        } else {
            snake.removeLast();
        }
    }

    private void placeFood() {
        // With all 432 cells taken there is no free cell, and the sampling loop below would never
        // end; the game ends with a 500 bonus instead.
        if (snake.size() >= BOARD_WIDTH * BOARD_HEIGHT) {
            score += 500;
            finishGame();
            return;
        }

        Cell candidate;
        // Rejection sampling: random cells are drawn until one is off the snake, which needs more
        // tries as the snake grows.
        do {
            candidate = new Cell(random.nextInt(BOARD_WIDTH), random.nextInt(BOARD_HEIGHT));
        } while (snake.contains(candidate));
        food = candidate;
    }

    private void finishGame() {
        gameOver = true;
        FilterConfig config = ConfigStore.get();
        // The record is saved only when it is beaten; a tie or a lower score writes nothing.
        if (score > config.snakeHighScore()) {
            config.setSnakeHighScore(score);
            ConfigStore.save();
        }
    }

    private void queue(Direction queuedDirection) {
        // Input is ignored after game over, and a reversal of the current direction is rejected at
        // once.
        if (gameOver || queuedDirection == null || queuedDirection.isOpposite(direction)) {
            return;
        }
        this.queuedDirection = queuedDirection;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape hands off to func_231175_as__, which shows the parent screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            func_231175_as__();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_R) {
            // Restarts at any moment; a game reset before it ends never reaches finishGame, so its
            // score is not recorded.
            resetGame();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) {
            queue(Direction.UP);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) {
            queue(Direction.DOWN);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) {
            queue(Direction.LEFT);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
            queue(Direction.RIGHT);
            return true;
        }
        // Other keys fall through to the superclass handling.
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        MenuTheme.drawBackdrop(stack, field_230708_k_, field_230709_l_);

        // Fits the board into the screen with 90 px spare across and 92 down, clamped to 7..16 px;
        // a 480 by 270 screen gives min(390/24 = 16, 178/18 = 9) = 9.
        int cellSize = Math.max(7, Math.min(16, Math.min(
                Math.max(1, (field_230708_k_ - 90) / BOARD_WIDTH),
                Math.max(1, (field_230709_l_ - 92) / BOARD_HEIGHT))));
        int boardPxWidth = BOARD_WIDTH * cellSize;
        int boardPxHeight = BOARD_HEIGHT * cellSize;
        int boardX = (field_230708_k_ - boardPxWidth) / 2;
        // Shifted down 4 px to leave room for the title row drawn above the board.
        int boardY = (field_230709_l_ - boardPxHeight) / 2 + 4;

        MenuTheme.drawPanel(stack, boardX - 14, boardY - 42, boardX + boardPxWidth + 14, boardY + boardPxHeight + 30);
        // A 2 px border rectangle is filled first and the board fill drawn inside it.
        AbstractGui.func_238467_a_(stack, boardX - 2, boardY - 2, boardX + boardPxWidth + 2,
                boardY + boardPxHeight + 2, 0xFF55D9FF);
        AbstractGui.func_238467_a_(stack, boardX, boardY, boardX + boardPxWidth, boardY + boardPxHeight, 0xF0080D18);

        // Only interior lines are drawn, 23 vertical and 17 horizontal, since the border covers
        // the edges.
        for (int col = 1; col < BOARD_WIDTH; col++) {
            int x = boardX + col * cellSize;
            AbstractGui.func_238467_a_(stack, x, boardY, x + 1, boardY + boardPxHeight, 0x191F78A5);
        }
        for (int row = 1; row < BOARD_HEIGHT; row++) {
            int y = boardY + row * cellSize;
            AbstractGui.func_238467_a_(stack, boardX, y, boardX + boardPxWidth, y + 1, 0x191F78A5);
        }

        if (food != null) {
            // Alternates between 0 and 1 every 3 counter ticks and is passed as the inset, so the
            // food pulses; the counter stops at game over, freezing the pulse.
            int frame = tickCounter / 3 % 2;
            drawCell(stack, boardX, boardY, cellSize, food, 0xFFFF5C74, frame);
        }

        int segmentIndex = 0;
        for (Cell cell : snake) {
            // The head is yellow and the body alternates two colours by index.
            int color = segmentIndex == 0 ? 0xFFFFD45C : (segmentIndex % 2 == 0 ? 0xFF55E68A : 0xFF55D9FF);
            drawCell(stack, boardX, boardY, cellSize, cell, color, 0);
            if (segmentIndex == 0) {
                drawEyes(stack, boardX, boardY, cellSize, cell);
            }
            segmentIndex++;
        }

        field_230712_o_.func_238405_a_(stack, "HOLY SNAKE", boardX, boardY - 29, 0xFFB45CFF);
        // The record shown is the larger of the live score and the stored one, so a new record
        // appears before it is saved.
        String scoreText = "Счёт: " + score + "   Рекорд: " + Math.max(score, ConfigStore.get().snakeHighScore());
        // Right-aligned by subtracting the text width from the board's right edge.
        field_230712_o_.func_238405_a_(stack, scoreText, boardX + boardPxWidth - field_230712_o_.func_78256_a(scoreText),
                boardY - 29, 0xFFF4F1FF);
        func_238471_a_(stack, field_230712_o_, "WASD / стрелки — движение     R — заново", field_230708_k_ / 2,
                boardY + boardPxHeight + 12, 0xFFA9A5B5);

        // Drawn after the board so the overlay covers it.
        if (gameOver) {
            int centerX = field_230708_k_ / 2;
            int centerY = boardY + boardPxHeight / 2;
            AbstractGui.func_238467_a_(stack, centerX - 108, centerY - 34, centerX + 108, centerY + 34,
                    0xEA121724);
            func_238471_a_(stack, field_230712_o_, "ИГРА ОКОНЧЕНА", centerX, centerY - 16, 0xFFFF5C74);
            func_238471_a_(stack, field_230712_o_, "Счёт: " + score, centerX, centerY, 0xFFF4F1FF);
            func_238471_a_(stack, field_230712_o_, "R — ещё раз", centerX, centerY + 15, 0xFFA9A5B5);
        }
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    private static void drawCell(MatrixStack stack, int originX, int originY, int cellSize, Cell cell, int color,
            int inset) {
        // Inset grows the square: at cellSize 9 the pad is 1, and inset 1 makes it 0, so the food
        // fills its whole cell on that frame.
        int pad = Math.max(1, cellSize / 7) - inset;
        int x = originX + cell.x * cellSize;
        int y = originY + cell.y * cellSize;
        AbstractGui.func_238467_a_(stack, x + pad, y + pad, x + cellSize - pad, y + cellSize - pad, color);
        // A translucent white strip over roughly the top quarter gives each cell a highlight.
        AbstractGui.func_238467_a_(stack, x + pad + 1, y + pad + 1, x + cellSize - pad - 1,
                y + pad + Math.max(2, cellSize / 4), 0x55FFFFFF);
    }

    private static void drawEyes(MatrixStack stack, int originX, int originY, int cellSize, Cell cell) {
        // Below 9 px the eyes would be too small to read, so they are skipped.
        if (cellSize < 9) {
            return;
        }
        int x = originX + cell.x * cellSize;
        int y = originY + cell.y * cellSize;
        int pad = Math.max(1, cellSize / 7);
        // Two pad-sized squares at one third of the height; the left one ends at one third of the
        // width and the right one starts at two thirds.
        AbstractGui.func_238467_a_(stack, x + cellSize / 3 - pad, y + cellSize / 3, x + cellSize / 3,
                y + cellSize / 3 + pad, 0xFF101827);
        AbstractGui.func_238467_a_(stack, x + cellSize * 2 / 3, y + cellSize / 3, x + cellSize * 2 / 3 + pad,
                y + cellSize / 3 + pad, 0xFF101827);
    }

    @Override
    public void func_231175_as__() {
        // Switches the client back to the screen that opened this one.
        field_230706_i_.func_147108_a(parent);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    private enum Direction {
        UP(0, -1),
        DOWN(0, 1),
        LEFT(-1, 0),
        RIGHT(1, 0);

        private final int dx;
        private final int dy;

        Direction(int dx, int dy) {
            this.dx = dx;
            this.dy = dy;
        }

        private boolean isOpposite(Direction direction) {
            // Opposite when both components cancel out, for example LEFT (-1, 0) against RIGHT (1,
            // 0); null is never opposite.
            return direction != null && dx + direction.dx == 0 && dy + direction.dy == 0;
        }
    }

    private static final class Cell {
        private final int x;
        private final int y;

        private Cell(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Cell)) {
                return false;
            }
            Cell cell = (Cell) object;
            return x == cell.x && y == cell.y;
        }

        @Override
        public int hashCode() {
            // Matches equals on x and y; hash clashes are harmless on a grid this small.
            return 31 * x + y;
        }
    }
}
