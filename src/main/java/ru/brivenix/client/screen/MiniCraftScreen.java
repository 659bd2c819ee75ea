/*
 * Runs a small side-view block-building game inside a GUI screen: a 40 by 20 byte grid holds block
 * ids, and a player box moves through it with gravity and collision. Each tick applies held
 * left/right input and gravity through small collision-checked substeps, then re-derives whether
 * the player stands on something. Key handlers set the held flags, the jump velocity or the
 * selected block, or regenerate the world, and clicks break or place blocks within reach.
 * Rendering and mouse hit-testing both call worldArea(), which recomputes the layout from the
 * current screen size on every call, so drawn cells and clicked cells line up.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Arrays;
import java.util.Random;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

public final class MiniCraftScreen extends Screen {
    private static final int WORLD_WIDTH = 40;
    private static final int WORLD_HEIGHT = 20;
    private static final double PLAYER_WIDTH = 0.72D;
    private static final double PLAYER_HEIGHT = 1.72D;
    /**
     * Indexed by block id: 0 air, 1 grass, 2 stone, 3 wood, 4 leaves, matching the ids written by
     * generation and the colors in drawBlock; selectedBlock stays within 1..4, so the label lookup
     * never shows air or runs past the end.
     */
    private static final String[] BLOCK_NAMES = {"Воздух", "Трава", "Камень", "Дерево", "Листва"};

    private final Screen parent;
    /**
     * Row-major grid read as blocks[y][x], with row 0 at the top and y growing downward like
     * screen coordinates; 0 means empty.
     */
    private final byte[][] blocks = new byte[WORLD_HEIGHT][WORLD_WIDTH];
    private final Random random = new Random();
    /**
     * Top-left corner of the player's box in block units, the box spanning PLAYER_WIDTH by
     * PLAYER_HEIGHT from here; a positive velocityY moves it down.
     */
    private double playerX;
    private double playerY;
    private double velocityY;
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * Recomputed by tick after every move and required for a jump.
     */
    private boolean grounded;
    private int selectedBlock = 1;
    private int ticks;

    public MiniCraftScreen(Screen parent) {
        super(new StringTextComponent("MiniCraft 2D"));
        this.parent = parent;
        generateWorld();
    }

    /**
     * Rebuilds the whole world and resets the player, so the same routine serves the constructor,
     * the R key and the fall-out check in tick.
     */
    private void generateWorld() {
        for (int y = 0; y < WORLD_HEIGHT; y++) {
            Arrays.fill(blocks[y], (byte) 0);
        }
        int[] height = new int[WORLD_WIDTH];
        double phase = random.nextDouble() * Math.PI * 2.0D;
        for (int x = 0; x < WORLD_WIDTH; x++) {
            // Surface row per column from two sine waves, one with a random phase; their summed
            // swing is at most 2.8, so rounding already keeps it within 9..15. Example: with both
            // sines at 0 the surface is row 12, grass there and stone in rows 13 to 19.
            int surface = 12 + (int) Math.round(Math.sin(x * 0.34D + phase) * 1.6D + Math.sin(x * 0.13D) * 1.2D);
            surface = Math.max(9, Math.min(15, surface));
            height[x] = surface;
            for (int y = surface; y < WORLD_HEIGHT; y++) {
                blocks[y][x] = y == surface ? (byte) 1 : (byte) 2;
            }
        }

        // Carves 18 random caves centred in rows 14..18 and columns 2..37; a cell is cleared when
        // its Manhattan distance to the centre is at most radius+1, so radius 1 clears a full 3 by
        // 3 square and radius 2 a 5 by 5 square minus its four corners. Caves can break through
        // the grass where the surface is low.
        for (int i = 0; i < 18; i++) {
            int cx = 2 + random.nextInt(WORLD_WIDTH - 4);
            int cy = 14 + random.nextInt(5);
            int radius = 1 + random.nextInt(2);
            for (int y = cy - radius; y <= cy + radius; y++) {
                for (int x = cx - radius; x <= cx + radius; x++) {
                    if (inside(x, y) && Math.abs(x - cx) + Math.abs(y - cy) <= radius + 1) {
                        blocks[y][x] = 0;
                    }
                }
            }
        }

        // Trees every 8 to 11 columns from column 5, stopping before column 37 so the 5-wide
        // canopy stays inside the grid. They use the surface recorded before caves, so a tree can
        // stand over a carved hole. The canopy's lowest row overwrites the trunk's top cell: for
        // surface 12, wood remains in rows 10 and 11 and leaves fill rows 7 to 9, the top row only
        // 3 wide.
        for (int x = 5; x < WORLD_WIDTH - 3; x += 8 + random.nextInt(4)) {
            int surface = height[x];
            if (surface < 5) {
                continue;
            }
            for (int y = surface - 3; y < surface; y++) {
                blocks[y][x] = 3;
            }
            for (int y = surface - 5; y <= surface - 3; y++) {
                for (int lx = x - 2; lx <= x + 2; lx++) {
                    if (inside(lx, y) && (y > surface - 5 || Math.abs(lx - x) <= 1)) {
                        blocks[y][lx] = 4;
                    }
                }
            }
        }

        // Spawns the player in column 2 with its feet 0.05 above that column's original surface,
        // e.g. surface 12 gives playerY 10.23 and a bottom edge at 11.95; gravity settles it from
        // there, into a cave if one was carved below.
        playerX = 2.2D;
        playerY = Math.max(1.0D, height[2] - PLAYER_HEIGHT - 0.05D);
        velocityY = 0.0D;
        leftHeld = false;
        rightHeld = false;
        grounded = false;
        ticks = 0;
    }

    @Override
    public void func_231023_e_() {
        ticks++;
        // Holding both directions cancels to zero speed.
        double speed = (rightHeld ? 0.16D : 0.0D) - (leftHeld ? 0.16D : 0.0D);
        moveHorizontal(speed);
        // Gravity adds 0.045 per tick toward +y, capped at 0.58; a jump's -0.48 turns downward
        // after 11 ticks.
        velocityY = Math.min(0.58D, velocityY + 0.045D);
        moveVertical(velocityY);
        // Probes 0.055 below the player; since substeps never exceed 0.035, a player stopped by
        // the floor sits closer than that, so the probe hits it.
        grounded = collides(playerX, playerY + 0.055D);
        if (playerY > WORLD_HEIGHT + 2) {
            generateWorld();
        }
    }

    /**
     * Moves in equal substeps no longer than 0.035 so the box cannot skip through a block; 0.16
     * becomes 5 steps of 0.032. The first blocked substep ends the move just short of the wall.
     */
    private void moveHorizontal(double speed) {
        if (speed == 0.0D) {
            return;
        }
        int steps = Math.max(1, (int) Math.ceil(Math.abs(speed) / 0.035D));
        double step = speed / steps;
        for (int i = 0; i < steps; i++) {
            double next = playerX + step;
            if (collides(next, playerY)) {
                return;
            }
            playerX = next;
        }
    }

    /**
     * Same substepping as moveHorizontal, but hitting anything above or below zeroes velocityY,
     * which both ends a jump at a ceiling and stops a fall on landing; a 0.58 fall is split into
     * 17 substeps.
     */
    private void moveVertical(double speed) {
        int steps = Math.max(1, (int) Math.ceil(Math.abs(speed) / 0.035D));
        double step = speed / steps;
        for (int i = 0; i < steps; i++) {
            double next = playerY + step;
            if (collides(playerX, next)) {
                velocityY = 0.0D;
                return;
            }
            playerY = next;
        }
    }

    /**
     * Tests whether the player box with its top-left at (x, y) overlaps a solid cell. Each edge is
     * pulled in by 0.001 so a box exactly touching a cell boundary does not count; at x 2.2 the
     * box covers only column 2, as floor(2.201) and floor(2.919) are both 2.
     */
    private boolean collides(double x, double y) {
        int left = (int) Math.floor(x + 0.001D);
        int right = (int) Math.floor(x + PLAYER_WIDTH - 0.001D);
        int top = (int) Math.floor(y + 0.001D);
        int bottom = (int) Math.floor(y + PLAYER_HEIGHT - 0.001D);
        for (int by = top; by <= bottom; by++) {
            for (int bx = left; bx <= right; bx++) {
                // Left, right and below the grid count as solid, but rows above the top do not, so
                // the player can jump above the visible world.
                if (bx < 0 || bx >= WORLD_WIDTH || by >= WORLD_HEIGHT) return true;
                if (by >= 0 && blocks[by][bx] != 0) return true;
            }
        }
        return false;
    }

    /**
     * Movement keys only set held flags that tick reads and key release clears. Jump keys are
     * consumed only while grounded; otherwise they fall through the remaining checks to the base
     * handler.
     */
    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            func_231175_as__();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT) {
            leftHeld = true;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT) {
            rightHeld = true;
            return true;
        }
        if ((keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_W || keyCode == GLFW.GLFW_KEY_UP) && grounded) {
            velocityY = -0.48D;
            grounded = false;
            return true;
        }
        // Uses the consecutive GLFW codes for keys 1 to 4 to map them to block ids 1 to 4.
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_4) {
            selectedBlock = keyCode - GLFW.GLFW_KEY_1 + 1;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_R) {
            generateWorld();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * Clears the held flags; without this a released direction would keep moving the player.
     */
    @Override
    public boolean func_223281_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT) {
            leftHeld = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT) {
            rightHeld = false;
            return true;
        }
        return super.func_223281_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // Clicks outside the grid or out of reach go to the base handler unchanged.
        WorldArea area = worldArea();
        int bx = area.blockX(mouseX);
        int by = area.blockY(mouseY);
        if (!inside(bx, by) || !withinReach(bx, by)) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }
        // Button 0 empties the cell whatever it holds; button 1 places the selected id only into
        // an empty cell the player box does not overlap.
        if (button == 0) {
            blocks[by][bx] = 0;
            return true;
        }
        if (button == 1
                && blocks[by][bx] == 0
                && !intersectsPlayer(bx, by)) {
            blocks[by][bx] = (byte) selectedBlock;
            return true;
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    /**
     * Reach is measured from the centre of the player box to the centre of the block; the squared
     * limit of 32 gives a radius of about 5.66 blocks.
     */
    private boolean withinReach(int bx, int by) {
        double eyeX = playerX + PLAYER_WIDTH / 2.0D;
        double eyeY = playerY + PLAYER_HEIGHT * 0.5D;
        double dx = (bx + 0.5D) - eyeX;
        double dy = (by + 0.5D) - eyeY;
        return dx * dx + dy * dy <= 32.0D;
    }

    /**
     * Strict comparisons, so a cell that merely touches the box edge counts as free for placing.
     */
    private boolean intersectsPlayer(int bx, int by) {
        return playerX + PLAYER_WIDTH > bx && playerX < bx + 1
                && playerY + PLAYER_HEIGHT > by && playerY < by + 1;
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        MenuTheme.drawBackdrop(stack, this.field_230708_k_, this.field_230709_l_);
        // Screen size minus a 24 px margin, clamped to 350..920 wide and 250..520 high; worldArea
        // repeats this calculation, so the two must change together.
        int panelWidth = Math.min(920, Math.max(350, field_230708_k_ - 24));
        int panelHeight = Math.min(520, Math.max(250, field_230709_l_ - 24));
        int left = (field_230708_k_ - panelWidth) / 2;
        int top = (field_230709_l_ - panelHeight) / 2;
        int right = left + panelWidth;
        int bottom = top + panelHeight;
        MenuTheme.drawPanel(stack, left, top, right, bottom);

        WorldArea area = worldArea();
        AbstractGui.func_238467_a_(stack, area.left, area.top, area.right, area.bottom, 0xFF10263E);
        // Lighter band over the top 7 rows of the sky fill.
        AbstractGui.func_238467_a_(stack, area.left, area.top, area.right, area.top + area.cell * 7, 0xFF1F4B70);

        for (int y = 0; y < WORLD_HEIGHT; y++) {
            for (int x = 0; x < WORLD_WIDTH; x++) {
                drawBlock(stack, area, x, y, blocks[y][x]);
            }
        }
        drawPlayer(stack, area);

        int hoverX = area.blockX(mouseX);
        int hoverY = area.blockY(mouseY);
        if (inside(hoverX, hoverY) && withinReach(hoverX, hoverY)) {
            int hoverLeft = area.left + hoverX * area.cell;
            int hoverTop = area.top + hoverY * area.cell;
            // The outline appears only where a click would act: green over an empty cell, yellow
            // over a solid one.
            frame(stack, hoverLeft, hoverTop, hoverLeft + area.cell, hoverTop + area.cell, blocks[hoverY][hoverX] == 0 ? 0xFF55E68A : 0xFFFFD45C);
        }

        this.field_230712_o_.func_238405_a_(stack, "MINICRAFT 2D", left + 14, top + 12, 0xFFB45CFF);
        String selected = "Блок " + selectedBlock + ": " + BLOCK_NAMES[selectedBlock];
        this.field_230712_o_.func_238405_a_(stack, selected, right - 14 - this.field_230712_o_.func_78256_a(selected), top + 12, 0xFFF4F1FF);
        this.func_238471_a_(stack, this.field_230712_o_,
                "A/D — ходьба  •  Space — прыжок  •  ЛКМ ломать  •  ПКМ ставить  •  1–4 блок  •  R новый мир",
                field_230708_k_ / 2, bottom - 21, 0xFFA9A5B5);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    /**
     * Air is skipped so the sky shows through, and any id other than 1 to 3 gets the leaves color.
     * Detail marks are drawn only for cells of at least 5 px, since smaller cells leave no room
     * for the 2 px insets.
     */
    private void drawBlock(MatrixStack stack, WorldArea area, int x, int y, byte blockId) {
        if (blockId == 0) return;
        int left = area.left + x * area.cell;
        int top = area.top + y * area.cell;
        int color = blockId == 1 ? 0xFF55A94B
                : blockId == 2 ? 0xFF66707A
                : blockId == 3 ? 0xFF8C5A34
                : 0xFF3F8A48;
        AbstractGui.func_238467_a_(stack, left, top, left + area.cell, top + area.cell, color);
        if (area.cell >= 5) {
            if (blockId == 1) {
                AbstractGui.func_238467_a_(stack, left, top, left + area.cell, top + 2, 0xFF86D15D);
                AbstractGui.func_238467_a_(stack, left + 1, top + 3, left + area.cell - 1, top + area.cell, 0xFF6E4B2F);
            } else if (blockId == 2) {
                AbstractGui.func_238467_a_(stack, left + 2, top + 2, left + 4, top + 4, 0xFF8D98A2);
                AbstractGui.func_238467_a_(stack, left + area.cell - 4, top + area.cell - 4,
                        left + area.cell - 2, top + area.cell - 2, 0xFF4A535C);
            } else if (blockId == 3) {
                AbstractGui.func_238467_a_(stack, left + area.cell / 2 - 1, top,
                        left + area.cell / 2 + 1, top + area.cell, 0xFF5D3A24);
            } else {
                AbstractGui.func_238467_a_(stack, left + 2, top + 2, left + area.cell - 2, top + area.cell - 2, 0xFF56A759);
            }
        }
        // Semi-transparent dark outline separating neighbouring blocks.
        frame(stack, left, top, left + area.cell, top + area.cell, 0x55202020);
    }

    private void drawPlayer(MatrixStack stack, WorldArea area) {
        // Each fractional edge is rounded to pixels on its own, so the drawn width can vary by a
        // pixel while moving.
        int left = area.left + (int) Math.round(playerX * area.cell);
        int top = area.top + (int) Math.round(playerY * area.cell);
        int right = area.left + (int) Math.round((playerX + PLAYER_WIDTH) * area.cell);
        int bottom = area.top + (int) Math.round((playerY + PLAYER_HEIGHT) * area.cell);
        AbstractGui.func_238467_a_(stack, left, top, right, bottom, 0xFF55D9FF);
        AbstractGui.func_238467_a_(stack, left + 1, top + 1, right - 1, top + Math.max(2, area.cell / 2), 0xFFFFC8A8);
        int eyeY = top + Math.max(1, area.cell / 4);
        // The eye sits near the right edge whichever way the player walks.
        AbstractGui.func_238467_a_(stack, right - 3, eyeY, right - 1, eyeY + 2, 0xFF172033);
    }

    /**
     * Cell size is the largest whole pixel size fitting the grid into the panel less 20 px across
     * and 70 px down, at least 3; the grid is centred horizontally and set 34 px below the panel
     * top. Example: a 1000 by 600 screen gives a 920 by 520 panel, cell 22, and an 880 by 440 grid
     * offset 20 px from the panel's left and 39 px from its top.
     */
    private WorldArea worldArea() {
        int panelWidth = Math.min(920, Math.max(350, field_230708_k_ - 24));
        int panelHeight = Math.min(520, Math.max(250, field_230709_l_ - 24));
        int panelLeft = (field_230708_k_ - panelWidth) / 2;
        int panelTop = (field_230709_l_ - panelHeight) / 2;
        int maxW = panelWidth - 20;
        int maxH = panelHeight - 70;
        int cell = Math.max(3, Math.min(maxW / WORLD_WIDTH, maxH / WORLD_HEIGHT));
        int width = cell * WORLD_WIDTH;
        int height = cell * WORLD_HEIGHT;
        int left = panelLeft + (panelWidth - width) / 2;
        int top = panelTop + 34 + Math.max(0, (maxH - height) / 2);
        return new WorldArea(left, top, cell);
    }

    /**
     * Guards every blocks[y][x] access derived from mouse coordinates.
     */
    private static boolean inside(int x, int y) {
        return x >= 0 && x < WORLD_WIDTH && y >= 0 && y < WORLD_HEIGHT;
    }

    /**
     * Draws a 1 px outline along the inside of the rectangle.
     */
    private static void frame(MatrixStack stack, int x1, int y1, int x2, int y2, int color) {
        AbstractGui.func_238467_a_(stack, x1, y1, x2, y1 + 1, color);
        AbstractGui.func_238467_a_(stack, x1, y2 - 1, x2, y2, color);
        AbstractGui.func_238467_a_(stack, x1, y1, x1 + 1, y2, color);
        AbstractGui.func_238467_a_(stack, x2 - 1, y1, x2, y2, color);
    }

    private static final class WorldArea {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final int cell;

        private WorldArea(int left, int top, int cell) {
            this.left = left;
            this.top = top;
            this.cell = cell;
            this.right = left + WORLD_WIDTH * cell;
            this.bottom = top + WORLD_HEIGHT * cell;
        }

        /**
         * Floors, so points left of or above the grid map to negative indices that inside()
         * rejects.
         */
        private int blockX(double mouseX) {
            return (int) Math.floor((mouseX - left) / Math.max(1.0D, cell));
        }

        private int blockY(double mouseY) {
            return (int) Math.floor((mouseY - top) / Math.max(1.0D, cell));
        }
    }

    /**
     * Returns to the screen that opened this one; Escape also routes here.
     */
    @Override
    public void func_231175_as__() {
        field_230706_i_.func_147108_a(parent);
    }

    /**
     * Returning false from this override keeps the game running rather than paused while the
     * screen is open.
     */
    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
