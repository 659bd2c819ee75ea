/*
 * A multi-game arcade screen where one Mode value picks one of fourteen mini-games, and all of
 * them share a single set of mutable fields for positions, timers, score and object lists that
 * resetGame restores together. Each call to func_231023_e_ increments the shared ticks counter and
 * hands off to the mode's tick method. Key and mouse handlers either set held-direction flags or
 * call action methods, and each action method checks the mode and gameOver itself. Game logic runs
 * in a fixed 600x300 logical space, and Area scales it onto the drawn panel and converts clicks
 * back. finishGame latches gameOver and stores the score through ConfigStore when it beats the
 * saved record for the mode's id.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class ArcadeChallengeScreen extends Screen {
	/**
	 * Logical playfield size. Every position, hitbox and speed below is in these units, and Area
	 * scales them to pixels.
	 */
	private static final double GAME_WIDTH = 600.0D;
	private static final double GAME_HEIGHT = 300.0D;
	/**
	 * Four palette entries, indexed by memory pad, color-rush column, brick row modulo 4 and stack
	 * block index modulo 4. chooseColor's re-roll loop needs at least two entries to end.
	 */
	private static final int[] COLORS = {-41868, -11150849, -11172, -11147638};

	private final Screen parent;
	private final Mode mode;
	private final Random random = new Random();
	/**
	 * Primary per-mode objects: falling blocks, pipes, asteroids, coins, cars, or the single blitz
	 * target.
	 */
	private final List<Thing> objects = new ArrayList<Thing>();
	/**
	 * Secondary per-mode objects: shots in ASTEROIDS and bombs in COIN_CATCH.
	 */
	private final List<Thing> secondary = new ArrayList<Thing>();
	/**
	 * Blocks already placed in STACK. Index 0 is the base block added by resetGame.
	 */
	private final List<Thing> placed = new ArrayList<Thing>();
	/**
	 * Pad indices 0 to 3, in the same order the key handler passes to memoryInput: up, down, left,
	 * right.
	 */
	private final List<Integer> memorySequence = new ArrayList<Integer>();
	/**
	 * Six rows by ten columns of bricks, where true means the brick is still standing. hitBrick
	 * and renderPong both use a 56x16 cell grid that starts at logical (20, 30).
	 */
	private final boolean[][] bricks = new boolean[6][10];
	/**
	 * Counts calls to func_231023_e_ since the last reset, including calls made after gameOver.
	 * Spawn rates, speeds and time limits scale from it.
	 */
	private int ticks;
	private int score;
	/**
	 * Points from events (dodged blocks, passed pipes, shot asteroids, passed cars), added to a
	 * time-based base each tick to form score.
	 */
	private int bonusScore;
	private boolean gameOver;
	private boolean leftHeld;
	private boolean rightHeld;
	private double playerX;
	private double playerY;
	/**
	 * Vertical speed of the player in FLAPPY and of the ball in KEEP_UP; positive values move
	 * downward.
	 */
	private double velocityY;
	private double ballX;
	private double ballY;
	private double ballVelocityX;
	private double ballVelocityY;
	/**
	 * Left edge of the 92-unit-wide paddle, clamped to 0..508.
	 */
	private double paddleX;
	/**
	 * Ticks until the next spawn in the falling-object modes; each tick method refills it with a
	 * randomised interval.
	 */
	private int spawnTimer;
	private int stackLevel;
	/**
	 * STACK keeps the top block as stackX/stackWidth and the sliding block as
	 * movingX/movingWidth/movingVelocity; each placement trims the top block to their overlap.
	 */
	private double stackX;
	private double stackWidth;
	private double movingX;
	private double movingWidth;
	private double movingVelocity;
	private boolean reactionReady;
	private int reactionDelay;
	/**
	 * Wall-clock milliseconds at the moment the reaction cue appeared, so the measurement does not
	 * depend on tick timing.
	 */
	private long reactionStarted;
	private boolean memoryShowing;
	/**
	 * Ticks spent in the current playback of memorySequence; renderMemory derives the lit pad from
	 * it.
	 */
	private int memoryShowTick;
	/**
	 * How many entries of memorySequence the player has repeated correctly so far.
	 */
	private int memoryInput;
	/**
	 * Pause in ticks after a completed round; when it reaches zero, tickMemory extends the
	 * sequence.
	 */
	private int memoryNextDelay;
	private int colorTarget;
	/**
	 * Ticks left to press the current target color before the game ends.
	 */
	private int colorTimer;

	/**
	 * A null mode falls back to DODGE for both the title and the mode, so the mode field is never
	 * null.
	 */
	public ArcadeChallengeScreen(Screen parent, Mode mode) {
		super(new StringTextComponent(mode == null ? Mode.DODGE.label : mode.label));
		this.parent = parent;
		this.mode = mode == null ? Mode.DODGE : mode;
		this.resetGame();
	}

	/**
	 * Puts every shared field back to its starting value and re-rolls the random ones, then runs
	 * setup for the current mode only. Because gameOver is cleared, the R key can restart a
	 * finished game. Example: paddleX becomes (600 - 92) / 2 = 254, which centres the paddle.
	 */
	private void resetGame() {
		this.objects.clear();
		this.secondary.clear();
		this.placed.clear();
		this.memorySequence.clear();
		this.ticks = 0;
		this.score = 0;
		this.bonusScore = 0;
		this.gameOver = false;
		this.leftHeld = false;
		this.rightHeld = false;
		this.playerX = GAME_WIDTH / 2.0D;
		this.playerY = GAME_HEIGHT / 2.0D;
		this.velocityY = 0.0D;
		this.ballX = GAME_WIDTH / 2.0D;
		this.ballY = 174.0D;
		this.ballVelocityX = 4.2D;
		this.ballVelocityY = -4.6D;
		this.paddleX = (GAME_WIDTH - 92.0D) / 2.0D;
		this.spawnTimer = 20;
		this.stackLevel = 0;
		this.stackX = 210.0D;
		this.stackWidth = 180.0D;
		this.movingX = 0.0D;
		this.movingWidth = this.stackWidth;
		this.movingVelocity = 5.0D;
		this.reactionReady = false;
		// Delay before the reaction cue, from 36 to 110 ticks.
		this.reactionDelay = 36 + this.random.nextInt(75);
		this.reactionStarted = 0L;
		this.memoryShowing = true;
		this.memoryShowTick = 0;
		this.memoryInput = 0;
		this.memoryNextDelay = 0;
		this.colorTarget = this.random.nextInt(COLORS.length);
		this.colorTimer = 65;
		for (int row = 0; row < this.bricks.length; row++) {
			Arrays.fill(this.bricks[row], true);
		}
		if (this.mode == Mode.MEMORY) {
			this.memorySequence.add(this.random.nextInt(4));
		}
		if (this.mode == Mode.STACK) {
			// STACK starts with a base block 180 wide at x 210, centred at 300.
			this.placed.add(new Thing(this.stackX, GAME_HEIGHT - 22.0D, this.stackWidth, 18.0D));
		}
		if (this.mode == Mode.TARGET_BLITZ) {
			this.spawnTarget();
		}
		// KEEP_UP overrides the generic ball start so the ball begins high at y 72 with no
		// vertical speed.
		if (this.mode == Mode.KEEP_UP) {
			this.ballX = GAME_WIDTH / 2.0D;
			this.ballY = 72.0D;
			this.velocityY = 0.0D;
		}
	}

	/**
	 * Advances the game by one step. ticks is incremented before the gameOver check, so counters
	 * keep running on the end screen while game state stays frozen. The switch names every Mode
	 * constant, so each mode gets exactly one tick method.
	 */
	@Override
	public void func_231023_e_() {
		++this.ticks;
		if (this.gameOver) {
			return;
		}
		switch (this.mode) {
			case DODGE -> this.tickDodge();
			case FLAPPY -> this.tickFlappy();
			case PONG -> this.tickPong(false);
			case BREAKOUT -> this.tickPong(true);
			case STACK -> this.tickStack();
			case REACTION -> this.tickReaction();
			case MEMORY -> this.tickMemory();
			case ASTEROIDS -> this.tickAsteroids();
			case COLOR_RUSH -> this.tickColorRush();
			case COIN_CATCH -> this.tickCoinCatch();
			case LANE_RACER -> this.tickLaneRacer();
			case TARGET_BLITZ -> this.tickTargetBlitz();
			case KEEP_UP -> this.tickKeepUp();
			case SPACE_MASH -> this.tickSpaceMash();
		}
	}

	/**
	 * Score is half the elapsed ticks plus 15 for each block that falls off the bottom. Fall speed
	 * is 3.4 + min(6, ticks/500), so it stops growing at 9.4 from tick 3000. The spawn interval is
	 * max(5, 18 - ticks/500) plus 0..11 extra ticks; at tick 1000 that gives 16 to 27 ticks. The
	 * player box is 28x24, with its top at y 264, matching renderDodge.
	 */
	private void tickDodge() {
		this.moveHorizontal(7.2D, 24.0D);
		this.score = (this.ticks / 2) + this.bonusScore;
		--this.spawnTimer;
		if (this.spawnTimer <= 0) {
			double size = 16.0D + this.random.nextInt(25);
			this.objects.add(new Thing(this.random.nextDouble() * (GAME_WIDTH - size), -size, size, size, 0.0D, 3.4D + Math.min(6.0D, this.ticks / 500.0D)));
			this.spawnTimer = Math.max(5, 18 - this.ticks / 500) + this.random.nextInt(12);
		}
		var iterator = this.objects.iterator();
		while (iterator.hasNext()) {
			Thing object = iterator.next();
			object.y += object.vy;
			if (intersects(this.playerX - 14.0D, GAME_HEIGHT - 36.0D, 28.0D, 24.0D, object)) {
				this.finishGame();
				// Stops right away so no later object moves or scores after the hit.
				return;
			}
			if (object.y > GAME_HEIGHT + 10.0D) {
				iterator.remove();
				this.bonusScore += 15;
				this.score = (this.ticks / 2) + this.bonusScore;
			}
		}
	}

	/**
	 * The bird is moved before gravity is added, so a flap's -8.4 applies in full on the next
	 * step. Pipes spawn every 42 ticks at x 630. Their Thing y is the gap centre and h is the gap
	 * height of 98. Scroll speed is 4.2 + min(2.4, ticks/1200).
	 */
	private void tickFlappy() {
		this.playerY += this.velocityY;
		this.velocityY += 0.58D;
		this.score = (this.ticks / 3) + this.bonusScore;
		--this.spawnTimer;
		if (this.spawnTimer <= 0) {
			double gapCenter = 88.0D + this.random.nextDouble() * 126.0D;
			this.objects.add(new Thing(GAME_WIDTH + 30.0D, gapCenter, 52.0D, 98.0D));
			this.spawnTimer = 42;
		}
		var iterator = this.objects.iterator();
		while (iterator.hasNext()) {
			Thing object = iterator.next();
			object.x -= 4.2D + Math.min(2.4D, this.ticks / 1200.0D);
			// checked makes each pipe award 100 only once, when its right edge passes x 105, the
			// centre of the bird's 93..117 span.
			if (!object.checked && object.x + object.w < 105.0D) {
				object.checked = true;
				this.bonusScore += 100;
				this.score = (this.ticks / 3) + this.bonusScore;
			}
			// A hit needs horizontal overlap with the bird's 93..117 span and the bird's 20-unit
			// box poking out of the gap. Example: with gap centre 150 the gap is 101..199, so a
			// bird at playerY 95 has its top at 85, which is above 101, and the game ends.
			if (object.x < -object.w) {
				iterator.remove();
			} else if (117.0D > object.x && 93.0D < object.x + object.w
					&& (this.playerY - 10.0D < object.y - object.h * 0.5D || this.playerY + 10.0D > object.y + object.h * 0.5D)) {
				this.finishGame();
				return;
			}
		}
		// Leaving the band 8..292 ends the game even without touching a pipe.
		if (this.playerY < 8.0D || this.playerY > GAME_HEIGHT - 8.0D) {
			this.finishGame();
		}
	}

	/**
	 * Shared by PONG and BREAKOUT. The paddle moves 8 units per tick while a direction is held.
	 * The ball reflects off the side walls and ceiling, and is clamped back inside so it cannot
	 * stick beyond a wall.
	 */
	private void tickPong(boolean breakout) {
		if (this.leftHeld) {
			this.paddleX -= 8.0D;
		}
		if (this.rightHeld) {
			this.paddleX += 8.0D;
		}
		this.paddleX = Math.max(0.0D, Math.min(GAME_WIDTH - 92.0D, this.paddleX));
		this.ballX += this.ballVelocityX;
		this.ballY += this.ballVelocityY;
		if (this.ballX <= 6.0D || this.ballX >= GAME_WIDTH - 6.0D) {
			this.ballX = Math.max(6.0D, Math.min(GAME_WIDTH - 6.0D, this.ballX));
			this.ballVelocityX = -this.ballVelocityX;
		}
		if (this.ballY <= 6.0D) {
			this.ballY = 6.0D;
			this.ballVelocityY = Math.abs(this.ballVelocityY);
		}
		// The paddle catch zone is y 264..282 and x from paddleX-5 to paddleX+97, and it only
		// counts while the ball is falling, so one contact cannot bounce twice. Each catch speeds
		// vy up by 1.5% and steers vx by the offset from the paddle centre divided by 70. Example:
		// a hit at the paddle's right edge (+46) adds about 0.66 to vx.
		if (this.ballY >= GAME_HEIGHT - 36.0D && this.ballY <= GAME_HEIGHT - 18.0D && this.ballX >= this.paddleX - 5.0D && this.ballX <= this.paddleX + 97.0D && this.ballVelocityY > 0.0D) {
			this.ballY = GAME_HEIGHT - 37.0D;
			this.ballVelocityY = -Math.abs(this.ballVelocityY) * 1.015D;
			this.ballVelocityX += (this.ballX - (this.paddleX + 46.0D)) / 70.0D;
			this.score += breakout ? 10 : 50;
		}
		if (breakout) {
			this.hitBrick();
		} else if (this.ticks % 300 == 0) {
			this.ballVelocityX *= 1.06D;
			this.ballVelocityY *= 1.06D;
		}
		// The round is lost once the ball centre drops below y 308.
		if (this.ballY > GAME_HEIGHT + 8.0D) {
			this.finishGame();
		}
	}

	/**
	 * Only a ball centre inside the brick band y 30..126 (6 rows of 16) can hit. Example: ball at
	 * (300, 50) gives col (280/56) = 5 and row (20/16) = 1. At x 590 the column is 10, which is
	 * out of range, so nothing happens. A hit only reverses vy. Clearing the last brick refills
	 * the wall, speeds the ball up 12% and adds 500.
	 */
	private void hitBrick() {
		if (this.ballY < 30.0D || this.ballY >= 126.0D) {
			return;
		}
		int col = (int) ((this.ballX - 20.0D) / 56.0D);
		int row = (int) ((this.ballY - 30.0D) / 16.0D);
		if (row < 0 || row >= this.bricks.length || col < 0 || col >= this.bricks[row].length || !this.bricks[row][col]) {
			return;
		}
		this.bricks[row][col] = false;
		this.ballVelocityY = -this.ballVelocityY;
		this.score += 75;
		boolean any = false;
		for (var line : this.bricks) {
			for (boolean brick : line) {
				any |= brick;
			}
		}
		if (!any) {
			for (var line : this.bricks) {
				Arrays.fill(line, true);
			}
			this.ballVelocityX *= 1.12D;
			this.ballVelocityY *= 1.12D;
			this.score += 500;
		}
	}

	/**
	 * Slides the loose block back and forth, clamping it inside 0..600-movingWidth and flipping
	 * its direction at either edge.
	 */
	private void tickStack() {
		this.movingX += this.movingVelocity;
		if (this.movingX <= 0.0D || this.movingX + this.movingWidth >= GAME_WIDTH) {
			this.movingX = Math.max(0.0D, Math.min(GAME_WIDTH - this.movingWidth, this.movingX));
			this.movingVelocity = -this.movingVelocity;
		}
	}

	/**
	 * The new top is the overlap of the sliding block and the current top. Example: top 210..390
	 * and sliding 250..430 give overlapLeft 250 and overlap 140. An overlap of 2 or less,
	 * including a negative one for a complete miss, ends the game.
	 */
	private void placeStackBlock() {
		if (this.mode != Mode.STACK || this.gameOver) {
			return;
		}
		double overlapLeft = Math.max(this.stackX, this.movingX);
		double overlap = Math.min(this.stackX + this.stackWidth, this.movingX + this.movingWidth) - overlapLeft;
		if (overlap <= 2.0D) {
			this.finishGame();
			return;
		}
		++this.stackLevel;
		this.stackX = overlapLeft;
		this.stackWidth = overlap;
		this.placed.add(new Thing(this.stackX, GAME_HEIGHT - 22.0D - this.stackLevel * 19.0D, this.stackWidth, 18.0D));
		this.movingWidth = this.stackWidth;
		// Speed is min(12, 5 + 0.42 per level), so level 1 gives 5.42. The sign is the reverse of
		// the previous direction, and the next block enters from the side it moves away from.
		this.movingVelocity = Math.copySign(Math.min(12.0D, 5.0D + this.stackLevel * 0.42D), -this.movingVelocity);
		this.movingX = this.movingVelocity > 0.0D ? 0.0D : GAME_WIDTH - this.movingWidth;
		// Example: level 1 with width 140 scores 100 + 140 = 240.
		this.score = this.stackLevel * 100 + (int) Math.round(this.stackWidth);
	}

	/**
	 * Shows the cue once ticks reach the random delay and starts the wall-clock measurement at
	 * that moment.
	 */
	private void tickReaction() {
		if (!this.reactionReady && this.ticks >= this.reactionDelay) {
			this.reactionReady = true;
			this.reactionStarted = System.currentTimeMillis();
		}
	}

	/**
	 * Pressing before the cue scores 0 and ends the game. Otherwise score is 10000 - 10 per
	 * elapsed millisecond. Example: 250 ms gives 7500, and 1000 ms or more gives 1. A positive
	 * score selects the measured-result heading in func_230430_a_.
	 */
	private void react() {
		if (this.mode != Mode.REACTION || this.gameOver) {
			return;
		}
		if (!this.reactionReady) {
			this.score = 0;
			this.finishGame();
			return;
		}
		long elapsed = Math.max(1L, System.currentTimeMillis() - this.reactionStarted);
		this.score = Math.max(1, 10000 - (int) Math.min(9999L, elapsed * 10L));
		this.finishGame();
	}

	/**
	 * Moves through three phases: the pause after a completed round counts down and then appends a
	 * random pad and restarts playback; playback runs size*14 + 8 ticks and then opens input.
	 * Example: a 3-step sequence plays for 50 ticks.
	 */
	private void tickMemory() {
		if (this.memoryNextDelay > 0) {
			--this.memoryNextDelay;
			if (this.memoryNextDelay == 0) {
				this.memorySequence.add(this.random.nextInt(4));
				this.memoryShowing = true;
				this.memoryShowTick = 0;
				this.memoryInput = 0;
			}
			return;
		}
		if (this.memoryShowing) {
			++this.memoryShowTick;
			if (this.memoryShowTick >= this.memorySequence.size() * 14 + 8) {
				this.memoryShowing = false;
				this.memoryInput = 0;
			}
		}
	}

	/**
	 * Ignores input outside MEMORY, during playback and during the pause. A correct pad advances
	 * memoryInput. Finishing the whole sequence sets score to 125 per step and starts a 20-tick
	 * pause. Any wrong pad ends the game.
	 */
	private void memoryInput(int value) {
		if (this.mode != Mode.MEMORY || this.gameOver || this.memoryShowing || this.memoryNextDelay > 0) {
			return;
		}
		if (this.memoryInput < this.memorySequence.size() && this.memorySequence.get(this.memoryInput) == value) {
			++this.memoryInput;
			if (this.memoryInput >= this.memorySequence.size()) {
				this.score = this.memorySequence.size() * 125;
				this.memoryNextDelay = 20;
			}
		} else {
			this.finishGame();
		}
	}

	/**
	 * Asteroids spawn 18..41 wide, with drift vx in -1..1 and fall speed 2.4..5.6. The spawn
	 * interval is max(7, 20 - ticks/600) plus 0..13 ticks. Shots rise 10 per tick and are dropped
	 * above y -10.
	 */
	private void tickAsteroids() {
		this.moveHorizontal(7.0D, 24.0D);
		this.score = (this.ticks / 2) + this.bonusScore;
		--this.spawnTimer;
		if (this.spawnTimer <= 0) {
			double size = 18.0D + this.random.nextInt(24);
			this.objects.add(new Thing(this.random.nextDouble() * (GAME_WIDTH - size), -size, size, size, this.random.nextDouble() * 2.0D - 1.0D, 2.4D + this.random.nextDouble() * 3.2D));
			this.spawnTimer = Math.max(7, 20 - this.ticks / 600) + this.random.nextInt(14);
		}
		var shots = this.secondary.iterator();
		while (shots.hasNext()) {
			Thing shot = shots.next();
			shot.y -= 10.0D;
			if (shot.y < -10.0D) {
				shots.remove();
			}
		}
		var asteroids = this.objects.iterator();
		while (asteroids.hasNext()) {
			Thing asteroid = asteroids.next();
			asteroid.x += asteroid.vx;
			asteroid.y += asteroid.vy;
			// Hitting a side wall reverses only the horizontal drift; position is not clamped.
			if (asteroid.x < 0.0D || asteroid.x + asteroid.w > GAME_WIDTH) {
				asteroid.vx = -asteroid.vx;
			}
			boolean hit = false;
			// The first overlapping shot is used up together with the asteroid, so one shot
			// destroys at most one asteroid.
			for (var iterator = this.secondary.iterator(); iterator.hasNext();) {
				Thing shot = iterator.next();
				if (!intersects(shot.x, shot.y, shot.w, shot.h, asteroid)) {
					continue;
				}
				iterator.remove();
				hit = true;
				break;
			}
			if (hit) {
				asteroids.remove();
				this.bonusScore += 100;
				this.score = (this.ticks / 2) + this.bonusScore;
			} else if (intersects(this.playerX - 15.0D, GAME_HEIGHT - 37.0D, 30.0D, 27.0D, asteroid)) {
				this.finishGame();
				return;
			} else if (asteroid.y > GAME_HEIGHT + 20.0D) {
				asteroids.remove();
			}
		}
	}

	/**
	 * Since shots are appended, the last one is the newest. A new shot starts at y 255 and is only
	 * allowed once the newest has climbed above 245, which takes two tick steps at 10 per tick.
	 * Space reaches this method for every mode not matched earlier, and the mode check keeps it to
	 * ASTEROIDS.
	 */
	private void shoot() {
		if (this.mode != Mode.ASTEROIDS || this.gameOver) {
			return;
		}
		if (this.secondary.isEmpty() || this.secondary.get(this.secondary.size() - 1).y < GAME_HEIGHT - 55.0D) {
			this.secondary.add(new Thing(this.playerX - 2.0D, GAME_HEIGHT - 45.0D, 4.0D, 12.0D));
		}
	}

	/**
	 * Runs out the per-color countdown, which starts at 65; reaching zero ends the game.
	 */
	private void tickColorRush() {
		--this.colorTimer;
		if (this.colorTimer <= 0) {
			this.finishGame();
		}
	}

	/**
	 * The right color adds 100, re-rolls the target until it differs from the previous one, and
	 * resets the timer to max(14, 64 - score/140). Example: at score 1400 the timer becomes 54,
	 * and it reaches the floor of 14 at score 7000. The wrong color ends the game.
	 */
	private void chooseColor(int index) {
		if (this.mode != Mode.COLOR_RUSH || this.gameOver) {
			return;
		}
		if (index == this.colorTarget) {
			this.score += 100;
			int previous = this.colorTarget;
			do {
				this.colorTarget = this.random.nextInt(COLORS.length);
			} while (this.colorTarget == previous);
			this.colorTimer = Math.max(14, 64 - this.score / 140);
		} else {
			this.finishGame();
		}
	}

	/**
	 * Only coins score here, 100 each, and missed coins just disappear. From tick 91 on, each
	 * spawn has a 1-in-4 chance to also drop a 20x20 bomb, and touching a bomb ends the game.
	 * Coins and bombs both use the 62x22 catch box with its top at y 266.
	 */
	private void tickCoinCatch() {
		this.moveHorizontal(8.0D, 30.0D);
		--this.spawnTimer;
		if (this.spawnTimer <= 0) {
			double size = 13.0D + this.random.nextInt(7);
			this.objects.add(new Thing(12.0D + this.random.nextDouble() * (GAME_WIDTH - 24.0D), -size, size, size, 0.0D, 3.0D + Math.min(4.0D, this.ticks / 450.0D)));
			if (this.ticks > 90 && this.random.nextInt(4) == 0) {
				this.secondary.add(new Thing(12.0D + this.random.nextDouble() * (GAME_WIDTH - 24.0D), -20.0D, 20.0D, 20.0D, 0.0D, 3.2D + Math.min(4.5D, this.ticks / 420.0D)));
			}
			this.spawnTimer = Math.max(7, 18 - this.ticks / 500) + this.random.nextInt(9);
		}
		var coins = this.objects.iterator();
		while (coins.hasNext()) {
			Thing coin = coins.next();
			coin.y += coin.vy;
			if (intersects(this.playerX - 31.0D, GAME_HEIGHT - 34.0D, 62.0D, 22.0D, coin)) {
				coins.remove();
				this.score += 100;
			} else if (coin.y > GAME_HEIGHT + 8.0D) {
				coins.remove();
			}
		}
		var bombs = this.secondary.iterator();
		while (bombs.hasNext()) {
			Thing bomb = bombs.next();
			bomb.y += bomb.vy;
			if (intersects(this.playerX - 31.0D, GAME_HEIGHT - 34.0D, 62.0D, 22.0D, bomb)) {
				this.finishGame();
				return;
			} else if (bomb.y > GAME_HEIGHT + 8.0D) {
				bombs.remove();
			}
		}
	}

	/**
	 * Score is ticks survived plus 75 per car that leaves the bottom. A passed car's bonus shows
	 * in score from the next call. Cars spawn with left edges 76, 276 or 476, so 48-wide cars
	 * centre on x 100, 300 and 500 between the dashed lines at 200 and 400.
	 */
	private void tickLaneRacer() {
		this.moveHorizontal(9.2D, 28.0D);
		this.score = this.ticks + this.bonusScore;
		--this.spawnTimer;
		if (this.spawnTimer <= 0) {
			double laneX = 76.0D + this.random.nextInt(3) * 200.0D;
			this.objects.add(new Thing(laneX, -42.0D, 48.0D, 42.0D, 0.0D, 4.4D + Math.min(6.0D, this.ticks / 360.0D)));
			this.spawnTimer = Math.max(10, 28 - this.ticks / 350) + this.random.nextInt(12);
		}
		var iterator = this.objects.iterator();
		while (iterator.hasNext()) {
			Thing car = iterator.next();
			car.y += car.vy;
			if (intersects(this.playerX - 20.0D, GAME_HEIGHT - 50.0D, 40.0D, 42.0D, car)) {
				this.finishGame();
				return;
			} else if (car.y > GAME_HEIGHT + 10.0D) {
				iterator.remove();
				this.bonusScore += 75;
			}
		}
	}

	/**
	 * Fixed length of 600 ticks; renderTargetBlitz shows it as (600 - ticks + 19) / 20, which is
	 * 30 at the start.
	 */
	private void tickTargetBlitz() {
		if (this.ticks >= 600) {
			this.finishGame();
		}
	}

	/**
	 * Clearing first keeps exactly one target. The size shrinks from 52 by score/140 down to 22.
	 * Example: score 1400 gives 42, and 4200 gives the minimum. The position keeps a 12-unit side
	 * margin and an 18-unit top and bottom margin.
	 */
	private void spawnTarget() {
		this.objects.clear();
		double size = Math.max(22.0D, 52.0D - this.score / 140.0D);
		this.objects.add(new Thing(12.0D + this.random.nextDouble() * (GAME_WIDTH - size - 24.0D), 18.0D + this.random.nextDouble() * (GAME_HEIGHT - size - 36.0D), size, size));
	}

	/**
	 * Takes logical coordinates already converted by Area. A hit scores 100 plus 40 - ticks%40, a
	 * bonus of 1..40; at tick 85 that is 100 + 35 = 135. A miss costs 25, and score never goes
	 * below 0.
	 */
	private void hitTarget(double mouseX, double mouseY) {
		if (this.mode != Mode.TARGET_BLITZ || this.gameOver || this.objects.isEmpty()) {
			return;
		}
		Thing target = this.objects.get(0);
		if (mouseX >= target.x && mouseX <= target.x + target.w && mouseY >= target.y && mouseY <= target.y + target.h) {
			this.score += 100 + Math.max(0, 40 - this.ticks % 40);
			this.spawnTarget();
		} else {
			this.score = Math.max(0, this.score - 25);
		}
	}

	/**
	 * The ball's x is scripted, not player-driven: a sine with a period of about 113 ticks whose
	 * amplitude grows by ticks/4 up to 180 at tick 720. Vertically it falls under gravity 0.58. At
	 * the ceiling it bounces with 65% of its speed. Dropping below y 292 ends the game, and score
	 * is ticks survived.
	 */
	private void tickKeepUp() {
		this.ballX = GAME_WIDTH / 2.0D + Math.sin(this.ticks / 18.0D) * Math.min(180.0D, this.ticks / 4.0D);
		this.ballY += this.velocityY;
		this.velocityY += 0.58D;
		this.score = this.ticks;
		if (this.ballY < 12.0D) {
			this.ballY = 12.0D;
			this.velocityY = Math.abs(this.velocityY) * 0.65D;
		}
		if (this.ballY > GAME_HEIGHT - 8.0D) {
			this.finishGame();
		}
	}

	private void keepUp() {
		if (this.mode == Mode.KEEP_UP && !this.gameOver) {
			// Sets the upward speed outright, so repeated presses do not add up.
			this.velocityY = -8.1D;
		}
	}

	private void tickSpaceMash() {
		if (this.ticks >= 300) {
			this.finishGame();
		}
	}

	/**
	 * Each press adds 10. renderSpaceMash shows score/10 as the press count, and its bar is full
	 * at 100 presses.
	 */
	private void mash() {
		if (this.mode == Mode.SPACE_MASH && !this.gameOver) {
			this.score += 10;
		}
	}

	private void flap() {
		if (this.mode == Mode.FLAPPY && !this.gameOver) {
			this.velocityY = -8.4D;
		}
	}

	/**
	 * limit keeps the player's centre at least limit units from either side. Holding both
	 * directions cancels out.
	 */
	private void moveHorizontal(double speed, double limit) {
		if (this.leftHeld) {
			this.playerX -= speed;
		}
		if (this.rightHeld) {
			this.playerX += speed;
		}
		this.playerX = Math.max(limit, Math.min(GAME_WIDTH - limit, this.playerX));
	}

	/**
	 * The gameOver guard makes this run once per round, so the record is compared and saved at
	 * most once. The config is saved only when the score beats the stored value for this mode's
	 * id.
	 */
	private void finishGame() {
		if (this.gameOver) {
			return;
		}
		this.gameOver = true;
		FilterConfig config = ConfigStore.get();
		if (this.score > config.arcadeHighScore(this.mode.id)) {
			config.setArcadeHighScore(this.mode.id, this.score);
			ConfigStore.save();
		}
	}

	/**
	 * R restarts in any mode, even mid-round. Arrow and WASD keys both set the held flags and feed
	 * memoryInput, which returns at once outside MEMORY. Up also calls flap, which checks for
	 * FLAPPY itself. GLFW numbers keys 1 to 4 consecutively, so subtracting GLFW_KEY_1 gives color
	 * index 0..3. Unmatched keys go to super.
	 */
	@Override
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
			this.leftHeld = true;
			this.memoryInput(2);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
			this.rightHeld = true;
			this.memoryInput(3);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) {
			this.memoryInput(0);
			this.flap();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) {
			this.memoryInput(1);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_SPACE) {
			if (this.mode == Mode.STACK) {
				this.placeStackBlock();
			} else if (this.mode == Mode.REACTION) {
				this.react();
			} else if (this.mode == Mode.FLAPPY) {
				this.flap();
			} else if (this.mode == Mode.KEEP_UP) {
				this.keepUp();
			} else if (this.mode == Mode.SPACE_MASH) {
				this.mash();
			} else {
				this.shoot();
			}
			return true;
		}
		if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_4) {
			this.chooseColor(keyCode - GLFW.GLFW_KEY_1);
			return true;
		}
		return super.func_231046_a_(keyCode, scanCode, modifiers);
	}

	/**
	 * Releasing a direction clears its held flag; tick methods read these flags to move the player
	 * or paddle.
	 */
	@Override
	public boolean func_223281_a_(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) {
			this.leftHeld = false;
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
			this.rightHeld = false;
			return true;
		}
		return super.func_223281_a_(keyCode, scanCode, modifiers);
	}

	/**
	 * Only the left button triggers game actions. TARGET_BLITZ converts the click into logical
	 * units with the same Area used for drawing. COLOR_RUSH splits the inner panel width into four
	 * columns. Example: with field_230708_k_ at 800, width 760, left 28 and columns of 186 give
	 * index 2 for a click at x 400. Clicks outside the columns fall through to super.
	 */
	@Override
	public boolean func_231044_a_(double mouseX, double mouseY, int button) {
		if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			return super.func_231044_a_(mouseX, mouseY, button);
		}
		if (this.mode == Mode.FLAPPY) {
			this.flap();
			return true;
		}
		if (this.mode == Mode.STACK) {
			this.placeStackBlock();
			return true;
		}
		if (this.mode == Mode.REACTION) {
			this.react();
			return true;
		}
		if (this.mode == Mode.KEEP_UP) {
			this.keepUp();
			return true;
		}
		if (this.mode == Mode.SPACE_MASH) {
			this.mash();
			return true;
		}
		if (this.mode == Mode.TARGET_BLITZ) {
			var area = this.currentArea();
			this.hitTarget(area.logicalX(mouseX), area.logicalY(mouseY));
			return true;
		}
		if (this.mode == Mode.COLOR_RUSH) {
			int width = Math.min(760, Math.max(320, this.field_230708_k_ - 34));
			int left = (this.field_230708_k_ - width) / 2 + 8;
			int index = (int) ((mouseX - left) / Math.max(1.0D, (width - 16) / 4.0D));
			if (index >= 0 && index < 4) {
				this.chooseColor(index);
				return true;
			}
		}
		return super.func_231044_a_(mouseX, mouseY, button);
	}

	/**
	 * Repeats the layout math of func_230430_a_ so clicks map onto what was drawn. Example: 800 by
	 * 500 gives a 760x390 panel at (20, 55) and an Area of (28, 89, 744, 318).
	 */
	private Area currentArea() {
		int width = Math.min(760, Math.max(320, this.field_230708_k_ - 34));
		int height = Math.min(390, Math.max(220, this.field_230709_l_ - 42));
		int left = (this.field_230708_k_ - width) / 2;
		int top = (this.field_230709_l_ - height) / 2;
		return new Area(left + 8, top + 34, width - 16, height - 72);
	}

	/**
	 * Draws the backdrop and panel, then the dark playfield, the mode's game, the title and the
	 * score line, and last the end-of-round box. The record shown is the larger of the live score
	 * and the stored one, so a new best appears before finishGame saves it.
	 */
	@Override
	public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
		MenuTheme.drawBackdrop(matrices, this.field_230708_k_, this.field_230709_l_);
		int width = Math.min(760, Math.max(320, this.field_230708_k_ - 34));
		int height = Math.min(390, Math.max(220, this.field_230709_l_ - 42));
		int left = (this.field_230708_k_ - width) / 2;
		int top = (this.field_230709_l_ - height) / 2;
		int right = left + width;
		int bottom = top + height;
		var area = new Area(left + 8, top + 34, width - 16, height - 72);
		MenuTheme.drawPanel(matrices, left, top, right, bottom);
		AbstractGui.func_238467_a_(matrices, area.x, area.y, area.x + area.width, area.y + area.height, -267907816);
		switch (this.mode) {
			case DODGE -> this.renderDodge(matrices, area);
			case FLAPPY -> this.renderFlappy(matrices, area);
			case PONG -> this.renderPong(matrices, area, false);
			case BREAKOUT -> this.renderPong(matrices, area, true);
			case STACK -> this.renderStack(matrices, area);
			case REACTION -> this.renderReaction(matrices, area);
			case MEMORY -> this.renderMemory(matrices, area);
			case ASTEROIDS -> this.renderAsteroids(matrices, area);
			case COLOR_RUSH -> this.renderColorRush(matrices, area);
			case COIN_CATCH -> this.renderCoinCatch(matrices, area);
			case LANE_RACER -> this.renderLaneRacer(matrices, area);
			case TARGET_BLITZ -> this.renderTargetBlitz(matrices, area);
			case KEEP_UP -> this.renderKeepUp(matrices, area);
			case SPACE_MASH -> this.renderSpaceMash(matrices, area);
		}
		this.field_230712_o_.func_238405_a_(matrices, this.mode.label, left + 14, top + 12, -4956929);
		String scoreText = "Счёт: " + this.score + "   Рекорд: " + Math.max(this.score, ConfigStore.get().arcadeHighScore(this.mode.id));
		this.field_230712_o_.func_238405_a_(matrices, scoreText, right - 14 - this.field_230712_o_.func_78256_a(scoreText), top + 12, -724481);
		func_238471_a_(matrices, this.field_230712_o_, this.mode.controls, this.field_230708_k_ / 2, bottom - 21, -5659211);
		if (this.gameOver) {
			int modalLeft = this.field_230708_k_ / 2 - 112;
			int modalTop = top + height / 2 - 36;
			int modalRight = this.field_230708_k_ / 2 + 112;
			int modalBottom = modalTop + 72;
			AbstractGui.func_238467_a_(matrices, modalLeft, modalTop, modalRight, modalBottom, -317581532);
			func_238471_a_(matrices, this.field_230712_o_, this.mode == Mode.REACTION && this.score > 0 ? "РЕАКЦИЯ ЗАМЕРЕНА" : "ИГРА ОКОНЧЕНА", this.field_230708_k_ / 2, top + height / 2 - 17, -41868);
			func_238471_a_(matrices, this.field_230712_o_, "Счёт: " + this.score, this.field_230708_k_ / 2, top + height / 2, -724481);
			func_238471_a_(matrices, this.field_230712_o_, "R — ещё раз", this.field_230708_k_ / 2, top + height / 2 + 16, -5659211);
		}
		super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
	}

	/**
	 * Uses the same 28x24 player box that tickDodge tests for collisions.
	 */
	private void renderDodge(MatrixStack matrices, Area area) {
		for (Thing object : this.objects) {
			rect(matrices, area, object.x, object.y, object.w, object.h, -41868);
		}
		rect(matrices, area, this.playerX - 14.0D, GAME_HEIGHT - 36.0D, 28.0D, 24.0D, -11150849);
	}

	/**
	 * Each pipe is drawn as two rectangles, from the top to the gap's top edge and from the gap's
	 * bottom edge to the floor.
	 */
	private void renderFlappy(MatrixStack matrices, Area area) {
		for (Thing object : this.objects) {
			rect(matrices, area, object.x, 0.0D, object.w, object.y - object.h * 0.5D, -11147638);
			rect(matrices, area, object.x, object.y + object.h * 0.5D, object.w, GAME_HEIGHT - object.y - object.h * 0.5D, -11147638);
		}
		rect(matrices, area, 93.0D, this.playerY - 10.0D, 24.0D, 20.0D, -11172);
		rect(matrices, area, 111.0D, this.playerY - 2.0D, 10.0D, 5.0D, -41868);
	}

	/**
	 * Bricks are 51x12, drawn inside their 56x16 hit cells with small gaps. Row colors cycle
	 * through COLORS.
	 */
	private void renderPong(MatrixStack matrices, Area area, boolean breakout) {
		if (breakout) {
			for (int row = 0; row < this.bricks.length; row++) {
				for (int col = 0; col < this.bricks[row].length; col++) {
					if (this.bricks[row][col]) {
						rect(matrices, area, 22.0D + col * 56.0D, 31.0D + row * 16.0D, 51.0D, 12.0D, COLORS[row % COLORS.length]);
					}
				}
			}
		}
		rect(matrices, area, this.paddleX, GAME_HEIGHT - 30.0D, 92.0D, 10.0D, -11150849);
		rect(matrices, area, this.ballX - 6.0D, this.ballY - 6.0D, 12.0D, 12.0D, -11172);
	}

	/**
	 * Scrolls once the tower is taller than 11 levels, redrawing every block from its list index
	 * instead of its stored y and skipping blocks outside 8..290. Example: at stackLevel 15,
	 * firstVisible is 4, the top block (index 15) is drawn at y 69, and the sliding block one row
	 * above it at y 50.
	 */
	private void renderStack(MatrixStack matrices, Area area) {
		int viewLevels = 11;
		int firstVisible = Math.max(0, this.stackLevel - viewLevels);
		for (int index = 0; index < this.placed.size(); index++) {
			Thing block = this.placed.get(index);
			double y = GAME_HEIGHT - 22.0D - (index - firstVisible) * 19.0D;
			if (y >= 8.0D && y <= GAME_HEIGHT - 10.0D) {
				rect(matrices, area, block.x, y, block.w, block.h, COLORS[index % COLORS.length]);
			}
		}
		double movingY = GAME_HEIGHT - 22.0D - (this.stackLevel + 1 - firstVisible) * 19.0D;
		rect(matrices, area, this.movingX, movingY, this.movingWidth, 18.0D, -4956929);
	}

	private void renderReaction(MatrixStack matrices, Area area) {
		rect(matrices, area, 70.0D, 45.0D, GAME_WIDTH - 140.0D, GAME_HEIGHT - 90.0D, this.reactionReady ? -11147638 : -41868);
		String text = this.reactionReady ? "ЖМИ!" : "Жди зелёного...";
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, text, area.x + area.width / 2, area.y + area.height / 2 - 4, 0xFFFFFFFF);
	}

	/**
	 * Lights a pad for the first 9 of every 14 playback ticks, which leaves a gap between repeated
	 * pads. Example: memoryShowTick 30 is step 2, phase 2, so memorySequence[2] is lit.
	 */
	private void renderMemory(MatrixStack matrices, Area area) {
		int active = -1;
		if (this.memoryShowing && !this.memorySequence.isEmpty()) {
			int step = this.memoryShowTick / 14;
			int phase = this.memoryShowTick % 14;
			if (step < this.memorySequence.size() && phase < 9) {
				active = this.memorySequence.get(step);
			}
		}
		double cx = GAME_WIDTH / 2.0D;
		double cy = GAME_HEIGHT / 2.0D;
		drawMemoryPad(matrices, area, cx - 45.0D, cy - 112.0D, 0, active);
		drawMemoryPad(matrices, area, cx - 45.0D, cy + 22.0D, 1, active);
		drawMemoryPad(matrices, area, cx - 118.0D, cy - 45.0D, 2, active);
		drawMemoryPad(matrices, area, cx + 28.0D, cy - 45.0D, 3, active);
	}

	/**
	 * An unlit pad uses one shared color, and a lit pad uses its own COLORS entry. The arrow glyph
	 * follows the same index order as the key handler.
	 */
	private void drawMemoryPad(MatrixStack matrices, Area area, double x, double y, int index, int active) {
		rect(matrices, area, x, y, 90.0D, 90.0D, active == index ? COLORS[index] : -14143159);
		String arrow = index == 0 ? "↑" : index == 1 ? "↓" : index == 2 ? "←" : "→";
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, arrow, area.mapX(x + 45.0D), area.mapY(y + 41.0D), 0xFFFFFFFF);
	}

	private void renderAsteroids(MatrixStack matrices, Area area) {
		for (Thing object : this.objects) {
			rect(matrices, area, object.x, object.y, object.w, object.h, -8418914);
			rect(matrices, area, object.x + object.w * 0.25D, object.y + object.h * 0.2D, object.w * 0.22D, object.h * 0.18D, -12959148);
		}
		for (Thing shot : this.secondary) {
			rect(matrices, area, shot.x, shot.y, shot.w, shot.h, -11172);
		}
		rect(matrices, area, this.playerX - 15.0D, GAME_HEIGHT - 30.0D, 30.0D, 20.0D, -11150849);
		rect(matrices, area, this.playerX - 5.0D, GAME_HEIGHT - 42.0D, 10.0D, 18.0D, -4956929);
	}

	/**
	 * The four 150-unit columns match the mouse column split and keys 1 to 4. The bar over the
	 * target shrinks with colorTimer over the same max(14, 64 - score/140) that chooseColor resets
	 * to. Example: 32 of 64 ticks left draws half the bar.
	 */
	private void renderColorRush(MatrixStack matrices, Area area) {
		double width = GAME_WIDTH / 4.0D;
		for (int index = 0; index < 4; index++) {
			rect(matrices, area, index * width + 4.0D, 30.0D, width - 8.0D, 240.0D, COLORS[index]);
			AbstractGui.func_238471_a_(matrices, this.field_230712_o_, Integer.toString(index + 1), area.mapX(index * width + width * 0.5D), area.mapY(244.0D), 0xFFFFFFFF);
		}
		int left = area.mapX(this.colorTarget * width + 18.0D);
		int right = area.mapX((this.colorTarget + 1) * width - 18.0D);
		int maxTicks = Math.max(14, 64 - this.score / 140);
		int barWidth = (int) Math.round((right - left) * (double) this.colorTimer / maxTicks);
		AbstractGui.func_238467_a_(matrices, left, area.mapY(42.0D), left + Math.max(0, barWidth), area.mapY(50.0D), 0xFFFFFFFF);
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, "ЦВЕТ " + (this.colorTarget + 1), area.x + area.width / 2, area.mapY(145.0D), 0xFFFFFFFF);
	}

	private void renderCoinCatch(MatrixStack matrices, Area area) {
		for (Thing coin : this.objects) {
			rect(matrices, area, coin.x, coin.y, coin.w, coin.h, -11172);
			rect(matrices, area, coin.x + coin.w * 0.35D, coin.y + coin.h * 0.12D, coin.w * 0.28D, coin.h * 0.76D, -3936);
		}
		for (Thing bomb : this.secondary) {
			rect(matrices, area, bomb.x, bomb.y, bomb.w, bomb.h, -41868);
			rect(matrices, area, bomb.x + bomb.w * 0.42D, bomb.y - 5.0D, bomb.w * 0.16D, 7.0D, -11172);
		}
		rect(matrices, area, this.playerX - 31.0D, GAME_HEIGHT - 30.0D, 62.0D, 18.0D, -11150849);
		rect(matrices, area, this.playerX - 23.0D, GAME_HEIGHT - 37.0D, 46.0D, 8.0D, -4956929);
	}

	/**
	 * The dashed lane lines at x 200 and 400 shift by ticks%32 to show motion.
	 */
	private void renderLaneRacer(MatrixStack matrices, Area area) {
		rect(matrices, area, 52.0D, 0.0D, GAME_WIDTH - 104.0D, GAME_HEIGHT, -14670284);
		for (int lane = 1; lane < 3; lane++) {
			double x = lane * 200.0D;
			for (int y = -20 + this.ticks % 32; y < GAME_HEIGHT; y += 32) {
				rect(matrices, area, x - 3.0D, y, 6.0D, 17.0D, 0x99FFFFFF);
			}
		}
		rect(matrices, area, 48.0D, 0.0D, 5.0D, GAME_HEIGHT, -11172);
		rect(matrices, area, GAME_WIDTH - 53.0D, 0.0D, 5.0D, GAME_HEIGHT, -11172);
		for (Thing car : this.objects) {
			rect(matrices, area, car.x, car.y, car.w, car.h, -41868);
			rect(matrices, area, car.x + 6.0D, car.y + 5.0D, car.w - 12.0D, 8.0D, -19522);
		}
		rect(matrices, area, this.playerX - 20.0D, GAME_HEIGHT - 50.0D, 40.0D, 42.0D, -11150849);
		rect(matrices, area, this.playerX - 13.0D, GAME_HEIGHT - 43.0D, 26.0D, 10.0D, -4956929);
	}

	/**
	 * (600 - ticks + 19) / 20 rounds up: tick 0 shows 30, tick 581 shows 1, and tick 600 shows 0.
	 */
	private void renderTargetBlitz(MatrixStack matrices, Area area) {
		if (!this.objects.isEmpty()) {
			Thing target = this.objects.get(0);
			rect(matrices, area, target.x, target.y, target.w, target.h, -41868);
			rect(matrices, area, target.x + target.w * 0.19D, target.y + target.h * 0.19D, target.w * 0.62D, target.h * 0.62D, 0xFFFFFFFF);
			rect(matrices, area, target.x + target.w * 0.36D, target.y + target.h * 0.36D, target.w * 0.28D, target.h * 0.28D, -11150849);
		}
		int secondsLeft = Math.max(0, (600 - this.ticks + 19) / 20);
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, "Осталось: " + secondsLeft + " сек.", area.x + area.width / 2, area.y + 8, -724481);
	}

	private void renderKeepUp(MatrixStack matrices, Area area) {
		for (int y = 30; y < GAME_HEIGHT - 20; y += 38) {
			rect(matrices, area, 40.0D, y, GAME_WIDTH - 80.0D, 2.0D, 608100351);
		}
		rect(matrices, area, this.ballX - 12.0D, this.ballY - 12.0D, 24.0D, 24.0D, -11172);
		rect(matrices, area, this.ballX - 4.0D, this.ballY - 4.0D, 8.0D, 8.0D, -3147);
		rect(matrices, area, 0.0D, GAME_HEIGHT - 9.0D, GAME_WIDTH, 9.0D, -41868);
	}

	/**
	 * The bar fills as score/1000 and switches color when full. The countdown runs from 15, out of
	 * the 300-tick limit.
	 */
	private void renderSpaceMash(MatrixStack matrices, Area area) {
		double charge = Math.min(1.0D, this.score / 1000.0D);
		rect(matrices, area, 75.0D, 118.0D, GAME_WIDTH - 150.0D, 64.0D, -14669250);
		rect(matrices, area, 82.0D, 125.0D, (GAME_WIDTH - 164.0D) * charge, 50.0D, charge >= 1.0D ? -11147638 : -4956929);
		int secondsLeft = Math.max(0, (300 - this.ticks + 19) / 20);
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, "ЖМИ SPACE / ЛКМ!  " + secondsLeft + " сек.", area.x + area.width / 2, area.mapY(92.0D), 0xFFFFFFFF);
		AbstractGui.func_238471_a_(matrices, this.field_230712_o_, Integer.toString(this.score / 10), area.x + area.width / 2, area.mapY(145.0D), 0xFFFFFFFF);
	}

	/**
	 * Maps both corners separately, so neighbouring rectangles share pixel edges after rounding.
	 */
	private static void rect(MatrixStack matrices, Area area, double x, double y, double w, double h, int color) {
		AbstractGui.func_238467_a_(matrices, area.mapX(x), area.mapY(y), area.mapX(x + w), area.mapY(y + h), color);
	}

	/**
	 * Strict comparisons mean boxes that only touch do not intersect. Example: a box spanning x
	 * 0..10 does not hit an object starting at x 10.
	 */
	private static boolean intersects(double x, double y, double w, double h, Thing object) {
		return x + w > object.x && x < object.x + object.w && y + h > object.y && y < object.y + object.h;
	}

	/**
	 * Escape routes here, and this passes the stored parent screen to func_147108_a on
	 * field_230706_i_.
	 */
	@Override
	public void func_231175_as__() {
		this.field_230706_i_.func_147108_a(this.parent);
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean func_231177_au__() {
		return false;
	}

	/**
	 * id is the key for this mode's stored high score, label is the title and HUD name, and
	 * controls is the hint line drawn under the playfield.
	 */
	public enum Mode {
		DODGE("dodge_rain", "Dodge Rain", "A/D — движение   R — заново"),
		FLAPPY("flappy_holy", "Flappy Holy", "Space / W / ЛКМ — взмах   R — заново"),
		PONG("solo_pong", "Solo Pong", "A/D — ракетка   R — заново"),
		BREAKOUT("neon_breakout", "Neon Breakout", "A/D — платформа   R — заново"),
		STACK("tower_stack", "Tower Stack", "Space / ЛКМ — поставить блок   R — заново"),
		REACTION("reaction_test", "Reaction Test", "Дождитесь зелёного и нажмите Space / ЛКМ"),
		MEMORY("memory_wave", "Memory Wave", "Повторяйте последовательность стрелками / WASD"),
		ASTEROIDS("asteroid_guard", "Asteroid Guard", "A/D — движение   Space — выстрел   R — заново"),
		COLOR_RUSH("color_rush", "Color Rush", "Клавиши 1–4 или ЛКМ по нужному цвету"),
		COIN_CATCH("coin_catch", "Coin Catch", "A/D — ловить монеты и избегать бомб"),
		LANE_RACER("lane_racer", "Lane Racer", "A/D — манёвры на трассе   R — заново"),
		TARGET_BLITZ("target_blitz", "Target Blitz", "ЛКМ по мишеням — 30 секунд"),
		KEEP_UP("keep_up", "Keep It Up", "Space / ЛКМ — не дать шару упасть"),
		SPACE_MASH("space_mash", "Space Mash", "Space / ЛКМ — максимум нажатий за 15 секунд");

		private final String id;
		private final String label;
		private final String controls;

		Mode(String id, String label, String controls) {
			this.id = id;
			this.label = label;
			this.controls = controls;
		}

		public String id() {
			return this.id;
		}

		public String label() {
			return this.label;
		}
	}

	/**
	 * A mutable rectangle shared by all modes. x and y are the top-left corner, except in FLAPPY,
	 * where y is the gap centre and h the gap height. vy is fixed at creation, and vx can change
	 * so asteroids can bounce. checked marks a pipe already scored.
	 */
	private static final class Thing {
		private double x;
		private double y;
		private final double w;
		private final double h;
		private double vx;
		private final double vy;
		private boolean checked;

		private Thing(double x, double y, double w, double h) {
			this(x, y, w, h, 0.0D, 0.0D);
		}

		private Thing(double x, double y, double w, double h, double vx, double vy) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.vx = vx;
			this.vy = vy;
		}
	}

	// Maps the fixed 600x300 logical playfield onto the on-screen panel and back.
	private static final class Area {
		private final int x;
		private final int y;
		private final int width;
		private final int height;

		private Area(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		/**
		 * Example: value 300 in an Area of x 28 and width 744 maps to 28 + 372 = 400.
		 */
		private int mapX(double value) {
			return this.x + (int) Math.round(value / GAME_WIDTH * this.width);
		}

		private int mapY(double value) {
			return this.y + (int) Math.round(value / GAME_HEIGHT * this.height);
		}

		/**
		 * Inverse of mapX: 400 maps back to (400 - 28) * 600 / 744 = 300. Math.max stops a zero
		 * width from dividing by zero.
		 */
		private double logicalX(double value) {
			return (value - this.x) * GAME_WIDTH / Math.max(1.0D, this.width);
		}

		private double logicalY(double value) {
			return (value - this.y) * GAME_HEIGHT / Math.max(1.0D, this.height);
		}
	}
}
