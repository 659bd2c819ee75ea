/*
 * An endless three-lane runner game drawn inside a centred panel. One method advances the
 * simulation a step at a time: it eases the drawn lane toward the chosen lane, applies jump
 * physics, counts down slides, spawns rows of obstacles and coins at a far distance, moves them
 * toward the player and tests collisions and pickups. Key and mouse handlers change lane, jump,
 * slide or reset, while the render method reads the same fields and projects each object's lane
 * and distance into a perspective tunnel. A failed collision sets gameOver, which stops the
 * simulation and movement input and stores the score in the config when it beats the saved best.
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

public final class SubwaySurfScreen extends Screen {
    private static final String SCORE_ID = "subway_surf";
    /**
     * Obstacles spawn at this distance plus 0 to 4, and project() maps it to the far end of the
     * road (scale 0.10); coins spawn further out at 128 and stay pinned there until they pass it.
     */
    private static final double SPAWN_DISTANCE = 118.0;
    private final Screen parent;
    private final Random random = new Random();
    private final List<Obstacle> obstacles = new ArrayList<>();
    private final List<Coin> coins = new ArrayList<>();
    /**
     * Target lane, 0 to 2 with 1 as the centre; visualLane is the fractional position actually
     * drawn, easing toward it.
     */
    private int lane;
    private double visualLane;
    /**
     * Height above the ground; drawPlayer uses it directly as a pixel offset.
     */
    private double jumpY;
    private double jumpVelocity;
    /**
     * A positive count means the player is sliding, which is the only way past a SIGN.
     */
    private int slideTicks;
    private int ticks;
    /**
     * Derived each step from ticks, collected coins worth 75 each, and bonusScore.
     */
    private int score;
    private int bonusScore;
    private int coinsCollected;
    private int spawnTimer;
    private boolean gameOver;

    public SubwaySurfScreen(Screen parent) {
        super(new StringTextComponent("Metro Surf"));
        this.parent = parent;
        this.resetGame();
    }

    private void resetGame() {
        this.obstacles.clear();
        this.coins.clear();
        this.lane = 1;
        this.visualLane = 1.0;
        this.jumpY = 0.0;
        this.jumpVelocity = 0.0;
        this.slideTicks = 0;
        this.ticks = 0;
        this.score = 0;
        this.bonusScore = 0;
        this.coinsCollected = 0;
        // The first pattern appears after 28 steps.
        this.spawnTimer = 28;
        this.gameOver = false;
    }

    /**
     * Advances the game one step and does nothing once gameOver is set, so a finished run stays
     * frozen until reset.
     */
    public void func_231023_e_() {
        if (this.gameOver) return;
        ++this.ticks;

        // Closes 34% of the gap each step; switching from lane 1 to 2 draws at 1.34, then about
        // 1.56, then about 1.71.
        this.visualLane += (this.lane - this.visualLane) * 0.34;

        // Position is added before gravity, so a 10.8 launch gives heights 10.8, 20.88, 30.24 and
        // peaks at 86.4, landing after about 30 steps.
        this.jumpY += this.jumpVelocity;
        this.jumpVelocity -= 0.72;
        // Clamping and zeroing velocity on landing is what lets jump() see jumpY at 0 and allow
        // the next jump.
        if (this.jumpY <= 0.0) {
            this.jumpY = 0.0;
            this.jumpVelocity = 0.0;
        }
        if (this.slideTicks > 0) {
            --this.slideTicks;
        }

        // Speed starts at 1.2 and grows by 1 every 1050 steps, reaching its 3.35 cap at step 2258.
        double speed = Math.min(3.35, 1.2 + this.ticks / 1050.0);
        // Example: 500 steps, 3 coins and 2 cleared obstacles give 500 + 225 + 40 = 765.
        this.score = this.ticks + this.coinsCollected * 75 + this.bonusScore;

        if (--this.spawnTimer <= 0) {
            this.spawnPattern();
            // The base gap starts at 39 and drops by one every 700 steps down to 18 (from step
            // 14700), plus a random 0 to 11.
            this.spawnTimer = Math.max(18, 39 - this.ticks / 700) + this.random.nextInt(12);
        }

        Iterator<Obstacle> obstacleIterator = this.obstacles.iterator();
        while (obstacleIterator.hasNext()) {
            Obstacle obstacle = obstacleIterator.next();
            obstacle.distance -= speed;
            // The test fires once, at the first step the obstacle is within 7.0 to -3.5 and in the
            // player's lane; checked stays false while the player is elsewhere, so moving into its
            // lane inside that window still triggers it.
            if (!obstacle.checked && obstacle.distance <= 7.0 && obstacle.distance >= -3.5 && obstacle.lane == this.lane) {
                obstacle.checked = true;
                // Jump height or slide state is sampled only at that one step, so a jump must
                // already be three steps high to clear a BARRIER.
                if (!this.avoids(obstacle.type)) {
                    this.finishGame();
                    return;
                }
            }
            // Every obstacle that scrolls past -8 earns 20, whatever its lane; the score is
            // recomputed so the HUD shows it at once.
            if (obstacle.distance < -8.0) {
                obstacleIterator.remove();
                this.bonusScore += 20;
                this.score = this.ticks + this.coinsCollected * 75 + this.bonusScore;
            }
        }

        Iterator<Coin> coinIterator = this.coins.iterator();
        while (coinIterator.hasNext()) {
            Coin coin = coinIterator.next();
            coin.distance -= speed;
            // A ground coin is taken while jumpY is below 20 and the raised coin at 25 while jumpY
            // is between 5 and 45; removal stops the same coin counting twice.
            if (coin.distance <= 7.0 && coin.distance >= -3.0 && coin.lane == this.lane && Math.abs(this.jumpY - coin.height) < 20.0) {
                ++this.coinsCollected;
                coinIterator.remove();
            } else if (coin.distance < -8.0) {
                coinIterator.remove();
            }
        }
    }

    /**
     * A TRAIN in the player's lane always ends the run; a BARRIER needs jumpY of at least 22,
     * reached on the third step of a jump.
     */
    private boolean avoids(ObstacleType type) {
        switch (type) {
            case TRAIN:
                return false;
            case BARRIER:
                return this.jumpY >= 22.0;
            case SIGN:
                return this.slideTicks > 0;
            default:
                return false;
        }
    }

    /**
     * Every row leaves safeLane free of obstacles. Mode 0 places one obstacle of random type in
     * lane (safeLane + 1) % 3, modes 1 to 3 fill both other lanes with trains, signs or barriers,
     * and mode 4 fills both with random types; for example safeLane 2 and mode 0 puts one obstacle
     * only in lane 0.
     */
    private void spawnPattern() {
        int safeLane = this.random.nextInt(3);
        int mode = this.random.nextInt(5);
        for (int trackLane = 0; trackLane < 3; ++trackLane) {
            if (trackLane == safeLane) continue;
            if (mode == 0 && trackLane != (safeLane + 1) % 3) continue;
            ObstacleType type = mode == 1 ? ObstacleType.TRAIN : (mode == 2 ? ObstacleType.SIGN : (mode == 3 ? ObstacleType.BARRIER : ObstacleType.values()[this.random.nextInt(ObstacleType.values().length)]));
            this.obstacles.add(new Obstacle(trackLane, SPAWN_DISTANCE + this.random.nextInt(5), type));
        }
        // Coins follow the safe lane except in mode 4, where any lane may be chosen, including a
        // blocked one.
        int coinLane = mode == 4 ? this.random.nextInt(3) : safeLane;
        for (int coinIndex = 0; coinIndex < 5; ++coinIndex) {
            // Five coins 7 apart from 128 to 156, with the middle one raised to 25 so it needs a
            // jump.
            this.coins.add(new Coin(coinLane, 128.0 + coinIndex * 7.0, coinIndex == 2 ? 25.0 : 0.0));
        }
    }

    private void moveLane(int delta) {
        // Clamped to 0..2, so moving left from lane 0 leaves the lane unchanged.
        if (!this.gameOver) this.lane = Math.max(0, Math.min(2, this.lane + delta));
    }

    private void jump() {
        // Only from the ground and not mid-slide, so a jump cannot be chained in the air.
        if (!this.gameOver && this.jumpY <= 0.001 && this.slideTicks <= 0) this.jumpVelocity = 10.8;
    }

    private void slide() {
        // Allowed when at or below 3 above the ground; a slide lasts 14 steps.
        if (!this.gameOver && this.jumpY <= 3.0) this.slideTicks = 14;
    }

    /**
     * Writes and saves the config only when the run beats the stored best for this game's id.
     */
    private void finishGame() {
        this.gameOver = true;
        FilterConfig config = ConfigStore.get();
        if (this.score > config.arcadeHighScore(SCORE_ID)) {
            config.setArcadeHighScore(SCORE_ID, this.score);
            ConfigStore.save();
        }
    }

    /**
     * Each handled key returns true and unhandled keys go to the superclass; R resets both mid-run
     * and after game over.
     */
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.func_231175_as__();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_R) {
            this.resetGame();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) {
            this.moveLane(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
            this.moveLane(1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W || keyCode == GLFW.GLFW_KEY_SPACE) {
            this.jump();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) {
            this.slide();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * Left button jumps and right button slides, the same actions as the keys.
     */
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            this.jump();
            return true;
        }
        if (button == 1) {
            this.slide();
            return true;
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    /**
     * The panel is centred and clamped to 320 to 760 by 210 to 390 pixels, and the road spans from
     * 64 below its top to 42 above its bottom. Coins, then obstacles, then the player are drawn,
     * so the player stays on top.
     */
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        MenuTheme.drawBackdrop(stack, this.field_230708_k_, this.field_230709_l_);
        int panelWidth = Math.min(760, Math.max(320, this.field_230708_k_ - 34));
        int panelHeight = Math.min(390, Math.max(210, this.field_230709_l_ - 42));
        int left = (this.field_230708_k_ - panelWidth) / 2;
        int top = (this.field_230709_l_ - panelHeight) / 2;
        int right = left + panelWidth;
        int bottom = top + panelHeight;
        int roadTop = top + 64;
        int roadBottom = bottom - 42;

        MenuTheme.drawPanel(stack, left, top, right, bottom);
        AbstractGui.func_238467_a_(stack, left + 8, top + 34, right - 8, roadBottom, -15656918);
        this.drawTunnel(stack, left + 8, right - 8, roadTop, roadBottom);
        this.drawRails(stack, left + 8, right - 8, roadTop, roadBottom);

        for (Coin coin : this.coins) {
            this.drawCoin(stack, left, panelWidth, roadTop, roadBottom, coin);
        }
        for (Obstacle obstacle : this.obstacles) {
            this.drawObstacle(stack, left, panelWidth, roadTop, roadBottom, obstacle);
        }
        this.drawPlayer(stack, left, panelWidth, roadBottom);

        this.field_230712_o_.func_238405_a_(stack, "METRO SURF", left + 14, top + 12, -4956929);
        // Best is shown as the larger of the live score and the stored one, so it rises during a
        // record run before finishGame saves it.
        String hud = "\u0421\u0447\u0451\u0442: " + this.score + "   \u041c\u043e\u043d\u0435\u0442\u044b: " + this.coinsCollected + "   \u0420\u0435\u043a\u043e\u0440\u0434: " + Math.max(this.score, ConfigStore.get().arcadeHighScore(SCORE_ID));
        // Subtracting the text width right-aligns the HUD 14 pixels inside the panel.
        this.field_230712_o_.func_238405_a_(stack, hud, right - 14 - this.field_230712_o_.func_78256_a(hud), top + 12, -724481);
        String controls = "A/D \u2014 \u043b\u0438\u043d\u0438\u044f   Space/W \u2014 \u043f\u0440\u044b\u0436\u043e\u043a   S \u2014 \u043f\u043e\u0434\u043a\u0430\u0442   R \u2014 \u0437\u0430\u043d\u043e\u0432\u043e";
        func_238471_a_(stack, this.field_230712_o_, controls, this.field_230708_k_ / 2, bottom - 21, -5659211);

        if (this.gameOver) {
            int boxWidth = 236;
            int boxHeight = 76;
            int centerX = this.field_230708_k_ / 2;
            int centerY = top + panelHeight / 2;
            AbstractGui.func_238467_a_(stack, centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, -317581532);
            func_238471_a_(stack, this.field_230712_o_, "\u0417\u0410\u0411\u0415\u0413 \u041e\u041a\u041e\u041d\u0427\u0415\u041d", centerX, centerY - 18, -41868);
            func_238471_a_(stack, this.field_230712_o_, "\u0421\u0447\u0451\u0442: " + this.score, centerX, centerY, -724481);
            func_238471_a_(stack, this.field_230712_o_, "R \u2014 \u043d\u043e\u0432\u044b\u0439 \u0437\u0430\u0431\u0435\u0433", centerX, centerY + 17, -5659211);
        }

        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    /**
     * Draws 12 alternating stripes spaced at least 8 pixels apart, widening from a half-width of
     * 30 as they go down to suggest depth.
     */
    private void drawTunnel(MatrixStack stack, int left, int right, int top, int bottom) {
        int centerX = (left + right) / 2;
        for (int row = 0; row < 12; ++row) {
            int y = top + row * Math.max(8, (bottom - top) / 11);
            int halfWidth = 30 + row * (right - left - 70) / 23;
            int color = row % 2 == 0 ? -14340535 : -14998726;
            AbstractGui.func_238467_a_(stack, centerX - halfWidth, y, centerX + halfWidth, y + 2, color);
        }
        AbstractGui.func_238467_a_(stack, left, top, left + 5, bottom, -4956929);
        AbstractGui.func_238467_a_(stack, right - 5, top, right, bottom, -11150849);
    }

    /**
     * The three rails start 9 pixels apart near the centre and fan out to two thirds of the
     * half-width at the bottom.
     */
    private void drawRails(MatrixStack stack, int left, int right, int top, int bottom) {
        int centerX = (left + right) / 2;
        int half = (right - left) / 2 - 22;
        for (int rail = -1; rail <= 1; ++rail) {
            this.drawPerspectiveLine(stack, centerX + rail * 9, top, centerX + rail * half * 2 / 3, bottom, rail == 0 ? -13353639 : -10129010);
        }
    }

    /**
     * Approximates a sloped line with rectangles every 3 pixels down, each 4 tall and spanning
     * from this step's x to the next step's x so the line has no gaps.
     */
    private void drawPerspectiveLine(MatrixStack stack, int startX, int top, int endX, int bottom, int color) {
        int length = Math.max(1, bottom - top);
        for (int y = 0; y < length; y += 3) {
            double progress = (double)y / length;
            int x = (int)Math.round(startX + (endX - startX) * progress);
            int nextX = (int)Math.round(startX + (endX - startX) * Math.min(1.0, progress + 3.0 / length));
            AbstractGui.func_238467_a_(stack, Math.min(x, nextX), top + y, Math.max(x, nextX) + 2, Math.min(bottom, top + y + 4), color);
        }
    }

    /**
     * Sizes scale with the projection, and the Math.max minimums keep distant objects visible.
     */
    private void drawObstacle(MatrixStack stack, int left, int panelWidth, int roadTop, int roadBottom, Obstacle obstacle) {
        Projection projection = this.project(left, panelWidth, roadTop, roadBottom, obstacle.lane, obstacle.distance);
        if (!projection.visible) return;
        int width = Math.max(4, (int)Math.round(48.0 * projection.scale));
        int height;
        int color;
        switch (obstacle.type) {
            case TRAIN:
                height = Math.max(10, (int)Math.round(124.0 * projection.scale));
                color = -41868;
                break;
            case BARRIER:
                height = Math.max(4, (int)Math.round(36.0 * projection.scale));
                color = -11172;
                break;
            default:
                height = Math.max(8, (int)Math.round(88.0 * projection.scale));
                color = -11150849;
                break;
        }
        int xPos = projection.x - width / 2;
        int yPos = projection.y - height;
        // A sign is two posts and a top bar with an open gap beneath, matching that it is passed
        // by sliding.
        if (obstacle.type == ObstacleType.SIGN) {
            int postWidth = Math.max(2, width / 7);
            int bar = Math.max(3, height / 4);
            AbstractGui.func_238467_a_(stack, xPos, yPos, xPos + postWidth, projection.y, color);
            AbstractGui.func_238467_a_(stack, xPos + width - postWidth, yPos, xPos + width, projection.y, color);
            AbstractGui.func_238467_a_(stack, xPos, yPos, xPos + width, yPos + bar, color);
        } else {
            AbstractGui.func_238467_a_(stack, xPos, yPos, xPos + width, projection.y, color);
            AbstractGui.func_238467_a_(stack, xPos + 2, yPos + 2, xPos + width - 2, yPos + Math.max(3, height / 7), 0x66FFFFFF);
        }
    }

    private void drawCoin(MatrixStack stack, int left, int panelWidth, int roadTop, int roadBottom, Coin coin) {
        Projection projection = this.project(left, panelWidth, roadTop, roadBottom, coin.lane, coin.distance);
        if (!projection.visible) return;
        int size = Math.max(2, (int)Math.round(12.0 * projection.scale));
        // Coin height is scaled too, so the raised coin rises above the track as it approaches.
        int yOffset = (int)Math.round(coin.height * projection.scale);
        int x = projection.x;
        int y = projection.y - yOffset;
        AbstractGui.func_238467_a_(stack, x - size / 2, y - size, x + size / 2 + 1, y, -11172);
        if (size > 5) AbstractGui.func_238467_a_(stack, x - 1, y - size + 2, x + 2, y - 2, -1);
    }

    private void drawPlayer(MatrixStack stack, int left, int panelWidth, int roadBottom) {
        int centerX = left + panelWidth / 2;
        // Lane spacing matches project() at scale 1, the scale objects reach at distance 0 where
        // the player stands.
        int step = (panelWidth - 58) / 3;
        int x = centerX + (int)Math.round((this.visualLane - 1.0) * step);
        int y = roadBottom - (int)Math.round(this.jumpY);
        if (this.slideTicks > 0) {
            AbstractGui.func_238467_a_(stack, x - 18, y - 17, x + 18, y - 4, -11150849);
            AbstractGui.func_238467_a_(stack, x + 8, y - 27, x + 20, y - 14, -11172);
            return;
        }
        int bodyTop = y - 34;
        AbstractGui.func_238467_a_(stack, x - 8, y - 50, x + 9, bodyTop, -11172);
        AbstractGui.func_238467_a_(stack, x - 11, bodyTop, x + 12, y - 13, -11150849);
        AbstractGui.func_238467_a_(stack, x - 15, y - 31, x - 10, y - 10, -4956929);
        AbstractGui.func_238467_a_(stack, x + 11, y - 31, x + 16, y - 10, -4956929);
        AbstractGui.func_238467_a_(stack, x - 9, y - 13, x - 2, y, -41868);
        AbstractGui.func_238467_a_(stack, x + 3, y - 13, x + 10, y, -41868);
    }

    // Maps a lane and track distance to screen space; far objects shrink toward the tunnel's centre.
    private Projection project(int left, int panelWidth, int roadTop, int roadBottom, int lane, double distance) {
        if (distance < -8.0 || distance > 148.0) return Projection.HIDDEN;
        // travelT is 0 at distance 118 or more and 1 at 0 or below; both scale and y follow its
        // square, so distance 59 gives travelT 0.5, scale 0.325 and y a quarter of the way down
        // the road.
        double travelT = Math.max(0.0, Math.min(1.0, 1.0 - Math.max(0.0, distance) / SPAWN_DISTANCE));
        double scale = 0.10 + travelT * travelT * 0.9;
        int x = (int)Math.round(left + panelWidth / 2 + (lane - 1) * ((panelWidth - 58) / 3.0) * scale);
        int y = (int)Math.round(roadTop + (roadBottom - roadTop) * (travelT * travelT));
        return new Projection(x, y, scale, true);
    }

    /**
     * Leaves the game by showing the screen it was opened from.
     */
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(this.parent);
    }

    public boolean func_231177_au__() {
        return false;
    }

    private enum ObstacleType {
        BARRIER,
        SIGN,
        TRAIN;
    }

    /**
     * A scrolling obstacle; distance falls by the current speed each step, and checked marks that
     * its collision test has run.
     */
    private static final class Obstacle {
        private final int lane;
        private double distance;
        private final ObstacleType type;
        private boolean checked;

        private Obstacle(int lane, double distance, ObstacleType type) {
            this.lane = lane;
            this.distance = distance;
            this.type = type;
        }
    }

    /**
     * A scrolling coin whose height is 0 or 25 above the track.
     */
    private static final class Coin {
        private final int lane;
        private double distance;
        private final double height;

        private Coin(int lane, double distance, double height) {
            this.lane = lane;
            this.distance = distance;
            this.height = height;
        }
    }

    private static final class Projection {
        /**
         * Shared instance returned for anything outside the drawable range; callers return early
         * when visible is false.
         */
        private static final Projection HIDDEN = new Projection(0, 0, 0.0, false);
        private final int x;
        private final int y;
        private final double scale;
        private final boolean visible;

        private Projection(int x, int y, double scale, boolean visible) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.visible = visible;
        }
    }
}
