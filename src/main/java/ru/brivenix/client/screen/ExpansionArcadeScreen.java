/*
 * Runs about two dozen small games inside one screen, picking one through the Mode enum given at
 * construction. Every mode shares the same state: the 26×42 int grid, the two boolean flag grids,
 * several object lists and a set of counters. reset clears all of it and then calls that mode's
 * init method. Each update step, key press, character, mouse click and draw call is sent through a
 * switch to the handler for the current mode, with mouse positions first converted into a fixed
 * 600×320 canvas space by Canvas. Long-lived progress such as farm plots, miner ore, checkpoints
 * and casino tokens is read and written through ConfigStore's expansion config, and finish or
 * closing the screen submits the score.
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
import ru.brivenix.config.ExpansionConfig;

/**
 * The screen holds one live game at a time. Many fields change meaning from mode to mode (score is
 * the coin purse in Mob Defense, lives is the light radius in Rogue Miner, combo counts mirror
 * turns in Light Puzzle), so read a field's use inside the mode's own init, tick, click and render
 * methods before reusing it.
 */
public final class ExpansionArcadeScreen extends Screen {
    /**
     * Each constant carries four strings. The id prefixes config keys and names the score
     * submitted in finish, the label becomes the screen title, and the controls text is shown
     * under the canvas while a game is running.
     */
    public enum Mode {
        MINESWEEPER("mine_sweeper", "Mine Sweeper", "Сапёр на поле из блоков: ЛКМ открыть, ПКМ поставить флаг.", "ЛКМ — открыть, ПКМ — флаг, R — заново"),
        HOLY_2048("holy_2048", "Holy 2048", "Классическая 2048 с цветами Minecraft-предметов и рекордом.", "WASD / стрелки — сдвиг плиток"),
        BLOCK_MATCH("block_match", "Block Match", "Меняйте соседние блоки местами и собирайте цепочки из трёх.", "Два клика — поменять соседние блоки"),
        FALLING_SAND("falling_sand", "Falling Sand", "Песок, вода, лава, камень и растения с простой клеточной физикой.", "1–5 — материал, ЛКМ рисовать, ПКМ стирать"),
        PIXEL_FARM("pixel_farm", "Pixel Farm", "Долгая ферма с офлайн-урожаем до двух часов, магазином и работниками.", "Клик по полю — уход; снизу продажа и улучшения"),
        MINER_IDLE("miner_idle", "Miner Idle", "Шахтёрский кликер с кирками, работниками, офлайн-доходом и престижем.", "Кликайте руду или покупайте улучшения"),
        CRAFTING_RUSH("crafting_rush", "Crafting Rush", "Соберите показанный рецепт из доступных материалов до конца таймера.", "Выберите материал снизу и заполните сетку 3×3"),
        ANVIL_MASTER("anvil_master", "Anvil Master", "Ремонтируйте предметы точными ударами, не перегревая наковальню.", "ЛКМ / SPACE — удар в зелёной зоне"),
        POTION_LAB("potion_lab", "Potion Lab", "Запоминайте всё более длинную последовательность ингредиентов.", "После показа кликайте ингредиенты в том же порядке"),
        REDSTONE_CIRCUIT("redstone_circuit", "Redstone Circuit", "Поворачивайте элементы и соедините источник с механизмом.", "ЛКМ/ПКМ — вращать красную пыль"),
        RAIL_BUILDER("rail_builder", "Rail Builder", "Прокладывайте рельсы перед ускоряющейся вагонеткой.", "Кликайте пустые сегменты пути впереди"),
        MINECART_RACER("minecart_racer", "Minecart Racer", "Гонка по трём линиям с препятствиями и ростом скорости.", "W/S или стрелки — менять линию"),
        PARKOUR_2D("parkour_2d", "Parkour 2D", "Процедурный платформер с чекпоинтами и сохранением прогресса.", "A/D — движение, SPACE — прыжок"),
        GRAVITY_FLIP("gravity_flip", "Gravity Flip", "Бесконечный раннер с мгновенным переключением гравитации.", "SPACE — перевернуть гравитацию"),
        ENDERMAN_LOOK("enderman_look", "Enderman Look", "Запоминайте безопасные направления взгляда и повторяйте их.", "После показа кликайте направления по порядку"),
        MOB_DEFENSE("mob_defense", "Mob Defense", "Бесконечная защита: 5 мобов, 5 турелей, растущие HP, награды и волны.", "Снизу выберите турель, кликом поставьте рядом с дорогой"),
        ROGUE_MINER("rogue_miner", "Rogue Miner", "2D процедурная шахта с ограниченным светом и улучшениями между забегами.", "WASD / стрелки — идти, U — купить постоянный радиус света"),
        FISHING_MASTER("fishing_master", "Fishing Master", "Разные рыбы, натяжение лески, серии и постоянная коллекция.", "SPACE при поклёвке и в зелёной области шкалы"),
        BEE_KEEPER("bee_keeper", "Bee Keeper", "Собирайте цветы, ведите пчелу к улью и уклоняйтесь от ос.", "A/D — полёт, SPACE — взмах вверх"),
        WITHER_RHYTHM("wither_rhythm", "Wither Rhythm", "Бесконечная ритм-игра, которая ускоряется вместе с атаками Визера.", "A/S/D/F — удар по нотам у нижней линии"),
        MEMORY_CRAFT("memory_craft", "Memory Craft", "Запомните рецепт, дождитесь скрытия ингредиентов и повторите.", "Кликайте блоки в показанной последовательности"),
        CASINO_BLOCKS("casino_blocks", "Casino Blocks", "Локальные слоты, рулетка и карты без денег, покупок и реальных ставок.", "Кликните один из трёх режимов; жетоны полностью бесплатны"),
        PORTAL_PUZZLE("portal_puzzle", "Portal Puzzle", "Ставьте два портала и добирайтесь до выхода в пространственном лабиринте.", "ЛКМ/ПКМ — порталы A/B, WASD — движение"),
        LIGHT_PUZZLE("light_puzzle", "Light Puzzle", "20 детерминированных уровней с зеркалами, лучом и маяком.", "Клик по зеркалу — повернуть"),
        COMMAND_HACKER("command_hacker", "Command Hacker", "Быстро печатайте появляющиеся команды без ошибок.", "Печатайте строку и нажмите ENTER");

        private final String id;
        private final String label;
        private final String description;
        private final String controls;

        Mode(String id, String label, String description, String controls) {
            this.id = id;
            this.label = label;
            this.description = description;
            this.controls = controls;
        }

        public String id() { return id; }
        public String label() { return label; }
        public String description() { return description; }
        /**
         * Returns false for exactly five constants (ENDERMAN_LOOK, FISHING_MASTER, BEE_KEEPER,
         * MEMORY_CRAFT, PORTAL_PUZZLE) and true for the other twenty.
         */
        public boolean available() { return this != ENDERMAN_LOOK && this != FISHING_MASTER && this != BEE_KEEPER && this != MEMORY_CRAFT && this != PORTAL_PUZZLE; }
    }

    /**
     * All game coordinates, hit tests and drawing use this 600×320 space. canvas() scales it to
     * the window, so no handler ever sees raw screen pixels.
     */
    private static final int CANVAS_WIDTH = 600;
    private static final int CANVAS_HEIGHT = 320;
    /**
     * Seven ARGB colours. Modes index them with a per-mode value, usually reduced with a modulo,
     * so a value past the end wraps instead of throwing.
     */
    private static final int[] PALETTE = {0xFF55D9FF, 0xFFFF5C74, 0xFFFFD45C, 0xFF55E68A, 0xFFB45CFF, 0xFFFF9855, 0xFFECECF4};

    private final Screen parent;
    private final Mode mode;
    private final Random random;
    /**
     * Indexed [y][x]. Each mode uses its own top-left region: 12×8 for Minesweeper, 4×4 for 2048,
     * 40×22 for sand, 24×16 for Rogue Miner. Crafting and blackjack use rows 0 and 1 as two
     * separate lists, and Portal Puzzle keeps portal coordinates in row 20.
     */
    private final int[][] grid = new int[26][42];
    /**
     * In Minesweeper and casino mines this marks opened cells. In Redstone Circuit it marks which
     * cells belong to the wire path and can be rotated.
     */
    private final boolean[][] revealed = new boolean[26][42];
    /**
     * In Minesweeper this marks flags. In Redstone Circuit it records which path cells need a
     * vertical piece (an odd rotation) for the circuit to count as connected.
     */
    private final boolean[][] marked = new boolean[26][42];
    private final List<GameObject> objects = new ArrayList<>();
    private final List<GameObject> secondary = new ArrayList<>();
    private final List<Integer> sequence = new ArrayList<>();
    private final List<Tower> towers = new ArrayList<>();
    private final List<Enemy> enemies = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();

    /**
     * Update steps since the last reset. Periodic work keys off it (ticks % 20, ticks % 200), and
     * several difficulty curves and time bonuses are derived from it.
     */
    private int ticks;
    private int score;
    private int level;
    private int lives;
    private int selected;
    private int selectedX;
    private int selectedY;
    private int timer;
    private int combo;
    private int wave;
    private int commandIndex;
    private int mineFlags;
    private int mineSafeLeft;
    private int targetValue;
    /**
     * Sign of vertical acceleration in Gravity Flip: +1 pulls toward the bottom limit, -1 toward
     * the top.
     */
    private int gravity = 1;
    /**
     * Minecart Racer lane, kept in 0..2 by the key handler. Lane n is drawn and collision-tested
     * at y = 70 + n * 82.
     */
    private int cartLane = 1;
    /**
     * Counts down once per update step. The farm status line is drawn only while it is above zero;
     * clickFarm sets it to 60 after every click.
     */
    private int farmMessageTicks;
    private int offlineHarvest;

    private boolean gameOver;
    private boolean won;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean actionHeld;
    private double playerX;
    private double playerY;
    private double velocityX;
    private double velocityY;
    private double meter;
    private double meterVelocity;
    private double cartX;
    private double cameraX;
    private String message = "";
    private String typedCommand = "";
    private String targetCommand = "";
    private int casinoMode;
    private int casinoBet;
    private int casinoSize;
    private int casinoBombs;
    private int casinoPlayerCards;
    private int casinoDealerCards;
    private boolean casinoRound;

    /**
     * A null mode falls back to MINESWEEPER for both the title and the game. The stored
     * "<id>_seed" value, or System.nanoTime() when passed as the fallback, is XORed with a fresh
     * nanoTime. Games therefore differ between openings even when the same value is stored. reset
     * must run last because it calls the mode init, which reads the random and the config.
     */
    public ExpansionArcadeScreen(Screen parent, Mode mode) {
        super(new StringTextComponent(mode == null ? Mode.MINESWEEPER.label : mode.label));
        this.parent = parent;
        this.mode = mode == null ? Mode.MINESWEEPER : mode;
        long seed = ConfigStore.get().expansion().progress(this.mode.id + "_seed", System.nanoTime());
        this.random = new Random(seed ^ System.nanoTime());
        reset();
    }

    /**
     * Returns every shared field to its neutral value and then runs the mode-specific setup. The
     * order matters: init methods write into the freshly cleared grid and override defaults such
     * as timer, lives and selected, so clearing after them would wipe the new game. This runs on
     * construction, on R outside Command Hacker, and on restart input after a game over.
     */
    private void reset() {
        for (int[] row : grid) Arrays.fill(row, 0);
        for (boolean[] row : revealed) Arrays.fill(row, false);
        for (boolean[] row : marked) Arrays.fill(row, false);
        objects.clear();
        secondary.clear();
        sequence.clear();
        towers.clear();
        enemies.clear();
        notes.clear();
        ticks = 0;
        score = 0;
        level = 1;
        lives = 3;
        selected = 0;
        selectedX = -1;
        selectedY = -1;
        timer = 0;
        combo = 0;
        wave = 0;
        commandIndex = 0;
        mineFlags = 0;
        targetValue = 0;
        gravity = 1;
        cartLane = 1;
        farmMessageTicks = 0;
        offlineHarvest = 0;
        gameOver = false;
        won = false;
        leftHeld = false;
        rightHeld = false;
        actionHeld = false;
        playerX = 72;
        playerY = 250;
        velocityX = 0;
        velocityY = 0;
        meter = 0;
        meterVelocity = 1;
        cartX = 32;
        cameraX = 0;
        message = "";
        typedCommand = "";
        targetCommand = "";
        casinoMode = 0;
        casinoBet = 10;
        casinoSize = 3;
        casinoBombs = 1;
        casinoPlayerCards = 0;
        casinoDealerCards = 0;
        casinoRound = false;

        // Modes with no case here (none are missing for setup) would start from the cleared
        // defaults alone. The timed modes set timer here as the number of steps before their first
        // event.
        switch (mode) {
            case MINESWEEPER -> initMinesweeper();
            // Two starting tiles. Tiles hold an exponent, so 1 shows as 2 and 2 shows as 4.
            case HOLY_2048 -> { spawn2048(); spawn2048(); }
            case BLOCK_MATCH -> initMatch();
            // Material 1 is sand, so painting works before any number key is pressed.
            case FALLING_SAND -> { initSand(); selected = 1; }
            case PIXEL_FARM -> initFarm();
            case MINER_IDLE -> initMiner();
            case CRAFTING_RUSH -> initCrafting();
            // The anvil meter starts near the left edge, moving right at 2.2 units per step.
            case ANVIL_MASTER -> { timer = 240; meter = 8; meterVelocity = 2.2; }
            case POTION_LAB, MEMORY_CRAFT, ENDERMAN_LOOK -> beginMemoryRound();
            case REDSTONE_CIRCUIT -> initRedstone();
            case RAIL_BUILDER -> initRail();
            // The first obstacle appears 18 steps after start. tickRacer then sets each following
            // gap.
            case MINECART_RACER -> timer = 18;
            case PARKOUR_2D -> initParkour();
            case GRAVITY_FLIP -> initGravity();
            case MOB_DEFENSE -> initDefense();
            case ROGUE_MINER -> initRogue();
            case FISHING_MASTER -> initFishing();
            case BEE_KEEPER -> initBees();
            // The first note drops after 20 steps.
            case WITHER_RHYTHM -> timer = 20;
            case CASINO_BLOCKS -> initCasino();
            case PORTAL_PUZZLE -> initPortalPuzzle();
            case LIGHT_PUZZLE -> initLightPuzzle();
            case COMMAND_HACKER -> nextCommand();
        }
    }

    /**
     * Places 16 bombs (-1) on a 12×8 board of 96 cells, so 80 safe cells must be opened to win.
     * The placement loop redraws whenever it lands on a cell that already has a bomb. Every safe
     * cell then stores its count of neighbouring bombs (0..8). The 3×3 scan includes the cell
     * itself, but it never adds one because that cell is known not to be a bomb.
     */
    private void initMinesweeper() {
        int bombs = 16;
        mineSafeLeft = 96 - bombs;
        int placed = 0;
        while (placed < bombs) {
            int x = random.nextInt(12);
            int y = random.nextInt(8);
            if (grid[y][x] == -1) continue;
            grid[y][x] = -1;
            placed++;
        }
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 12; x++) {
                if (grid[y][x] == -1) continue;
                int count = 0;
                for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
                    if (inside(x + dx, y + dy, 12, 8) && grid[y + dy][x + dx] == -1) count++;
                }
                grid[y][x] = count;
            }
        }
    }

    /**
     * Fills an 8×8 board with types 1..6 and removes starting triples without scoring, since
     * scoreThem is false. The 60 * 20 timer is a count of update steps.
     */
    private void initMatch() {
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) grid[y][x] = 1 + random.nextInt(6);
        removeMatches(false);
        timer = 60 * 20;
    }

    /**
     * Row 21 is a solid stone floor (type 4). tickSand only scans rows 0..20 and reads row y + 1,
     * so this row is never read past and never moves by itself.
     */
    private void initSand() {
        for (int x = 0; x < 40; x++) grid[21][x] = 4;
    }

    /**
     * The 32 plots form an 8×4 block, with plot i at x = i % 8 and y = i / 8. A stored level of 0
     * marks a first visit and grants level 1 and 25 coins. Stored stages are clamped to 1..5, and
     * any unripe plot without a stored due time gets one, so growth always has a deadline. The
     * last-seen stamp and a save follow the scan.
     */
    private void initFarm() {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (config.progress("pixel_farm_level", 0) == 0) {
            config.setProgress("pixel_farm_level", 1);
            config.setProgress("pixel_farm_coins", 25);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < 32; i++) {
            int x = i % 8;
            int y = i / 8;
            int stage = (int) config.progress("pixel_farm_stage_" + i, 1);
            grid[y][x] = Math.max(1, Math.min(5, stage));
            if (config.progress("pixel_farm_due_" + i, 0) == 0 && grid[y][x] < 5) scheduleFarmStage(config, i, now);
        }
        config.setProgress("pixel_farm_last_seen", now);
        ConfigStore.save();
    }

    /**
     * Offline income. Elapsed milliseconds since the last stamp are clamped to 0..7,200,000 (two
     * hours) and turned into whole seconds, and each worker yields one ore per second. Example: 3
     * workers and 90 minutes away give 5,400 s × 3 = 16,200 ore. This formula uses workers alone,
     * while tickMiner also multiplies by 1 + prestige.
     */
    private void initMiner() {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (config.progress("miner_pickaxe", 0) == 0) config.setProgress("miner_pickaxe", 1);
        long last = config.progress("miner_last_seen", 0);
        if (last > 0) {
            long seconds = Math.max(0, Math.min(7_200_000L, System.currentTimeMillis() - last)) / 1_000L;
            config.addProgress("miner_ore", Math.max(0, config.progress("miner_workers", 0)) * seconds, 999_999_999);
        }
        config.setProgress("miner_last_seen", System.currentTimeMillis());
        ConfigStore.save();
    }

    /**
     * Row 0 is the recipe of nine material indices in 0..4, and row 1 is the player's grid, where
     * -1 marks an empty slot. Both lists run across columns 0..8 and are read as a 3×3 square in
     * reading order.
     */
    private void initCrafting() {
        for (int i = 0; i < 9; i++) {
            grid[0][i] = random.nextInt(5);
            grid[1][i] = -1;
        }
        timer = 45 * 20;
        selected = 0;
    }

    /**
     * Builds a wire path across a 12×7 board from row 3 on the left to the right edge, with
     * background cells set to -1 or -2. Each column picks a new row within one step of the current
     * one, clamped to 1..5. Cells passed while changing rows are flagged as vertical (marked), and
     * the arrival cell as horizontal. Path cells receive random rotations 0..3, and
     * redstoneConnected compares rotation parity with those flags.
     */
    private void initRedstone() {
        for (boolean[] row : revealed) Arrays.fill(row, false);
        for (boolean[] row : marked) Arrays.fill(row, false);
        for (int y = 0; y < 7; y++)
            for (int x = 0; x < 12; x++) grid[y][x] = random.nextInt(100) < 28 ? -1 : -2;
        int y = 3;
        for (int x = 0; x < 12; x++) {
            // The last column keeps the current row, so the path always leaves the board on a
            // horizontal cell. The row reached becomes the mechanism row stored in selectedY.
            int target = x == 11 ? y : Math.max(1, Math.min(5, y + random.nextInt(3) - 1));
            int step = target > y ? 1 : -1;
            while (y != target) {
                revealed[y][x] = true;
                marked[y][x] = true;
                grid[y][x] = random.nextInt(4);
                y += step;
            }
            revealed[y][x] = true;
            marked[y][x] = false;
            grid[y][x] = random.nextInt(4);
        }
        selectedY = y;
        // If the random rotations happen to solve the puzzle already, turning the source cell one
        // step flips its parity and breaks the match. (3,0) is always on the path, so this always
        // un-solves it.
        if (redstoneConnected()) grid[3][0] = Math.floorMod(grid[3][0] + 1, 4);
        timer = 120 * 20;
    }

    /**
     * The track is row 5 with 30 columns. Columns 0..4 start with rail (1) and the cart sits on
     * column 1, giving a short lead before the first move, which happens 12 steps in.
     */
    private void initRail() {
        cartX = 1;
        for (int x = 0; x < 30; x++) grid[5][x] = x < 5 ? 1 : 0;
        timer = 12;
    }

    /**
     * The course seed is stored on the first run and read back afterwards, so the same 42-platform
     * course is rebuilt each time. Platforms are 48..111 wide and move up or down by up to 45,
     * clamped to y 70..282, with gaps of 35..89 between them. Platform types cycle 0..5, leaving
     * type 6 free to mean a wall.
     */
    private void initParkour() {
        long seed = ConfigStore.get().expansion().progress("parkour_seed", Math.abs(random.nextLong()));
        ConfigStore.get().expansion().setProgress("parkour_seed", seed);
        Random track = new Random(seed);
        objects.add(new GameObject(0, 282, 130, 18, 0));
        double x = 150;
        double y = 260;
        for (int i = 0; i < 42; i++) {
            double width = 48 + track.nextInt(64);
            y = Math.max(70, Math.min(282, y + track.nextInt(91) - 45));
            objects.add(new GameObject(x, y, width, 14, i % 6));
            // Every seventh platform (i % 7 == 6) gets a checkpoint flag, type 1, in secondary.
            // Spikes, type 2, sit near the right end of some platforms that are wide enough to
            // leave room to land.
            if (i % 7 == 6) secondary.add(new GameObject(x + width * .5, y - 18, 8, 18, 1));
            if (i % 5 == 3 && width >= 64) secondary.add(new GameObject(x + width - 22, y - 10, 14, 10, 2));
            // Walls, type 6, live in objects with the platforms. tickPlatformer blocks sideways
            // movement only against this type, but a wall's top can still be landed on.
            if (i % 9 == 5) objects.add(new GameObject(x + 14, y - 45, 14, 45, 6));
            x += width + 35 + track.nextInt(55);
        }
        // Checkpoints are counted in 850-unit segments. The player is placed on the first non-wall
        // object at or past the saved segment's start, inset up to 24 units and standing on it
        // (playerY is the centre, 18 above the feet). Example: checkpoint 2 means the first
        // platform at x ≥ 1,700.
        level = (int) ConfigStore.get().expansion().progress("parkour_checkpoint", 0);
        double checkpointX = level * 850.0;
        playerX = 45;
        playerY = 248;
        for (GameObject object : objects) if (object.type != 6 && object.x >= checkpointX) {
            playerX = object.x + Math.min(24, object.w * .4);
            playerY = object.y - 18;
            break;
        }
    }

    private void initGravity() {
        playerX = 80;
        playerY = 150;
        velocityY = 0;
        appendGravityObstacles(18);
    }

    /**
     * Obstacles are 135 units apart, starting at 250 or 135 past the last one. Height h is 34..96
     * and y is 18 + a random value below 284 - h, so the bottom edge stays at or above 301.
     * Example: h = 34 gives y in 18..267. The type cycles 0..3 by list position.
     */
    private void appendGravityObstacles(int count) {
        double start = objects.isEmpty() ? 250 : objects.get(objects.size() - 1).x + 135;
        for (int i = 0; i < count; i++) {
            double x = start + i * 135;
            double h = 34 + random.nextInt(63);
            double y = random.nextInt(Math.max(1, (int) (284 - h))) + 18;
            objects.add(new GameObject(x, y, 30, h, (objects.size() + i) % 4));
        }
    }

    /**
     * lives is base HP here. Coins are restored from config and capped at 999,999, with 160 as the
     * fallback, and the first wave starts after 30 steps.
     */
    private void initDefense() {
        wave = 0;
        lives = 20;
        score = (int) Math.min(999_999, ConfigStore.get().expansion().progress("defense_coins", 160));
        timer = 30;
        selected = 0;
    }

    /**
     * The base map comes from a Random seeded by the number of finished runs, so it repeats until
     * a run ends at the exit. The outer ring is wall (1), 28% of inner cells are walls, and 13% of
     * floors become ore 2..5. The carved path uses the screen's own random, so the guaranteed
     * route from (1,1) to the exit at (22,14) varies between openings. lives is the light radius:
     * 8 plus bought upgrades.
     */
    private void initRogue() {
        long runs = ConfigStore.get().expansion().progress("rogue_runs", 0);
        Random run = new Random(runs * 9187 + 1374772973L);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 24; x++) {
                grid[y][x] = x == 0 || y == 0 || x == 23 || y == 15 || run.nextInt(100) < 28 ? 1 : 0;
                if (grid[y][x] == 0 && run.nextInt(100) < 13) grid[y][x] = 2 + run.nextInt(4);
            }
        carveRoguePath(1, 1, 22, 14);
        grid[14][22] = 9;
        selectedX = 1;
        selectedY = 1;
        lives = 8 + (int) ConfigStore.get().expansion().progress("rogue_light_upgrade", 0);
    }

    /**
     * The meter bounces between 0 and 100. The target centre is 15..79, and timer 0 means no bite
     * is active.
     */
    private void initFishing() {
        meter = random.nextDouble() * 80;
        meterVelocity = 1.8;
        targetValue = 15 + random.nextInt(65);
        timer = 0;
        message = "Нажмите SPACE, когда поплавок дёрнется";
    }

    private void initBees() {
        playerX = 300;
        playerY = 155;
        // Ten flowers, types 1..5, scattered in x 70..529 and y 50..259. The list is only added
        // to, so it is empty whenever this is called.
        for (int i = 0; i < 10; i++) objects.add(new GameObject(70 + random.nextInt(460), 50 + random.nextInt(210), 18, 18, 1 + (i % 5)));
        timer = 30;
        lives = 5;
    }

    /**
     * A stored balance of 0 is topped up to 500, so running out of tokens completely is also
     * refilled on the next setup.
     */
    private void initCasino() {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (config.progress("casino_tokens", 0) == 0) config.setProgress("casino_tokens", 500);
        message = "Локальные жетоны — не имеют цены и не покупаются";
        casinoMode = 0;
        casinoBet = 10;
        casinoSize = 3;
        casinoBombs = 1;
        casinoRound = false;
    }

    /**
     * Builds a 24×14 maze with an 18% wall chance, carves a route from (1,1) to the exit at
     * (22,12), then walls off column 12 from row 1 to 12. The wall is written after carving, so
     * the left and right halves can only be joined by stepping onto a placed portal.
     */
    private void initPortalPuzzle() {
        for (int y = 0; y < 14; y++)
            for (int x = 0; x < 24; x++) grid[y][x] = x == 0 || y == 0 || x == 23 || y == 13 || random.nextInt(100) < 18 ? 1 : 0;
        carveRoguePath(1, 1, 22, 12);
        for (int y = 1; y < 13; y++) grid[y][12] = 1;
        grid[12][22] = 9;
        selectedX = 1;
        selectedY = 1;
        // Row 20 stores the portals: A at (grid[20][0], grid[20][1]), B at (grid[20][2], grid[20][3]); -1 means not placed.
        grid[20][0] = -1;
        grid[20][1] = -1;
        grid[20][2] = -1;
        grid[20][3] = -1;
    }

    private void initLightPuzzle() {
        // The stored value counts finished levels. Reducing it mod 20 and adding 1 keeps the level
        // in 1..20, so a stored 20 starts over at level 1.
        level = 1 + (int) (ConfigStore.get().expansion().progress("light_puzzle_level", 0) % 20);
        generateLightLevel(level);
    }

    /**
     * Random is seeded from the level number alone, so each level number always builds the same
     * board. The beam leaves (0,3) heading right. Two mirrors sit in column mirrorX: one on row 3
     * and one on the beacon row exitY, which is never 3. Decoys skip row 3, row exitY and column
     * mirrorX, so the solving route stays clear. Both mirrors must be 1 when exitY < 3 and both 2
     * when exitY > 3, as traced in lightSolved.
     */
    private void generateLightLevel(int number) {
        for (int[] row : grid) Arrays.fill(row, 0);
        Random puzzle = new Random(0xBEEFL + number * 7919L);
        int mirrorX = 2 + puzzle.nextInt(7);
        int exitY;
        do {
            exitY = puzzle.nextInt(7);
        } while (exitY == 3);
        grid[3][mirrorX] = 1 + puzzle.nextInt(2);
        grid[exitY][mirrorX] = 1 + puzzle.nextInt(2);
        for (int i = 0; i < 4 + (number / 2); i++) {
            int x = 1 + puzzle.nextInt(10);
            int y = puzzle.nextInt(7);
            if (x != mirrorX && y != 3 && y != exitY) grid[y][x] = 1 + puzzle.nextInt(2);
        }
        grid[3][0] = 5;
        grid[exitY][11] = 9;
        // combo counts mirror turns since the level was built. The update step checks for a
        // solution only once three turns have been made.
        combo = 0;
        message = "Поверните зеркала и доведите луч до маяка";
    }

    /**
     * Walks from (x, y) to (exitX, exitY) one cell at a time, clearing each cell to floor. While
     * both coordinates differ, a coin flip picks the axis; once one matches, only the other moves.
     * The route is always exactly |dx| + |dy| steps long.
     */
    private void carveRoguePath(int x, int y, int exitX, int exitY) {
        grid[y][x] = 0;
        while (x != exitX || y != exitY) {
            if (x != exitX && (y == exitY || random.nextBoolean())) x += x < exitX ? 1 : -1;
            else if (y != exitY) y += y < exitY ? 1 : -1;
            grid[y][x] = 0;
        }
    }

    /**
     * Adds the first item only to an empty sequence. Later rounds are extended in clickMemory
     * before this is called. Setting timer to 0 restarts the display phase counted in tickMemory.
     */
    private void beginMemoryRound() {
        if (sequence.isEmpty()) sequence.add(random.nextInt(memoryChoices()));
        timer = 0;
        selected = 0;
        commandIndex = 0;
        message = "Запоминайте";
    }

    /**
     * Potion Lab uses six ingredients; Memory Craft and Enderman Look use four choices.
     */
    private int memoryChoices() { return mode == Mode.POTION_LAB ? 6 : 4; }

    private void nextCommand() {
        String[] commands = {"/spawn", "/home base", "/warp mine", "/msg friend hi", "/auction search diamond", "/party invite Steve", "/balance", "/kit start", "/tpaccept", "/enderchest", "/trade accept", "/ignore add spammer", "/help", "/list", "/rules", "/hub", "/lobby", "/rtp", "/tpa Steve", "/tpdeny", "/pay Steve 100", "/party leave", "/party chat hello", "/friend add Alex", "/friend remove Alex", "/warp pvp", "/warp shop", "/home", "/sethome mine", "/delhome old", "/auction sell 500", "/auction history", "/mail read", "/mail send Alex hello", "/ignore remove spammer", "/clan invite Steve", "/clan home", "/clan chat ready"};
        // Picks one of the listed commands at random; repeats are possible. commandIndex mirrors
        // the typed length for this mode.
        targetCommand = commands[random.nextInt(commands.length)];
        typedCommand = "";
        commandIndex = 0;
        timer = 0;
    }

    /**
     * Advances the game one step. ticks and the farm message countdown move even after a game
     * over, but every mode's own step is skipped then. Modes not listed here (Minesweeper, 2048,
     * Rogue Miner, casino, Portal Puzzle, Command Hacker) change only through input.
     */
    @Override
    public void func_231023_e_() {
        ticks++;
        if (farmMessageTicks > 0) farmMessageTicks--;
        if (gameOver) return;
        switch (mode) {
            case BLOCK_MATCH -> { if (--timer <= 0) finish(false); }
            case FALLING_SAND -> tickSand();
            case PIXEL_FARM -> tickFarm();
            case MINER_IDLE -> tickMiner();
            case CRAFTING_RUSH -> { if (--timer <= 0) finish(false); }
            case ANVIL_MASTER -> tickAnvil();
            case POTION_LAB, MEMORY_CRAFT, ENDERMAN_LOOK -> tickMemory();
            case REDSTONE_CIRCUIT -> { if (--timer <= 0) finish(false); }
            case RAIL_BUILDER -> tickRail();
            case MINECART_RACER -> tickRacer();
            case PARKOUR_2D -> tickPlatformer(false);
            case GRAVITY_FLIP -> tickPlatformer(true);
            case MOB_DEFENSE -> tickDefense();
            case FISHING_MASTER -> tickFishing();
            case BEE_KEEPER -> tickBees();
            case WITHER_RHYTHM -> tickRhythm();
            // The solution is checked only after at least three mirror turns on this level. A
            // board whose random mirror orientations already route the beam therefore still needs
            // three clicks before it advances.
            case LIGHT_PUZZLE -> { if (combo >= 3 && lightSolved()) nextLightLevel(); }
            default -> { }
        }
    }

    /**
     * Scans rows bottom-up (20 to 0), so a particle moved down lands in a row already scanned and
     * is not moved twice in one step. Column order alternates each step to avoid drift to one
     * side. Sand (1) falls into empty cells or water (2), swapping with the water so it rises, and
     * otherwise slides diagonally. Water and lava (3) fall or spread one cell sideways, and lava
     * then tries to cool. Plants (5) grow upward with a 1-in-80 chance per step.
     */
    private void tickSand() {
        for (int y = 20; y >= 0; y--) {
            int direction = (ticks % 2 == 0) ? 1 : -1;
            for (int k = 0; k < 40; k++) {
                int x = direction > 0 ? k : 39 - k;
                int type = grid[y][x];
                if (type == 1) {
                    if (grid[y + 1][x] == 0 || grid[y + 1][x] == 2) swapCell(x, y, x, y + 1);
                    else {
                        int side = random.nextBoolean() ? 1 : -1;
                        if (inside(x + side, y + 1, 40, 22) && (grid[y + 1][x + side] == 0 || grid[y + 1][x + side] == 2)) swapCell(x, y, x + side, y + 1);
                    }
                } else if (type == 2 || type == 3) {
                    int side = random.nextBoolean() ? 1 : -1;
                    if (grid[y + 1][x] == 0) swapCell(x, y, x, y + 1);
                    else if (inside(x + side, y, 40, 22) && grid[y][x + side] == 0) swapCell(x, y, x + side, y);
                    if (type == 3) coolLava(x, y);
                } else if (type == 5 && random.nextInt(80) == 0 && y > 0 && grid[y - 1][x] == 0) {
                    grid[y - 1][x] = 5;
                }
            }
        }
    }

    /**
     * Finds the first water cell in the 3×3 around (x, y) and turns both it and (x, y) into stone,
     * scoring 2. It returns after one pair, so a lava cell cools at most once per step.
     */
    private void coolLava(int x, int y) {
        for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
            if (inside(x + dx, y + dy, 40, 22) && grid[y + dy][x + dx] == 2) {
                grid[y][x] = 4;
                grid[y + dy][x + dx] = 4;
                score += 2;
                return;
            }
        }
    }

    /**
     * Runs every 20 steps. A plot without a due time reads the fallback 2^60 - 1, which `now`
     * never reaches. A due plot grows exactly one stage per check. It gets a new deadline while
     * still unripe, or is parked at that far value once ripe (stage 5). The config is saved only
     * when some plot changed.
     */
    private void tickFarm() {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (ticks % 20 != 0) return;
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (int i = 0; i < 32; i++) {
            int x = i % 8;
            int y = i / 8;
            long due = config.progress("pixel_farm_due_" + i, 1152921504606846975L);
            if (grid[y][x] < 5 && now >= due) {
                grid[y][x]++;
                config.setProgress("pixel_farm_stage_" + i, grid[y][x]);
                if (grid[y][x] < 5) scheduleFarmStage(config, i, now);
                else config.setProgress("pixel_farm_due_" + i, 1152921504606846975L);
                changed = true;
            }
        }
        if (changed) {
            config.setProgress("pixel_farm_last_seen", now);
            ConfigStore.save();
        }
    }

    /**
     * The base delay is 1 to 10 minutes (60,000..600,000 ms), divided by 1 + 5% per fertilizer
     * level, with a floor of 12 s. Example: base 300,000 ms with fertilizer 10 gives 300,000 / 1.5
     * = 200,000 ms.
     */
    private void scheduleFarmStage(ExpansionConfig config, int index, long now) {
        int fertilizer = (int) config.progress("pixel_farm_fertilizer", 0);
        long base = 60_000L + random.nextInt(540_001);
        long delay = Math.max(12_000, Math.round(base / (1 + fertilizer * .05)));
        config.setProgress("pixel_farm_due_" + index, now + delay);
    }

    /**
     * Every 20 steps each worker adds 1 + prestige ore. Example: 4 workers at prestige 2 add 12.
     * Every 200 steps the last-seen stamp is saved, so the offline calculation in initMiner starts
     * from a recent time.
     */
    private void tickMiner() {
        ExpansionConfig config = ConfigStore.get().expansion();
        long workers = config.progress("miner_workers", 0);
        if (workers > 0 && ticks % 20 == 0) config.addProgress("miner_ore", workers * (1 + config.progress("miner_prestige", 0)), 999_999_999);
        if (ticks % 200 == 0) {
            config.setProgress("miner_last_seen", System.currentTimeMillis());
            ConfigStore.save();
        }
    }

    /**
     * Bounces the meter between 0 and 100, clamping it back into range. Each bounce reverses the
     * speed and grows it by 2%, so 2.2 becomes 2.244 after the first wall.
     */
    private void tickAnvil() {
        meter += meterVelocity;
        if (meter <= 0 || meter >= 100) {
            meter = Math.max(0, Math.min(100, meter));
            meterVelocity = -meterVelocity * 1.02;
        }
    }

    /**
     * Shows each item for 22 steps, then keeps the last item up for 20 more steps. Example with
     * three items: the display covers steps 1..85, and step 86 switches to input with commandIndex
     * -1. clickMemory ignores clicks until timer reaches the same delay. The timer keeps counting
     * afterwards, so input is not time-limited.
     */
    private void tickMemory() {
        timer++;
        int delay = sequence.size() * 22 + 20;
        if (timer < delay) {
            commandIndex = Math.min(sequence.size() - 1, timer / 22);
            message = "Запоминайте";
        } else if (timer == delay) {
            commandIndex = -1;
            selected = 0;
            message = mode == Mode.ENDERMAN_LOOK ? "Выберите безопасные направления" : "Повторите последовательность";
        }
    }

    /**
     * The cart advances one column per period of max(3, 12 - score / 20) steps, and each advance
     * scores 5. Example: at score 100 the period is 7 steps. If the next column has no rail, or
     * the cart is already at column 29, the game ends.
     */
    private void tickRail() {
        if (--timer > 0) return;
        timer = Math.max(3, 12 - score / 20);
        int x = (int) cartX;
        if (x < 29 && grid[5][x + 1] != 0) {
            cartX++;
            score += 5;
            // Once the cart passes column 8, the whole track shifts left and an empty column is
            // added at 29. The cart is pulled back with it, so it holds at column 9 and the player
            // must keep laying rail ahead.
            if (x > 8) {
                for (int i = 0; i < 29; i++) grid[5][i] = grid[5][i + 1];
                grid[5][29] = 0;
                cartX--;
            }
        } else finish(false);
    }

    /**
     * Score is elapsed steps halved. Obstacles enter at x 610 in a random lane, moving left at 4.5
     * + score/600 units per step. The next spawn waits max(7, 22 - score/500) plus 0..11 steps.
     */
    private void tickRacer() {
        score = ticks / 2;
        if (--timer <= 0) {
            int lane = random.nextInt(3);
            objects.add(new GameObject(610, 70 + lane * 82, 32, 46, random.nextInt(5), -4.5 - score / 600.0, 0));
            timer = Math.max(7, 22 - score / 500) + random.nextInt(12);
        }
        Iterator<GameObject> iterator = objects.iterator();
        while (iterator.hasNext()) {
            GameObject object = iterator.next();
            object.x += object.vx;
            // A hit needs the obstacle's left edge between 25 and 72 and a vertical offset under
            // 40. Lanes are 82 apart, so only the cart's own lane can collide.
            if (object.x < 72 && object.x > 25 && Math.abs(object.y - (70 + cartLane * 82)) < 40) {
                finish(false);
                return;
            }
            if (object.x < -50) iterator.remove();
        }
    }

    /**
     * With flip set, this runs Gravity Flip: forward speed grows from 3.2 and caps at 7.2 once
     * score reaches 2,000, and the .52 pull follows the gravity sign. Otherwise it runs Parkour 2D
     * with walking, walls, landing, spikes, checkpoints and respawns.
     */
    private void tickPlatformer(boolean flip) {
        if (flip) {
            velocityX = 3.2 + Math.min(4.0, score / 500.0);
            playerX += velocityX;
            velocityY += .52 * gravity;
            playerY += velocityY;
            // Leaving the 22..274 band snaps the player to the limit on the current gravity side
            // and stops vertical motion.
            if (playerY < 22 || playerY > 274) {
                playerY = gravity > 0 ? 274 : 22;
                velocityY = 0;
            }
            for (GameObject object : objects) {
                // The player box is 20×20 around (playerX, playerY). cameraX is subtracted from
                // both boxes, so it cancels and the test is in world space.
                if (rect(playerX - cameraX - 10, playerY - 10, 20, 20, object.x - cameraX, object.y, object.w, object.h)) {
                    finish(false);
                    return;
                }
            }
            cameraX = Math.max(0, playerX - 130);
            score = (int) playerX;
            // New obstacles are appended while the player is within 1,100 units of the last one.
            // Old ones 180 units behind the camera are dropped, but at least 36 are kept in the
            // list.
            if (playerX > objects.get(objects.size() - 1).x - 1_100) appendGravityObstacles(10);
            while (objects.size() > 36 && objects.get(0).x < cameraX - 180) objects.remove(0);
            return;
        }
        // Horizontal movement comes from the held flags, ±3.6 per step. The move is cancelled
        // outright if the 20×36 box at the new x would overlap a wall (type 6).
        double speed = 3.6;
        double move = (rightHeld ? speed : 0) - (leftHeld ? speed : 0);
        double nextX = playerX + move;
        boolean collideX = false;
        for (GameObject object : objects) {
            if (object.type == 6 && rect(nextX - 10, playerY - 18, 20, 36, object.x, object.y, object.w, object.h)) {
                collideX = true;
                break;
            }
        }
        if (!collideX) playerX = nextX;
        velocityY += .52;
        double nextY = playerY + velocityY;
        boolean grounded = false;
        for (GameObject object : objects) {
            // Lands only while falling or resting (velocityY ≥ 0), when the feet (playerY + 18)
            // were at most 8 below the top before the step and reach the top after it. That
            // tolerance keeps a resting player on the platform each step. Every match overwrites
            // nextY, so with overlapping supports the last match wins.
            if (velocityY >= 0 && playerX + 10 > object.x && playerX - 10 < object.x + object.w
                && playerY + 18 <= object.y + 8 && nextY + 18 >= object.y) {
                nextY = object.y - 18;
                velocityY = 0;
                grounded = true;
            }
        }
        playerY = nextY;
        for (GameObject object : secondary) {
            if (object.type == 2 && rect(playerX - 9, playerY - 17, 18, 34, object.x, object.y, object.w, object.h)) {
                // Touching a spike drops the player to y 400. The fall check below then applies
                // the respawn and the life loss.
                playerY = 400;
                message = "Шипы! Возврат к чекпоинту";
                break;
            }
            // life marks a flag as passed, so each flag is handled once. Its index is x / 850 and
            // is saved only when it beats the stored checkpoint. Example: a flag at x 1,900 saves
            // checkpoint 2.
            if (object.type == 1 && object.life == 0 && playerX >= object.x) {
                object.life = 1;
                int checkpoint = Math.max(0, (int) (object.x / 850));
                ExpansionConfig config = ConfigStore.get().expansion();
                if (checkpoint > config.progress("parkour_checkpoint", 0)) {
                    config.setProgress("parkour_checkpoint", checkpoint);
                    ConfigStore.save();
                    message = "Чекпоинт " + checkpoint + " сохранён";
                }
            }
        }
        // Falling below 340 respawns the player 30 units past the start of the saved checkpoint
        // segment (at least x 45), at y 70, and costs one of the three lives.
        if (playerY > 340) {
            playerX = Math.max(45, (int) ConfigStore.get().expansion().progress("parkour_checkpoint", 0) * 850.0 + 30);
            playerY = 70;
            velocityY = 0;
            lives--;
            if (lives <= 0) finish(false);
        }
        // A jump request is cleared only when a jump happens, so a press in mid-air is held until
        // the next landing.
        if (actionHeld && grounded) {
            velocityY = -9.4;
            actionHeld = false;
        }
        cameraX = Math.max(0, playerX - 180);
        score = Math.max(score, (int) playerX);
        // The level is won once the player passes 80 units beyond the last object's left edge.
        if (playerX > objects.get(objects.size() - 1).x + 80) finish(true);
    }

    /**
     * Waves spawn only when the countdown ends with no enemies left. The countdown then restarts
     * at 8, so the next wave follows within 8 steps of the field clearing. Wave w holds 5 + 2w
     * enemies with types cycling 0..4, spaced further behind the start the higher their type. HP
     * is (20 + 7w) × (1 + 0.35 × type). Example: wave 1, type 4 has 27 × 2.4 = 64.8 HP.
     */
    private void tickDefense() {
        if (--timer <= 0) {
            if (enemies.isEmpty()) {
                wave++;
                int count = 5 + wave * 2;
                for (int i = 0; i < count; i++) {
                    int type = i % 5;
                    enemies.add(new Enemy(-i * (28 + type * 3), 40 + type * .8, (20 + wave * 7) * (1 + type * .35), type));
                }
            }
            timer = 8;
        }
        // A tower on cooldown only counts down. Otherwise it hits the nearest enemy in range, by x
        // distance only, and records a shot line from the tower to the road height in secondary
        // for drawing.
        for (Tower tower : towers) {
            if (tower.cooldown > 0) {
                tower.cooldown--;
                continue;
            }
            Enemy target = nearestEnemy(tower.x, tower.range());
            if (target != null) {
                target.hp -= tower.damage();
                tower.cooldown = tower.fireDelay();
                secondary.add(new GameObject(tower.x, tower.y, target.x - tower.x, 152 - tower.y, tower.type));
            }
        }
        Iterator<Enemy> enemyIterator = enemies.iterator();
        while (enemyIterator.hasNext()) {
            Enemy enemy = enemyIterator.next();
            enemy.x += enemy.speed() + wave * .002;
            // Each enemy moves first. A killed enemy pays 8 + 4 × type + wave / 3 coins, capped at
            // 999,999, and one that passes x 620 costs 1 + type / 3 base HP, so types 3 and 4 cost
            // 2. Coins are saved when the base falls.
            if (enemy.hp <= 0) {
                int reward = 8 + enemy.type * 4 + wave / 3;
                score = Math.min(999_999, score + reward);
                enemyIterator.remove();
            } else if (enemy.x > 620) {
                lives -= 1 + enemy.type / 3;
                enemyIterator.remove();
                if (lives <= 0) {
                    ConfigStore.get().expansion().setProgress("defense_coins", score);
                    finish(false);
                    return;
                }
            }
        }
        // Shot lines live for five steps, counted in life, before removal.
        Iterator<GameObject> lines = secondary.iterator();
        while (lines.hasNext()) {
            GameObject line = lines.next();
            line.life++;
            if (line.life > 4) lines.remove();
        }
        // Coins are saved every 200 steps, so progress survives an unexpected exit.
        if (ticks % 200 == 0) {
            ConfigStore.get().expansion().setProgress("defense_coins", score);
            ConfigStore.save();
        }
    }

    /**
     * Distance is measured along x only, and the range is exclusive. On ties the earlier enemy in
     * the list wins. Returns null when nothing is strictly inside the range.
     */
    private Enemy nearestEnemy(double x, double range) {
        Enemy best = null;
        double nearest = range;
        for (Enemy enemy : enemies) {
            double distance = Math.abs(enemy.x - x);
            if (distance < nearest) {
                nearest = distance;
                best = enemy;
            }
        }
        return best;
    }

    /**
     * The meter bounces at a constant 1.8 per step. After the first 30 steps, each step without a
     * bite has a 1-in-95 chance to start a 26-step bite window. If the window runs out, the series
     * resets.
     */
    private void tickFishing() {
        meter += meterVelocity;
        if (meter <= 0 || meter >= 100) {
            meter = Math.max(0, Math.min(100, meter));
            meterVelocity = -meterVelocity;
        }
        if (timer == 0 && ticks > 30 && random.nextInt(95) == 0) {
            timer = 26;
            message = "КЛЮЁТ! SPACE!";
        } else if (timer > 0 && --timer == 0) {
            message = "Сорвалась. Ждите следующую поклёвку";
            combo = 0;
        }
    }

    /**
     * Horizontal input moves 2.8 units per step. Without a flap the bee sinks 1.15; a flap lifts
     * it 2.2. The flap flag is consumed every step, so each press gives one step of lift. Position
     * is clamped to x 20..580 and y 25..285.
     */
    private void tickBees() {
        double bx = (rightHeld ? 2.8 : 0) - (leftHeld ? 2.8 : 0);
        double by = actionHeld ? -2.2 : 1.15;
        playerX = Math.max(20, Math.min(580, playerX + bx));
        playerY = Math.max(25, Math.min(285, playerY + by));
        actionHeld = false;
        Iterator<GameObject> flowers = objects.iterator();
        while (flowers.hasNext()) {
            GameObject flower = flowers.next();
            if (rect(playerX - 8, playerY - 8, 16, 16, flower.x, flower.y, flower.w, flower.h)) {
                flowers.remove();
                score += 25;
                combo++;
            }
        }
        // A wasp spawns at the left or right edge every max(10, 40 - score/120) steps.
        if (--timer <= 0) {
            secondary.add(new GameObject(random.nextBoolean() ? -20 : 620, 40 + random.nextInt(235), 18, 12, 0, random.nextBoolean() ? 3.0 : -3.0, 0));
            timer = Math.max(10, 40 - score / 120);
        }
        Iterator<GameObject> wasps = secondary.iterator();
        while (wasps.hasNext()) {
            GameObject wasp = wasps.next();
            // Wasps chase the bee while flowers remain, then head for the hive near (565,155). A
            // wasp that reaches the bee or the hive is removed and costs one hive HP.
            double targetX = objects.isEmpty() ? 565 : playerX;
            double targetY = objects.isEmpty() ? 155 : playerY;
            wasp.x += (targetX > wasp.x ? 1 : -1) * (1.2 + score / 1_200.0);
            wasp.y += Math.signum(targetY - wasp.y) * .75;
            if (rect(playerX - 8, playerY - 8, 16, 16, wasp.x, wasp.y, wasp.w, wasp.h)) {
                wasps.remove();
                lives--;
                combo = 0;
                if (lives <= 0) finish(false);
            } else if (objects.isEmpty() && rect(wasp.x, wasp.y, wasp.w, wasp.h, 545, 125, 40, 65)) {
                wasps.remove();
                lives--;
                message = "Оса ударила улей";
                if (lives <= 0) finish(false);
            }
        }
        if (gameOver) return;
        // Once every flower is taken, touching the hive rectangle (545,125, 40×65) completes the
        // level. The bonus is 100 × the new level, and new flowers are spawned. initBees would
        // reset hive HP to 5, so the current value is kept and restored; wasps in flight stay.
        if (objects.isEmpty()) {
            message = "Нектар собран — летите к улью справа";
            if (rect(playerX - 8, playerY - 8, 16, 16, 545, 125, 40, 65)) {
                int keptLives = lives;
                level++;
                score += 100 * level;
                initBees();
                lives = keptLives;
                message = "Улей защищён. Уровень " + level;
            }
        }
    }

    /**
     * Each step adds combo / 15 points. Notes fall faster over time, from 2.1 up to 7.9 units per
     * step, and spawn more often, down to one every 4 steps. A note passing y 300 unhit resets the
     * combo and costs a life.
     */
    private void tickRhythm() {
        score += combo / 15;
        if (--timer <= 0) {
            int lane = random.nextInt(4);
            notes.add(new Note(lane, -15, 2.1 + Math.min(5.8, ticks / 900.0)));
            timer = Math.max(4, 22 - ticks / 700);
        }
        Iterator<Note> iterator = notes.iterator();
        while (iterator.hasNext()) {
            Note note = iterator.next();
            note.y += note.speed;
            if (note.y > 300) {
                iterator.remove();
                combo = 0;
                lives--;
                if (lives <= 0) finish(false);
            }
        }
    }

    /**
     * Ends the game and submits the score, clamped to at least 0. From then on most input restarts
     * through reset.
     */
    private void finish(boolean win) {
        gameOver = true;
        won = win;
        ConfigStore.get().expansion().submitGameScore(mode.id, Math.max(0, score));
        ConfigStore.save();
    }

    /**
     * Handles a GLFW key code. Checks run in order and the first match consumes the key. Restart
     * keys after a game over come before all mode keys, so SPACE restarts rather than striking the
     * anvil or flipping gravity.
     */
    @Override
    public boolean func_231046_a_(int key, int scanCode, int modifiers) {
        // Escape leaves through the normal close path so progress is saved.
        if (key == GLFW.GLFW_KEY_ESCAPE) { func_231175_as__(); return true; }
        if (gameOver && (key == GLFW.GLFW_KEY_R || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE)) { reset(); return true; }
        if (mode == Mode.HOLY_2048) {
            // Direction codes for move2048: 0 left, 1 right, 2 up, 3 down.
            if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A) { move2048(0); return true; }
            if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D) { move2048(1); return true; }
            if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_W) { move2048(2); return true; }
            if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_S) { move2048(3); return true; }
        }
        // Number keys 1..5 select materials 1..5.
        if (mode == Mode.FALLING_SAND && key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_5) { selected = key - GLFW.GLFW_KEY_0; return true; }
        // Strikes even after a game over is impossible here, because SPACE was already taken by
        // the restart check above.
        if (mode == Mode.ANVIL_MASTER && key == GLFW.GLFW_KEY_SPACE) { strikeAnvil(); return true; }
        if (mode == Mode.PARKOUR_2D) {
            // Only pressing is handled here; the key-release override clears the left and right
            // flags, while the jump flag is cleared by tickPlatformer.
            if (key == GLFW.GLFW_KEY_A || key == GLFW.GLFW_KEY_LEFT) { leftHeld = true; return true; }
            if (key == GLFW.GLFW_KEY_D || key == GLFW.GLFW_KEY_RIGHT) { rightHeld = true; return true; }
            if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_W) { actionHeld = true; return true; }
        }
        // Flipping reverses the pull and gives an immediate push of 2 units per step toward the
        // new side.
        if (mode == Mode.GRAVITY_FLIP && (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_W || key == GLFW.GLFW_KEY_UP)) { gravity *= -1; velocityY = gravity * 2.0; return true; }
        if (mode == Mode.MINECART_RACER) {
            // Lane changes clamp to 0..2 instead of wrapping.
            if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_W) { cartLane = Math.max(0, cartLane - 1); return true; }
            if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_S) { cartLane = Math.min(2, cartLane + 1); return true; }
        }
        if (mode == Mode.ROGUE_MINER || mode == Mode.PORTAL_PUZZLE) {
            if (mode == Mode.ROGUE_MINER && key == GLFW.GLFW_KEY_U) { buyRogueUpgrade(); return true; }
            // Arrow keys and WASD map to a one-cell step. moveGridPlayer itself ignores moves
            // after a game over and into walls.
            int dx = key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A ? -1 : key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D ? 1 : 0;
            int dy = key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_W ? -1 : key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_S ? 1 : 0;
            if (dx != 0 || dy != 0) { moveGridPlayer(dx, dy); return true; }
        }
        if (mode == Mode.FISHING_MASTER && key == GLFW.GLFW_KEY_SPACE) { pullFishingLine(); return true; }
        if (mode == Mode.BEE_KEEPER) {
            if (key == GLFW.GLFW_KEY_A || key == GLFW.GLFW_KEY_LEFT) { leftHeld = true; return true; }
            if (key == GLFW.GLFW_KEY_D || key == GLFW.GLFW_KEY_RIGHT) { rightHeld = true; return true; }
            if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_W) { actionHeld = true; return true; }
        }
        if (mode == Mode.WITHER_RHYTHM) {
            int lane = key == GLFW.GLFW_KEY_A ? 0 : key == GLFW.GLFW_KEY_S ? 1 : key == GLFW.GLFW_KEY_D ? 2 : key == GLFW.GLFW_KEY_F ? 3 : -1;
            if (lane >= 0) { hitRhythm(lane); return true; }
        }
        if (mode == Mode.COMMAND_HACKER) {
            // Removing the last character keeps commandIndex equal to the typed length for this
            // mode.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !typedCommand.isEmpty()) { typedCommand = typedCommand.substring(0, typedCommand.length() - 1); commandIndex = typedCommand.length(); return true; }
            if (key == GLFW.GLFW_KEY_ENTER) { submitCommand(); return true; }
        }
        // R is a typed letter in Command Hacker, so it must not restart that game.
        if (key == GLFW.GLFW_KEY_R && mode != Mode.COMMAND_HACKER) { reset(); return true; }
        // Keys not used by the game go to the base screen.
        return super.func_231046_a_(key, scanCode, modifiers);
    }

    /**
     * Accepts printable ASCII (32..126) while a Command Hacker game runs. Typed text may run up to
     * eight characters past the target length. As soon as the text stops being a prefix of the
     * target, the completed-command count resets to 0.
     */
    @Override
    public boolean func_231042_a_(char character, int modifiers) {
        if (mode == Mode.COMMAND_HACKER && !gameOver && character >= 32 && character < 127 && typedCommand.length() < targetCommand.length() + 8) {
            typedCommand += character;
            commandIndex = typedCommand.length();
            if (!targetCommand.startsWith(typedCommand)) combo = 0;
            return true;
        }
        return super.func_231042_a_(character, modifiers);
    }

    /**
     * Clears the held flags for left and right in every mode. The action flag is not cleared on
     * release.
     */
    @Override
    public boolean func_223281_a_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_A || key == GLFW.GLFW_KEY_LEFT) { leftHeld = false; return true; }
        if (key == GLFW.GLFW_KEY_D || key == GLFW.GLFW_KEY_RIGHT) { rightHeld = false; return true; }
        return super.func_223281_a_(key, scanCode, modifiers);
    }

    /**
     * Converts the mouse position into canvas units first, lets the base screen handle clicks
     * outside the canvas, and turns any click inside it after a game over into a restart. Modes
     * without a click handler get actionHeld set; in Parkour 2D that acts as a jump request.
     */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        Canvas canvas = canvas();
        double x = canvas.gameX(mouseX);
        double y = canvas.gameY(mouseY);
        if (!canvas.contains(mouseX, mouseY)) return super.func_231044_a_(mouseX, mouseY, button);
        if (gameOver) { reset(); return true; }
        switch (mode) {
            case MINESWEEPER -> clickMine(x, y, button);
            case BLOCK_MATCH -> clickMatch(x, y);
            case FALLING_SAND -> paintSand(x, y, button);
            case PIXEL_FARM -> clickFarm(x, y);
            case MINER_IDLE -> clickMiner(x, y);
            case CRAFTING_RUSH -> clickCrafting(x, y);
            case ANVIL_MASTER -> strikeAnvil();
            case POTION_LAB, MEMORY_CRAFT, ENDERMAN_LOOK -> clickMemory(x, y);
            case REDSTONE_CIRCUIT -> clickRedstone(x, y, button);
            case RAIL_BUILDER -> clickRail(x, y);
            case MOB_DEFENSE -> clickDefense(x, y, button);
            // A click moves the bee straight to the clicked point.
            case BEE_KEEPER -> { playerX = x; playerY = y; }
            case CASINO_BLOCKS -> clickCasino(x, y);
            case PORTAL_PUZZLE -> clickPortal(x, y, button);
            case LIGHT_PUZZLE -> clickLight(x, y);
            default -> actionHeld = true;
        }
        return true;
    }

    /**
     * Cells sit on a 38×36 grid from (72,10). The right button (1) toggles a flag on an unopened
     * cell and keeps the flag count in step; any other button opens the cell.
     */
    private void clickMine(double gameX, double gameY, int button) {
        int x = (int) ((gameX - 72) / 38);
        int y = (int) ((gameY - 10) / 36);
        if (!inside(x, y, 12, 8)) return;
        if (button == 1) {
            if (!revealed[y][x]) {
                marked[y][x] = !marked[y][x];
                mineFlags += marked[y][x] ? 1 : -1;
            }
            return;
        }
        revealMine(x, y);
    }

    /**
     * Opening a bomb reveals all bombs and ends the game. A safe cell scores 10, and a 0 cell
     * opens its eight neighbours recursively. The recursion stops at opened or flagged cells, so
     * flags also block the flood. Opening the 80th safe cell wins with a bonus of 5,000 minus
     * steps taken. Example: a win after 1,200 steps adds 3,800.
     */
    private void revealMine(int x, int y) {
        if (!inside(x, y, 12, 8) || revealed[y][x] || marked[y][x]) return;
        revealed[y][x] = true;
        if (grid[y][x] == -1) {
            for (int yy = 0; yy < 8; yy++) for (int xx = 0; xx < 12; xx++) if (grid[yy][xx] == -1) revealed[yy][xx] = true;
            finish(false);
            return;
        }
        mineSafeLeft--;
        score += 10;
        if (grid[y][x] == 0) for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) revealMine(x + dx, y + dy);
        if (mineSafeLeft <= 0 && !gameOver) {
            score += Math.max(0, 5000 - ticks);
            finish(true);
        }
    }

    /**
     * The first click selects a cell. A second click on an orthogonal neighbour swaps the two, and
     * the swap is undone unless it creates a match. Any second click clears the selection, even
     * one that is not adjacent.
     */
    private void clickMatch(double gameX, double gameY) {
        int x = (int) ((gameX - 145) / 39);
        int y = (int) ((gameY - 3) / 37);
        if (!inside(x, y, 8, 8)) return;
        if (selectedX < 0) {
            selectedX = x;
            selectedY = y;
            return;
        }
        if (Math.abs(x - selectedX) + Math.abs(y - selectedY) == 1) {
            swapCell(x, y, selectedX, selectedY);
            if (!removeMatches(true)) swapCell(x, y, selectedX, selectedY);
        }
        selectedX = -1;
        selectedY = -1;
    }

    /**
     * Marks every run of three equal non-zero cells by sliding a three-cell window along each row
     * and column. A run of four is covered by two overlapping windows: [2,2,2,2] marks all four.
     * Each column is then compacted downward and the gaps at the top refilled with random types
     * 1..6. Returns whether anything was removed.
     */
    private boolean removeMatches(boolean scoreThem) {
        boolean[][] remove = new boolean[8][8];
        boolean any = false;
        for (int y = 0; y < 8; y++) for (int x = 0; x < 6; x++) {
            int type = grid[y][x];
            if (type != 0 && type == grid[y][x + 1] && type == grid[y][x + 2]) { remove[y][x] = remove[y][x + 1] = remove[y][x + 2] = true; any = true; }
        }
        for (int x = 0; x < 8; x++) for (int y = 0; y < 6; y++) {
            int type = grid[y][x];
            if (type != 0 && type == grid[y + 1][x] && type == grid[y + 2][x]) { remove[y][x] = remove[y + 1][x] = remove[y + 2][x] = true; any = true; }
        }
        if (!any) return false;
        int removed = 0;
        for (int x = 0; x < 8; x++) {
            int write = 7;
            for (int y = 7; y >= 0; y--) if (!remove[y][x]) grid[write--][x] = grid[y][x]; else removed++;
            while (write >= 0) grid[write--][x] = 1 + random.nextInt(6);
        }
        // When scoring, each removal pass raises combo and scores removed × 10 × combo. Cascades
        // repeat until no match is left. combo is not reset between moves in Block Match, so the
        // multiplier keeps growing over a game. Example: the first three-cell match scores 30.
        if (scoreThem) {
            combo++;
            score += removed * 10 * combo;
            while (removeMatches(true)) { }
        }
        return true;
    }

    /**
     * Cells are 15×13 with a 4-unit top offset. The brush paints a 3×3 block with the selected
     * material, or clears it with the right button. Row 21 is inside the painted area, so the
     * stone floor can be overwritten.
     */
    private void paintSand(double gameX, double gameY, int button) {
        int x = (int) (gameX / 15);
        int y = (int) ((gameY - 4) / 13);
        if (!inside(x, y, 40, 22)) return;
        int type = button == 1 ? 0 : selected;
        for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
            if (inside(x + dx, y + dy, 40, 22)) grid[y + dy][x + dx] = type;
        }
    }

    /**
     * Clicks below y 245 hit the three shop buttons, split at x 200 and 410; anything above goes
     * to the 8×4 plot grid with 62×37 cells from (55,65). Every click shows its message for 60
     * steps and saves the config.
     */
    private void clickFarm(double gameX, double gameY) {
        ExpansionConfig config = ConfigStore.get().expansion();
        long crops = config.progress("pixel_farm_crops", 0);
        long coins = config.progress("pixel_farm_coins", 0);
        long farmLevel = Math.max(1, config.progress("pixel_farm_level", 1));
        long fertilizer = Math.min(30, config.progress("pixel_farm_fertilizer", 0));
        if (gameY > 245 && gameX < 200) {
            if (crops > 0) {
                config.setProgress("pixel_farm_crops", 0);
                // Each crop sells for 2 + level / 3 coins, using integer division. Example: level
                // 7 sells at 4 each.
                config.addProgress("pixel_farm_coins", crops * (2 + farmLevel / 3), 999_999_999);
                message = "Урожай продан";
            }
        } else if (gameY > 245 && gameX < 410) {
            // Fertilizer level f costs 120 × (f + 1)² and caps at 30. Example: going from 2 to 3
            // costs 1,080.
            long cost = 120 * (fertilizer + 1) * (fertilizer + 1);
            if (fertilizer >= 30) message = "Удобрение уже 30/30";
            else if (coins >= cost) { config.setProgress("pixel_farm_coins", coins - cost); config.setProgress("pixel_farm_fertilizer", fertilizer + 1); message = "Рост ускорен ещё на 5%"; }
            else message = "Нужно " + cost + " монет";
        } else if (gameY > 245) {
            // Field level L costs 200 × L² to raise, up to level 21. Example: level 3 to 4 costs
            // 1,800.
            long cost = 200 * farmLevel * farmLevel;
            if (farmLevel >= 21) message = "Поле улучшено до максимума";
            else if (coins >= cost) { config.setProgress("pixel_farm_coins", coins - cost); config.setProgress("pixel_farm_level", farmLevel + 1); message = "Урожай за клик увеличен в 2 раза"; }
            else message = "Нужно " + cost + " монет";
        } else {
            int x = (int) ((gameX - 55) / 62);
            int y = (int) ((gameY - 65) / 37);
            if (inside(x, y, 8, 4)) {
                int index = y * 8 + x;
                // Only ripe plots (stage 5) harvest. They yield farmClickMultiplier crops, restart
                // at stage 1 and get a fresh growth deadline.
                if (grid[y][x] == 5) {
                    config.addProgress("pixel_farm_crops", farmClickMultiplier(farmLevel), 999_999_999);
                    grid[y][x] = 1;
                    config.setProgress("pixel_farm_stage_" + index, 1);
                    scheduleFarmStage(config, index, System.currentTimeMillis());
                    message = "Подсолнух собран";
                } else message = "Можно собрать только зрелый подсолнух";
            }
        }
        farmMessageTicks = 60;
        ConfigStore.save();
    }

    /**
     * Doubles the yield per field level. The shift is clamped to 0..20, so level 1 gives 1 and
     * level 21 or above gives 1,048,576.
     */
    private static long farmClickMultiplier(long level) {
        return 1L << (int) Math.max(0, Math.min(20, level - 1));
    }

    /**
     * The left part of the canvas (x < 250) mines pick × (1 + prestige) ore, while the on-screen
     * score grows by pick alone. On the right, three bands buy a pickaxe level (50 × pick²), a
     * worker (300 × (workers + 1)²) or prestige. Example: pick 4 costs 800 ore to reach 5.
     */
    private void clickMiner(double gameX, double gameY) {
        ExpansionConfig config = ConfigStore.get().expansion();
        long ore = config.progress("miner_ore", 0);
        long pick = Math.max(1, config.progress("miner_pickaxe", 1));
        long workers = config.progress("miner_workers", 0);
        long prestige = config.progress("miner_prestige", 0);
        if (gameX < 250) {
            config.addProgress("miner_ore", pick * (1 + prestige), 999_999_999);
            score = (int) (score + pick);
        } else if (gameY < 155) {
            long cost = 50 * pick * pick;
            if (ore >= cost) { config.setProgress("miner_ore", ore - cost); config.setProgress("miner_pickaxe", pick + 1); }
        } else if (gameY < 245) {
            long cost = 300 * (workers + 1) * (workers + 1);
            if (ore >= cost) { config.setProgress("miner_ore", ore - cost); config.setProgress("miner_workers", workers + 1); }
        } else if (ore >= 100_000 * (prestige + 1)) {
            config.setProgress("miner_ore", 0);
            config.setProgress("miner_pickaxe", 1);
            config.setProgress("miner_workers", 0);
            config.setProgress("miner_prestige", prestige + 1);
        }
        ConfigStore.save();
    }

    /**
     * The strip below y 260 picks a material from five swatches 82 units apart from x 100. Above
     * it, a 3×3 grid of 52-unit cells from (222,84) takes the selected material. The grid is
     * judged only once all nine slots are filled.
     */
    private void clickCrafting(double gameX, double gameY) {
        if (gameY > 260) {
            int choice = (int) ((gameX - 100) / 82);
            if (choice >= 0 && choice < 5) selected = choice;
            return;
        }
        int x = (int) ((gameX - 222) / 52);
        int y = (int) ((gameY - 84) / 52);
        if (!inside(x, y, 3, 3)) return;
        grid[1][y * 3 + x] = selected;
        boolean full = true;
        boolean correct = true;
        for (int i = 0; i < 9; i++) {
            full &= grid[1][i] >= 0;
            correct &= grid[1][i] == grid[0][i];
        }
        if (full) {
            // A correct grid scores 250 + remaining steps / 10 and deals a new recipe. The time
            // then shrinks to max(160, 900 - 25 × level); for example, level 2 gets 850 steps. A
            // wrong full grid costs 100 steps and is cleared.
            if (correct) {
                score += 250 + timer / 10;
                level++;
                initCrafting();
                timer = Math.max(160, 900 - level * 25);
            } else {
                timer -= 100;
                Arrays.fill(grid[1], 0, 9, -1);
            }
        }
    }

    /**
     * Judges the strike by distance from the centre value 50. Under 8 is perfect: the combo grows,
     * the strike scores 100 × combo and the meter speeds up by 8%. Under 22 scores 40 and lowers
     * the combo by one. Anything further ends the game.
     */
    private void strikeAnvil() {
        double distance = Math.abs(meter - 50);
        if (distance < 8) { combo++; score += 100 * combo; meterVelocity *= 1.08; message = "Идеально!"; }
        else if (distance < 22) { score += 40; combo = Math.max(0, combo - 1); message = "Нормально"; }
        else { combo = 0; message = "Промах!"; finish(false); }
    }

    /**
     * The canvas is split into equal columns, 150 units wide for four choices and 100 for six.
     * Example: x 310 with four choices picks choice 2. Clicks during the display phase are
     * ignored.
     */
    private void clickMemory(double gameX, double gameY) {
        int choices = memoryChoices();
        int chosen = (int) (gameX / (CANVAS_WIDTH / (double) choices));
        if (chosen < 0 || chosen >= choices || timer < sequence.size() * 22 + 20) return;
        if (chosen == sequence.get(selected)) {
            selected++;
            // Finishing the whole sequence scores 100 per item, appends one random item and
            // replays the longer sequence from the start.
            if (selected >= sequence.size()) {
                score += sequence.size() * 100;
                sequence.add(random.nextInt(choices));
                beginMemoryRound();
            }
        } else finish(false);
    }

    /**
     * Only path cells rotate. The right button steps back and other buttons step forward, and
     * floorMod keeps -1 inside 0..3. Connecting scores 2,000 plus the steps left on the timer.
     */
    private void clickRedstone(double gameX, double gameY, int button) {
        int x = (int) ((gameX - 60) / 40);
        int y = (int) ((gameY - 22) / 38);
        if (!inside(x, y, 12, 7) || !revealed[y][x]) return;
        grid[y][x] = Math.floorMod(grid[y][x] + (button == 1 ? -1 : 1), 4);
        if (redstoneConnected()) {
            score = 2_000 + timer;
            finish(true);
        }
    }

    /**
     * Odd rotations are drawn as vertical pieces and even ones as horizontal. The circuit counts
     * as connected only when every path cell's parity matches its flag.
     */
    private boolean redstoneConnected() {
        for (int y = 0; y < 7; y++) for (int x = 0; x < 12; x++) {
            if (!revealed[y][x]) continue;
            boolean powered = grid[y][x] % 2 != 0;
            if (powered != marked[y][x]) return false;
        }
        return true;
    }

    /**
     * Each of the 30 columns is 20 units wide. A click toggles rail there, including columns
     * behind or under the cart.
     */
    private void clickRail(double gameX, double gameY) {
        int x = (int) (gameX / 20);
        if (x >= 0 && x < 30) grid[5][x] = grid[5][x] == 0 ? 1 : 0;
    }

    /**
     * The strip below y 275 selects a tower type, 120 units per type. A placement costs 45 + 35 ×
     * type (185 for type 4). It is refused when coins are short, when y lies strictly between 205
     * and 250, or when it is within 28 units of an existing tower on both axes.
     */
    private void clickDefense(double gameX, double gameY, int button) {
        if (gameY > 275) { selected = Math.max(0, Math.min(4, (int) (gameX / 120))); return; }
        int cost = 45 + selected * 35;
        if (score < cost || gameY > 205 && gameY < 250) return;
        for (Tower tower : towers) if (Math.abs(tower.x - gameX) < 28 && Math.abs(tower.y - gameY) < 28) return;
        towers.add(new Tower(gameX, gameY, selected));
        score -= cost;
    }

    /**
     * In the lobby (mode 0), the bottom-right button resets the balance to 500. Otherwise a click
     * between y 70 and 245 picks a game by thirds of the width. Inside a game, the top-left corner
     * returns to the lobby and the bet buttons change the bet in steps of 5 within 5..500, only
     * between rounds.
     */
    private void clickCasino(double gameX, double gameY) {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (casinoMode == 0 && gameX > 448 && gameY > 286) {
            config.setProgress("casino_tokens", 500);
            casinoRound = false;
            message = "Баланс сброшен: 500 локальных жетонов";
            ConfigStore.save();
            return;
        }
        if (casinoMode == 0) {
            if (gameY < 70 || gameY > 245) return;
            casinoMode = gameX < 200 ? 1 : gameX < 400 ? 2 : 3;
            casinoRound = false;
            message = casinoMode == 1
                ? "Выберите поле и число бомб" : casinoMode == 2
                ? "Выберите цвет" : "Добирайте 21, не превышая его";
            return;
        }
        if (gameX < 90 && gameY < 42) { casinoMode = 0; casinoRound = false; return; }
        if (!casinoRound && gameY < 55) {
            if (gameX > 390 && gameX < 455) casinoBet = Math.max(5, casinoBet - 5);
            else if (gameX >= 455 && gameX < 520) casinoBet = Math.min(500, casinoBet + 5);
        }
        // The balance is read once and passed down, so the game handler works from the value
        // before this click. The config is saved after every in-game click.
        long tokens = config.progress("casino_tokens", 500);
        if (casinoMode == 1) clickCasinoMines(gameX, gameY, config, tokens);
        else if (casinoMode == 2) clickRoulette(gameX, gameY, config, tokens);
        else clickBlackjack(gameX, gameY, config, tokens);
        ConfigStore.save();
    }

    /**
     * Between rounds, the strip at y 48..78 sets the board size (3, 4 or 5) and the bomb count.
     * Bombs stay within 1..size² - 1 and are clamped again after a size change; 20 bombs on 5×5
     * become 8 on 3×3.
     */
    private void clickCasinoMines(double gameX, double gameY, ExpansionConfig config, long tokens) {
        if (!casinoRound && gameY > 48 && gameY < 78) {
            if (gameX < 185) casinoSize = 3;
            else if (gameX < 285) casinoSize = 4;
            else if (gameX < 385) casinoSize = 5;
            else if (gameX < 470) casinoBombs = Math.max(1, casinoBombs - 1);
            else casinoBombs = Math.min(casinoSize * casinoSize - 1, casinoBombs + 1);
            casinoBombs = Math.min(casinoBombs, casinoSize * casinoSize - 1);
            return;
        }
        // Starting a round takes the bet and clears the shared grid and flags, which other modes
        // also write. It then places the bombs with the same redraw-on-duplicate loop as
        // Minesweeper. score counts safe cells opened this round.
        if (!casinoRound && gameY > 270 && gameX < 300) {
            if (tokens < casinoBet) { message = "Недостаточно жетонов — можно начать заново"; return; }
            config.setProgress("casino_tokens", tokens - casinoBet);
            for (boolean[] row : revealed) Arrays.fill(row, false);
            for (int[] row : grid) Arrays.fill(row, 0);
            int bombsPlaced = 0;
            while (bombsPlaced < casinoBombs) {
                int cell = random.nextInt(casinoSize * casinoSize);
                int x = cell % casinoSize;
                int y = cell / casinoSize;
                if (grid[y][x] == -1) continue;
                grid[y][x] = -1;
                bombsPlaced++;
            }
            score = 0;
            casinoRound = true;
            message = "Открывайте клетки или заберите выигрыш";
            return;
        }
        if (casinoRound && gameY > 270 && gameX < 300) {
            // The cash-out multiplier in percent is 100 + safe × 70 × bombs / size, using integer
            // division. Example: bet 10, 3 safe cells, 2 bombs on 4×4 gives 100 + 105 = 205%,
            // paying 20.
            long mult = 100 + (score * 70L * casinoBombs / Math.max(1, casinoSize));
            long payout = casinoBet * mult / 100;
            config.addProgress("casino_tokens", payout, 999_999);
            casinoRound = false;
            message = "Забрано: +" + payout;
            return;
        }
        if (!casinoRound) return;
        // Cell size is max(30, 168 / size), which gives 56, 42 and 33 units for sizes 3, 4 and 5,
        // centred on x 300 from y 82. renderCasinoMines uses the same layout.
        int cell = Math.max(30, 168 / casinoSize);
        int left = 300 - (casinoSize * cell) / 2;
        int top = 82;
        int x = (int) ((gameX - left) / cell);
        int y = (int) ((gameY - top) / cell);
        if (!inside(x, y, casinoSize, casinoSize) || revealed[y][x]) return;
        revealed[y][x] = true;
        if (grid[y][x] == -1) {
            casinoRound = false;
            message = "Бомба — ставка проиграна";
        } else {
            score++;
            message = "Безопасно. Открыто: " + score;
        }
    }

    /**
     * The strip at y 225..268, left of x 400, picks red (0) or black (1). A spin needs y above 268
     * and x of at least 400. The result is 0..36: odd non-zero numbers are red, even ones black,
     * and 0 loses for both colours. A win returns 2 × bet on top of the deducted stake, a net gain
     * of one bet.
     */
    private void clickRoulette(double gameX, double gameY, ExpansionConfig config, long tokens) {
        if (gameY > 225 && gameY < 268 && gameX < 400) { selected = gameX < 200 ? 0 : 1; return; }
        if (gameY <= 268 || gameX < 400) return;
        if (tokens < casinoBet) { message = "Недостаточно жетонов"; return; }
        config.setProgress("casino_tokens", tokens - casinoBet);
        int result = random.nextInt(37);
        boolean red = result > 0 && result % 2 == 1;
        boolean winner = result > 0 && ((selected == 0) == red);
        if (winner) config.addProgress("casino_tokens", casinoBet * 2L, 999_999);
        targetValue = result;
        message = "Выпало " + result + (red ? " красное" : " чёрное") + (winner ? " — выигрыш x2" : "");
    }

    /**
     * Dealing takes the bet and gives two cards each, player in row 0 and dealer in row 1, then
     * checks at once for a two-card 21. In a round, clicks left of x 300 take a card and clicks to
     * the right stand.
     */
    private void clickBlackjack(double gameX, double gameY, ExpansionConfig config, long tokens) {
        if (!casinoRound) {
            if (gameY < 250) return;
            if (tokens < casinoBet) { message = "Недостаточно жетонов"; return; }
            config.setProgress("casino_tokens", tokens - casinoBet);
            Arrays.fill(grid[0], 0);
            Arrays.fill(grid[1], 0);
            casinoPlayerCards = 2;
            casinoDealerCards = 2;
            grid[0][0] = drawCard();
            grid[0][1] = drawCard();
            grid[1][0] = drawCard();
            grid[1][1] = drawCard();
            casinoRound = true;
            message = "Ещё или хватит?";
            resolveBlackjack(config, false);
            return;
        }
        if (gameY < 250) return;
        if (gameX < 300) {
            grid[0][casinoPlayerCards++] = drawCard();
            resolveBlackjack(config, false);
        } else resolveBlackjack(config, true);
    }

    /**
     * Values 1..13: 1 is an ace, and 11..13 count as 10 in handValue.
     */
    private int drawCard() { return 1 + random.nextInt(13); }

    /**
     * Aces count 11 and are lowered to 1, one at a time, while the hand is over 21. Example: ace,
     * king, 5 is 11 + 10 + 5 = 26, lowered to 16.
     */
    private int handValue(int row, int count) {
        int value = 0;
        int aces = 0;
        for (int i = 0; i < count; i++) {
            int card = grid[row][i];
            if (card == 1) aces++;
            value += card == 1 ? 11 : Math.min(10, card);
        }
        while (value > 21 && aces-- > 0) value -= 10;
        return value;
    }

    /**
     * A bust ends the round with the bet lost. The dealer plays only on stand or a two-card 21 and
     * draws until reaching 17 or more. A win pays 2 × bet, a two-card 21 pays 2.5 × bet (25 on a
     * bet of 10), and a tie returns the bet.
     */
    private void resolveBlackjack(ExpansionConfig config, boolean stand) {
        int player = handValue(0, casinoPlayerCards);
        if (player > 21) { casinoRound = false; message = "Перебор: " + player; return; }
        if (!stand && !(casinoPlayerCards == 2 && player == 21)) return;
        while (handValue(1, casinoDealerCards) < 17) grid[1][casinoDealerCards++] = drawCard();
        int dealer = handValue(1, casinoDealerCards);
        long payout = 0;
        if (dealer > 21 || player > dealer) payout = casinoBet * (player == 21 && casinoPlayerCards == 2 ? 5L : 4L) / 2L;
        else if (player == dealer) payout = casinoBet;
        config.addProgress("casino_tokens", payout, 999_999);
        casinoRound = false;
        message = "Вы " + player + " : дилер " + dealer + (payout > 0 ? "  +" + payout : "");
    }

    /**
     * Cells are 22×21 from (36,7), and walls cannot hold a portal. The right button places portal
     * B and other buttons portal A, each replacing the earlier position.
     */
    private void clickPortal(double gameX, double gameY, int button) {
        int x = (int) ((gameX - 36) / 22);
        int y = (int) ((gameY - 7) / 21);
        if (!inside(x, y, 24, 14) || grid[y][x] == 1) return;
        if (button == 1) { grid[20][2] = x; grid[20][3] = y; }
        else { grid[20][0] = x; grid[20][1] = y; }
    }

    /**
     * Only mirror cells (1 or 2) react. Each click turns the mirror to the other diagonal and
     * counts toward the three turns the update step waits for.
     */
    private void clickLight(double gameX, double gameY) {
        int x = (int) ((gameX - 60) / 40);
        int y = (int) ((gameY - 35) / 36);
        if (!inside(x, y, 12, 7) || grid[y][x] != 1 && grid[y][x] != 2) return;
        grid[y][x] = grid[y][x] == 1 ? 2 : 1;
        combo++;
    }

    /**
     * Moves one cell unless the target is outside the map or a wall. The map is 16 rows tall in
     * Rogue Miner and 14 in Portal Puzzle.
     */
    private void moveGridPlayer(int dx, int dy) {
        if (gameOver) return;
        int targetX = selectedX + dx;
        int targetY = selectedY + dy;
        if (!inside(targetX, targetY, 24, mode == Mode.ROGUE_MINER ? 16 : 14) || grid[targetY][targetX] == 1) return;
        selectedX = targetX;
        selectedY = targetY;
        if (mode == Mode.ROGUE_MINER) {
            // Ore values 2..5 are picked up for 15 × value (75 for value 5). Reaching the exit (9)
            // counts a finished run, which changes the next map's seed, and banks the run score as
            // crystals.
            if (grid[targetY][targetX] >= 2 && grid[targetY][targetX] <= 5) {
                score += grid[targetY][targetX] * 15;
                grid[targetY][targetX] = 0;
            } else if (grid[targetY][targetX] == 9) {
                ExpansionConfig config = ConfigStore.get().expansion();
                config.addProgress("rogue_runs", 1, 999_999);
                config.addProgress("rogue_crystals", score, 999_999_999);
                ConfigStore.save();
                finish(true);
            }
        } else {
            // Stepping onto one placed portal jumps to the other, but only when the other is
            // placed too. The exit check uses the final position, so a portal can lead straight
            // onto the exit. Escaping scores max(100, 5,000 - steps taken).
            int ax = grid[20][0], ay = grid[20][1], bx = grid[20][2], by = grid[20][3];
            if (targetX == ax && targetY == ay && bx >= 0) { selectedX = bx; selectedY = by; }
            else if (targetX == bx && targetY == by && ax >= 0) { selectedX = ax; selectedY = ay; }
            if (grid[selectedY][selectedX] == 9) { score = Math.max(100, 5_000 - ticks); finish(true); }
        }
    }

    /**
     * Light upgrade level L costs 100 × (L + 1)² crystals. Example: the first upgrade costs 100
     * and the second 400. The radius grows by one immediately, because lives doubles as the
     * radius.
     */
    private void buyRogueUpgrade() {
        ExpansionConfig config = ConfigStore.get().expansion();
        long level = config.progress("rogue_light_upgrade", 0);
        long crystals = config.progress("rogue_crystals", 0);
        long cost = 100 * (level + 1) * (level + 1);
        if (crystals < cost) { message = "Нужно " + cost + " кристаллов"; return; }
        config.setProgress("rogue_crystals", crystals - cost);
        config.setProgress("rogue_light_upgrade", level + 1);
        lives++;
        message = "Радиус света улучшен до " + lives;
        ConfigStore.save();
    }

    /**
     * Pulling without an active bite resets the series. During a bite, a meter within 18 of the
     * target catches a fish. Within 5, any of the eight kinds can come; otherwise only the first
     * four. A catch scores (index + 1) × 50 × series. Every pull ends the bite and moves the
     * target.
     */
    private void pullFishingLine() {
        if (timer <= 0) {
            message = "Слишком рано";
            combo = 0;
            return;
        }
        double distance = Math.abs(meter - targetValue);
        if (distance < 18) {
            String[] pool = {"cod", "salmon", "pufferfish", "tropical", "treasure", "axolotl_token", "end_carp", "nether_eel"};
            int index = distance < 5 ? random.nextInt(pool.length) : random.nextInt(4);
            String fish = pool[index];
            ConfigStore.get().expansion().catchFish(fish);
            combo++;
            score += (index + 1) * 50 * combo;
            message = "Поймано: " + fishLabel(fish) + "  серия " + combo;
            ConfigStore.save();
        } else {
            combo = 0;
            message = "Леска сорвалась";
        }
        timer = 0;
        targetValue = 15 + random.nextInt(65);
    }

    /**
     * Maps each id in the pool to its display name. Any id not listed falls through to the last
     * name.
     */
    private String fishLabel(String fish) {
        if ("cod".equals(fish)) return "Треска";
        if ("salmon".equals(fish)) return "Лосось";
        if ("pufferfish".equals(fish)) return "Иглобрюх";
        if ("tropical".equals(fish)) return "Тропическая";
        if ("treasure".equals(fish)) return "Сундук";
        if ("axolotl_token".equals(fish)) return "Жетон аксолотля";
        if ("end_carp".equals(fish)) return "Энд-карп";
        return "Адский угорь";
    }

    /**
     * Picks the note in the lane whose top edge is nearest the hit line at y 270. Within 42 units
     * it is a hit, scoring 100 × combo when under 12 and 40 × combo otherwise. A press with no
     * note close enough costs a life and the combo.
     */
    private void hitRhythm(int lane) {
        Note best = null;
        double bestDistance = 999;
        for (Note note : notes) {
            double distance = Math.abs(note.y - 270);
            if (note.lane == lane && distance < bestDistance) {
                best = note;
                bestDistance = distance;
            }
        }
        if (best != null && bestDistance < 42) {
            notes.remove(best);
            combo++;
            score += bestDistance < 12 ? 100 * combo : 40 * combo;
        } else {
            combo = 0;
            lives--;
            if (lives <= 0) finish(false);
        }
    }

    /**
     * Traces the beam from the source at (0,3), heading right. A type 1 mirror maps (dx,dy) to
     * (-dy,-dx): right becomes up and up becomes right. A type 2 mirror maps it to (dy,dx): right
     * becomes down and down becomes right. The beam fails when it leaves the board. The 120-step
     * limit ends beams caught in a loop.
     */
    private boolean lightSolved() {
        int x = 0;
        int y = 3;
        int dx = 1;
        int dy = 0;
        for (int step = 0; step < 120; step++) {
            x += dx;
            y += dy;
            if (!inside(x, y, 12, 7)) return false;
            int cell = grid[y][x];
            if (cell == 9) return true;
            if (cell == 1) {
                int old = dx;
                dx = -dy;
                dy = -old;
            } else if (cell == 2) {
                int old = dx;
                dx = dy;
                dy = old;
            }
        }
        return false;
    }

    /**
     * Each level scores 250 × its number. Finishing level 20 stores 20 and wins; finish saves the
     * config, and initLightPuzzle then starts over at level 1. Otherwise the number of finished
     * levels is stored before the next board is built.
     */
    private void nextLightLevel() {
        score += level * 250;
        level++;
        if (level > 20) {
            ConfigStore.get().expansion().setProgress("light_puzzle_level", 20);
            finish(true);
            return;
        }
        ConfigStore.get().expansion().setProgress("light_puzzle_level", level - 1);
        ConfigStore.save();
        generateLightLevel(level);
    }

    /**
     * Only an exact match counts. It raises combo, which is the number of completed commands in
     * this mode, updates the stored best and deals the next command. A mismatch keeps the typed
     * text so it can be corrected.
     */
    private void submitCommand() {
        if (typedCommand.equals(targetCommand)) {
            combo++;
            score += 100;
            ExpansionConfig config = ConfigStore.get().expansion();
            long best = config.progress("command_hacker_best", 0);
            if (combo > best) config.setProgress("command_hacker_best", combo);
            nextCommand();
        } else message = "Ошибка — исправьте строку";
    }

    /**
     * Each of the four lines is read in the direction of the move. Empty cells are dropped and
     * equal neighbours merged once each, since i++ skips the partner. Values are written back from
     * the leading edge. A merge raises the exponent and scores 2^new. Example: [1,1,2,0] moved
     * left gives [2,2,0,0] and scores 4, because the new 2 does not merge again in the same move.
     */
    private void move2048(int direction) {
        int[][] before = new int[4][4];
        for (int y = 0; y < 4; y++) System.arraycopy(grid[y], 0, before[y], 0, 4);
        for (int line = 0; line < 4; line++) {
            List<Integer> values = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                int x = direction < 2 ? i : line;
                int y = direction < 2 ? line : i;
                if (direction == 1) x = 3 - i;
                if (direction == 3) y = 3 - i;
                if (grid[y][x] != 0) values.add(grid[y][x]);
            }
            List<Integer> merged = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                int value = values.get(i);
                if (i + 1 < values.size() && value == values.get(i + 1)) {
                    value++;
                    score += 1 << value;
                    i++;
                }
                merged.add(value);
            }
            for (int i = 0; i < 4; i++) {
                int x = direction < 2 ? i : line;
                int y = direction < 2 ? line : i;
                if (direction == 1) x = 3 - i;
                if (direction == 3) y = 3 - i;
                grid[y][x] = i < merged.size() ? merged.get(i) : 0;
            }
        }
        // A tile is added only when the move changed the board. The game ends when no empty cell
        // and no equal neighbours remain.
        boolean changed = false;
        for (int y = 0; y < 4; y++) changed |= !Arrays.equals(before[y], Arrays.copyOf(grid[y], 4));
        if (changed) spawn2048();
        if (!canMove2048()) finish(false);
    }

    private void spawn2048() {
        List<Integer> empty = new ArrayList<>();
        for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) if (grid[y][x] == 0) empty.add(y * 4 + x);
        if (empty.isEmpty()) return;
        int cell = empty.get(random.nextInt(empty.size()));
        // One in ten new tiles has exponent 2, showing 4; the rest show 2.
        grid[cell / 4][cell % 4] = random.nextInt(10) == 0 ? 2 : 1;
    }

    private boolean canMove2048() {
        for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) {
            if (grid[y][x] == 0) return true;
            if (x + 1 < 4 && grid[y][x] == grid[y][x + 1]) return true;
            if (y + 1 < 4 && grid[y][x] == grid[y + 1][x]) return true;
        }
        return false;
    }

    /**
     * Draws the window chrome and a dark canvas. The matrix stack is then saved, moved to the
     * canvas corner and scaled, so every render method draws in 600×320 units, and restored. The
     * status line below shows the mode's controls, or the result and restart hint after a game
     * over.
     */
    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partial) {
        MenuTheme.drawBackdrop(matrices, field_230708_k_, field_230709_l_);
        Canvas canvas = canvas();
        MenuTheme.drawPanel(matrices, canvas.left - 12, canvas.top - 40, canvas.right + 12, canvas.bottom + 34);
        func_238471_a_(matrices, field_230712_o_, mode.label, field_230708_k_ / 2, canvas.top - 29, 0xFFF4F1FF);
        AbstractGui.func_238467_a_(matrices, canvas.left, canvas.top, canvas.right, canvas.bottom, 0xEE11131C);
        matrices.func_227860_a_();
        matrices.func_227861_a_(canvas.left, canvas.top, 0);
        matrices.func_227862_a_(canvas.scaleX, canvas.scaleY, 1);
        renderGame(matrices);
        matrices.func_227865_b_();
        String status = gameOver ? (won ? "Победа! " : "Игра окончена. ") + "Счёт " + score + " — нажмите R/ENTER или кликните" : mode.controls;
        func_238471_a_(matrices, field_230712_o_, status, field_230708_k_ / 2, canvas.bottom + 10, gameOver ? 0xFFB45CFF : 0xFFA9A1CD);
        super.func_230430_a_(matrices, mouseX, mouseY, partial);
    }

    private void renderGame(MatrixStack matrices) {
        switch (mode) {
            case MINESWEEPER -> renderMines(matrices);
            case HOLY_2048 -> render2048(matrices);
            case BLOCK_MATCH -> renderMatch(matrices);
            case FALLING_SAND -> renderSand(matrices);
            case PIXEL_FARM -> renderFarm(matrices);
            case MINER_IDLE -> renderMiner(matrices);
            case CRAFTING_RUSH -> renderCrafting(matrices);
            case ANVIL_MASTER -> renderAnvil(matrices);
            case POTION_LAB, MEMORY_CRAFT, ENDERMAN_LOOK -> renderMemory(matrices);
            case REDSTONE_CIRCUIT -> renderRedstone(matrices);
            case RAIL_BUILDER -> renderRail(matrices);
            case MINECART_RACER -> renderRacer(matrices);
            case PARKOUR_2D, GRAVITY_FLIP -> renderPlatformer(matrices);
            case MOB_DEFENSE -> renderDefense(matrices);
            case ROGUE_MINER -> renderRogue(matrices);
            case FISHING_MASTER -> renderFishing(matrices);
            case BEE_KEEPER -> renderBees(matrices);
            case WITHER_RHYTHM -> renderRhythm(matrices);
            case CASINO_BLOCKS -> renderCasino(matrices);
            case PORTAL_PUZZLE -> renderPortal(matrices);
            case LIGHT_PUZZLE -> renderLight(matrices);
            case COMMAND_HACKER -> renderCommand(matrices);
        }
        // The score is drawn at the canvas top-left in every mode.
        field_230712_o_.func_238405_a_(matrices, "Счёт: " + score, 8, 7, -1);
    }

    private void renderMines(MatrixStack matrices) {
        for (int y = 0; y < 8; y++) for (int x = 0; x < 12; x++) {
            int sx = 72 + x * 38;
            int sy = 10 + y * 36;
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 34, sy + 32, revealed[y][x] ? 0xFF252A38 : 0xFF3A4052);
            if (marked[y][x]) func_238471_a_(matrices, field_230712_o_, "⚑", sx + 17, sy + 12, 0xFFFFD45C);
            else if (revealed[y][x] && grid[y][x] == -1) func_238471_a_(matrices, field_230712_o_, "✹", sx + 17, sy + 12, 0xFFFF5C74);
            else if (revealed[y][x] && grid[y][x] > 0) func_238471_a_(matrices, field_230712_o_, String.valueOf(grid[y][x]), sx + 17, sy + 12, PALETTE[(grid[y][x] - 1) % PALETTE.length]);
        }
        // The flag total is always shown against the fixed bomb count of 16.
        field_230712_o_.func_238405_a_(matrices, "Флаги: " + mineFlags + "/16", 8, 300, 0xFFFFD45C);
    }

    private void render2048(MatrixStack matrices) {
        for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) {
            int sx = 142 + x * 80;
            int sy = 5 + y * 74;
            int value = grid[y][x];
            // Exponents from 7 up all use the last palette colour.
            int color = value == 0 ? 0xFF262A36 : PALETTE[Math.min(PALETTE.length - 1, value - 1)];
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 70, sy + 66, color);
            if (value > 0) func_238471_a_(matrices, field_230712_o_, String.valueOf(1 << value), sx + 35, sy + 29, value < 4 ? 0xFF14151B : 0xFFFFFFFF);
        }
    }

    private void renderMatch(MatrixStack matrices) {
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) {
            int sx = 145 + x * 39;
            int sy = 3 + y * 37;
            // Types 1..6 map to palette entries 0..5.
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 34, sy + 32, PALETTE[(grid[y][x] - 1) % 6]);
            if (x == selectedX && y == selectedY) outline(matrices, sx - 2, sy - 2, sx + 36, sy + 34, 0xFFFFFFFF, 2);
        }
        field_230712_o_.func_238405_a_(matrices, "Время: " + timer / 20, 500, 8, -1);
    }

    private void renderSand(MatrixStack matrices) {
        // Indexed by material type. Entry 0 is transparent, and empty cells are skipped anyway.
        int[] palette = {0x00000000, 0xFFE5C16E, 0xFF4A86D8, 0xFFFF6A38, 0xFF6A6D75, 0xFF4FD466};
        for (int y = 0; y < 22; y++) for (int x = 0; x < 40; x++) {
            int type = grid[y][x];
            if (type == 0) continue;
            AbstractGui.func_238467_a_(matrices, x * 15, 4 + y * 13, x * 15 + 15, 4 + y * 13 + 13, palette[type]);
        }
        field_230712_o_.func_238405_a_(matrices, "1 Песок  2 Вода  3 Лава  4 Камень  5 Растение | Выбрано: " + selected, 75, 298, -1);
    }

    private void renderFarm(MatrixStack matrices) {
        ExpansionConfig config = ConfigStore.get().expansion();
        long crops = config.progress("pixel_farm_crops", 0);
        long coins = config.progress("pixel_farm_coins", 0);
        long farmLevel = config.progress("pixel_farm_level", 1);
        long fertilizer = Math.min(30, config.progress("pixel_farm_fertilizer", 0));
        AbstractGui.func_238467_a_(matrices, 35, 45, 565, 225, 0xFF213D2A);
        for (int y = 0; y < 4; y++) for (int x = 0; x < 8; x++) {
            int stage = Math.max(1, Math.min(5, grid[y][x]));
            int sx = 55 + x * 62;
            int sy = 65 + y * 37;
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 52, sy + 28, 0xFF6C452A);
            // The stem grows 3 units per stage. Ripe plots add a flower head on top.
            int stemTop = sy + 23 - stage * 3;
            AbstractGui.func_238467_a_(matrices, sx + 24, stemTop, sx + 28, sy + 25, 0xFF55D66B);
            if (stage == 5) {
                AbstractGui.func_238467_a_(matrices, sx + 19, stemTop - 5, sx + 33, stemTop + 5, 0xFFFFD45C);
                AbstractGui.func_238467_a_(matrices, sx + 23, stemTop - 2, sx + 29, stemTop + 3, 0xFF6A401E);
            }
        }
        field_230712_o_.func_238405_a_(matrices, "Урожай: " + crops + "  Монеты: " + coins, 35, 17, 0xFFFFD45C);
        field_230712_o_.func_238405_a_(matrices, "Поле: " + farmLevel + " (x" + farmClickMultiplier(farmLevel) + ")  Удобрение: " + fertilizer + "/30", 330, 17, 0xFF55E68A);
        buttonRect(matrices, 12, 250, 188, 302, "Продать урожай", 0xFF34895A);
        buttonRect(matrices, 202, 250, 390, 302, "Удобрить поле", 0xFF3B79A8);
        buttonRect(matrices, 404, 250, 588, 302, farmLevel >= 21 ? "Поле: максимум" : "Улучшить поле · " + (200 * farmLevel * farmLevel), 0xFF8559AA);
        if (farmMessageTicks > 0) {
            // offlineHarvest is cleared after it is shown once, so later frames show the last
            // message.
            String text = offlineHarvest > 0 ? "Офлайн собрано: " + offlineHarvest : message;
            func_238471_a_(matrices, field_230712_o_, text, 300, 232, -1);
            offlineHarvest = 0;
        }
    }

    private void renderMiner(MatrixStack matrices) {
        ExpansionConfig config = ConfigStore.get().expansion();
        long ore = config.progress("miner_ore", 0);
        long pick = config.progress("miner_pickaxe", 1);
        long workers = config.progress("miner_workers", 0);
        long prestige = config.progress("miner_prestige", 0);
        buttonRect(matrices, 28, 50, 230, 275, "⛏  ДОБЫВАТЬ", 0xFF3E4657);
        buttonRect(matrices, 270, 45, 570, 130, "Кирка " + pick + " | цена " + 50 * pick * pick, 0xFF3B79A8);
        buttonRect(matrices, 270, 145, 570, 230, "Шахтёр " + workers + " | цена " + 300 * (workers + 1) * (workers + 1), 0xFF34895A);
        buttonRect(matrices, 270, 245, 570, 300, "Престиж " + prestige + " | от " + 100_000 * (prestige + 1), 0xFF8559AA);
        field_230712_o_.func_238405_a_(matrices, "Руда: " + ore, 28, 18, 0xFFFFD45C);
    }

    private void renderCrafting(MatrixStack matrices) {
        field_230712_o_.func_238405_a_(matrices, "Рецепт", 78, 55, -1);
        for (int i = 0; i < 9; i++) {
            int sx = 55 + (i % 3) * 45;
            int sy = 82 + (i / 3) * 45;
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 38, sy + 38, PALETTE[grid[0][i]]);
            int gx = 222 + (i % 3) * 52;
            int gy = 84 + (i / 3) * 52;
            int value = grid[1][i];
            AbstractGui.func_238467_a_(matrices, gx, gy, gx + 44, gy + 44, value < 0 ? 0xFF2B2F3D : PALETTE[value]);
        }
        for (int i = 0; i < 5; i++) {
            int sx = 100 + i * 82;
            AbstractGui.func_238467_a_(matrices, sx, 270, sx + 65, 306, PALETTE[i]);
            if (selected == i) outline(matrices, sx - 2, 268, sx + 67, 308, -1, 2);
        }
        field_230712_o_.func_238405_a_(matrices, "Время: " + timer / 20, 470, 15, -1);
    }

    private void renderAnvil(MatrixStack matrices) {
        func_238471_a_(matrices, field_230712_o_, "Ударьте кликом / SPACE в зелёной зоне", 300, 52, -1);
        AbstractGui.func_238467_a_(matrices, 70, 130, 530, 170, 0xFF262A36);
        AbstractGui.func_238467_a_(matrices, 260, 130, 340, 170, 0xFF2D9B59);
        // Maps meter 0..100 onto x 70..530, so 50 lands at 300, the centre of the green zone.
        int x = 70 + (int) Math.round(meter / 100 * 460);
        AbstractGui.func_238467_a_(matrices, x - 3, 120, x + 3, 180, -1);
        func_238471_a_(matrices, field_230712_o_, message, 300, 200, message.contains("Идеально") ? 0xFF55E68A : 0xFFFFD45C);
        field_230712_o_.func_238405_a_(matrices, "Серия: " + combo, 70, 230, -1);
        field_230712_o_.func_238405_a_(matrices, "Режим: бесконечный", 410, 230, -1);
    }

    private void renderMemory(MatrixStack matrices) {
        int choices = memoryChoices();
        // Uses the same display-phase test as tickMemory and clickMemory.
        if (timer < sequence.size() * 22 + 20 && commandIndex >= 0) {
            int type = sequence.get(commandIndex);
            String name = mode == Mode.POTION_LAB ? potionName(type) : mode == Mode.ENDERMAN_LOOK ? directionName(type) : blockName(type);
            func_238471_a_(matrices, field_230712_o_, name, 300, 135, PALETTE[type % PALETTE.length]);
            func_238471_a_(matrices, field_230712_o_, (commandIndex + 1) + " / " + sequence.size(), 300, 165, -1);
        } else for (int i = 0; i < choices; i++) {
            // Column bounds use integer width (150 or 100 units) with a 5-unit margin on each
            // side. This matches the split in clickMemory.
            int left = i * (CANVAS_WIDTH / choices) + 5;
            int right = (i + 1) * (CANVAS_WIDTH / choices) - 5;
            AbstractGui.func_238467_a_(matrices, left, 80, right, 245, PALETTE[i % PALETTE.length]);
            String label = mode == Mode.POTION_LAB ? potionName(i) : mode == Mode.ENDERMAN_LOOK ? directionName(i) : blockName(i);
            func_238471_a_(matrices, field_230712_o_, label, (left + right) / 2, 157, 0xFF15161C);
        }
        func_238471_a_(matrices, field_230712_o_, message, 300, 35, -1);
        field_230712_o_.func_238405_a_(matrices, "Раунд: " + sequence.size(), 500, 300, -1);
    }

    private void renderRedstone(MatrixStack matrices) {
        for (int y = 0; y < 7; y++) for (int x = 0; x < 12; x++) {
            int sx = 60 + x * 40;
            int sy = 22 + y * 38;
            int type = grid[y][x];
            // Path cells (0..3) use their own colour. Walls, -1, get an outline drawn.
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 34, sy + 32, type == -1 ? 0xFF171922 : type == -2 ? 0xFF43372F : 0xFF332B2B);
            if (!revealed[y][x]) { if (type == -1) outline(matrices, sx + 2, sy + 2, sx + 32, sy + 30, 0xFF616877, 2); }
            else if (grid[y][x] % 2 == 0) AbstractGui.func_238467_a_(matrices, sx, sy + 14, sx + 34, sy + 18, 0xFFE53838);
            else AbstractGui.func_238467_a_(matrices, sx + 15, sy, sx + 19, sy + 32, 0xFFE53838);
        }
        field_230712_o_.func_238405_a_(matrices, "Источник", 5, 140, 0xFFFF5C74);
        // selectedY holds the row where the wire leaves the board, set in initRedstone.
        field_230712_o_.func_238405_a_(matrices, "Механизм", 535, 22 + selectedY * 38 + 10, 0xFF55E68A);
        field_230712_o_.func_238405_a_(matrices, "Время: " + timer / 20, 500, 300, -1);
    }

    private void renderRail(MatrixStack matrices) {
        AbstractGui.func_238467_a_(matrices, 0, 150, 600, 250, 0xFF30333D);
        for (int x = 0; x < 30; x++) if (grid[5][x] != 0) {
            AbstractGui.func_238467_a_(matrices, x * 20, 193, x * 20 + 20, 202, 0xFFB9A77E);
            AbstractGui.func_238467_a_(matrices, x * 20 + 3, 182, x * 20 + 6, 214, 0xFF5E626C);
            AbstractGui.func_238467_a_(matrices, x * 20 + 14, 182, x * 20 + 17, 214, 0xFF5E626C);
        }
        // The cart is drawn by its column, 20 units per column, matching the track cells.
        int cx = (int) (cartX * 20);
        AbstractGui.func_238467_a_(matrices, cx - 7, 164, cx + 23, 195, 0xFF8A8E99);
        func_238471_a_(matrices, field_230712_o_, "Кликайте клетки впереди вагонетки", 300, 60, -1);
    }

    private void renderRacer(MatrixStack matrices) {
        for (int lane = 0; lane < 3; lane++) {
            int y = 58 + lane * 82;
            AbstractGui.func_238467_a_(matrices, 0, y, CANVAS_WIDTH, y + 62, lane % 2 == 0 ? 0xFF282B34 : 0xFF30333D);
        }
        AbstractGui.func_238467_a_(matrices, 35, 70 + cartLane * 82, 70, 112 + cartLane * 82, 0xFF55D9FF);
        for (GameObject object : objects) AbstractGui.func_238467_a_(matrices, (int) object.x, (int) object.y, (int) (object.x + object.w), (int) (object.y + object.h), PALETTE[object.type % 5]);
    }

    private void renderPlatformer(MatrixStack matrices) {
        for (GameObject object : objects) {
            int x = (int) (object.x - cameraX);
            // Objects outside -150..650 on screen are skipped.
            if (x < -150 || x > 650) continue;
            AbstractGui.func_238467_a_(matrices, x, (int) object.y, (int) (x + object.w), (int) (object.y + object.h), mode == Mode.GRAVITY_FLIP ? 0xFFFF5C74 : PALETTE[object.type % 6]);
        }
        for (GameObject object : secondary) {
            int x = (int) (object.x - cameraX);
            int color = object.type == 2 ? 0xFFFF5C74 : 0xFFFFD45C;
            AbstractGui.func_238467_a_(matrices, x, (int) object.y, x + (int) Math.max(4, object.w), (int) (object.y + object.h), color);
        }
        int px = (int) (playerX - cameraX);
        AbstractGui.func_238467_a_(matrices, px - 10, (int) playerY - 18, px + 10, (int) playerY + 18, 0xFF55D9FF);
        field_230712_o_.func_238405_a_(matrices, "Дистанция: " + score, 460, 8, -1);
    }

    private void renderDefense(MatrixStack matrices) {
        AbstractGui.func_238467_a_(matrices, 0, 135, CANVAS_WIDTH, 190, 0xFF4B4650);
        AbstractGui.func_238467_a_(matrices, 0, 275, CANVAS_WIDTH, 320, 0xFF1B1D26);
        for (Tower tower : towers) {
            int color = PALETTE[tower.type % 5];
            AbstractGui.func_238467_a_(matrices, (int) tower.x - 10, (int) tower.y - 10, (int) tower.x + 10, (int) tower.y + 10, color);
            func_238471_a_(matrices, field_230712_o_, String.valueOf(tower.type + 1), (int) tower.x, (int) tower.y - 4, 0xFF12131A);
        }
        for (Enemy enemy : enemies) {
            int color = PALETTE[(enemy.type + 1) % 6];
            AbstractGui.func_238467_a_(matrices, (int) enemy.x - 8, 144, (int) enemy.x + 8, 178, color);
        }
        for (GameObject shot : secondary) line(matrices, (int) shot.x, (int) shot.y, (int) (shot.x + shot.w), (int) (shot.y + shot.h), PALETTE[shot.type % 5]);
        for (int i = 0; i < 5; i++) {
            int left = i * 120;
            AbstractGui.func_238467_a_(matrices, left + 3, 280, left + 116, 315, selected == i ? 0xFF4E556B : 0xFF292D3A);
            func_238471_a_(matrices, field_230712_o_, "T" + (i + 1) + " $" + (45 + i * 35), left + 60, 293, PALETTE[i]);
        }
        field_230712_o_.func_238405_a_(matrices, "Волна " + wave + "  HP базы " + lives + "  Монеты " + score, 180, 8, -1);
    }

    private void renderRogue(MatrixStack matrices) {
        // Light is a diamond: cells within Manhattan distance max(3, lives) of the player are
        // drawn, the rest stay dark.
        int radius = Math.max(3, lives);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 24; x++) {
            if (Math.abs(x - selectedX) + Math.abs(y - selectedY) > radius) continue;
            int type = grid[y][x];
            AbstractGui.func_238467_a_(matrices, 36 + x * 22, 4 + y * 19, 36 + x * 22 + 21, 4 + y * 19 + 18,
                type == 1 ? 0xFF333744 : type == 9 ? 0xFF55E68A : type >= 2 ? PALETTE[type % 6] : 0xFF171A22);
        }
        AbstractGui.func_238467_a_(matrices, 36 + selectedX * 22 + 5, 4 + selectedY * 19 + 3, 36 + selectedX * 22 + 16, 4 + selectedY * 19 + 16, 0xFFFFFFFF);
        long upgrade = ConfigStore.get().expansion().progress("rogue_light_upgrade", 0);
        long crystals = ConfigStore.get().expansion().progress("rogue_crystals", 0);
        field_230712_o_.func_238405_a_(matrices, "Свет: " + radius + "  Забег: " + score + "  Всего: " + crystals + "  U: улучшить (" + (100 * (upgrade + 1) * (upgrade + 1)) + ")", 105, 300, -1);
    }

    private void renderFishing(MatrixStack matrices) {
        AbstractGui.func_238467_a_(matrices, 0, 40, CANVAS_WIDTH, 220, 0xFF204A68);
        for (int i = 0; i < 8; i++) {
            // Decorative fish scroll with ticks and wrap every 650 units.
            int x = (i * 97 + ticks) % 650 - 25;
            AbstractGui.func_238467_a_(matrices, x, 85 + (i % 4) * 27, x + 22, 93 + (i % 4) * 27, PALETTE[i % 6]);
        }
        AbstractGui.func_238467_a_(matrices, 70, 250, 530, 280, 0xFF292D3A);
        // The green zone's left edge is 70 + target × 4.6, the same scale as the meter needle.
        AbstractGui.func_238467_a_(matrices, 70 + targetValue * 46 / 10, 250, 70 + targetValue * 46 / 10 + 50, 280, 0xFF2D9B59);
        int x = 70 + (int) Math.round(meter / 100 * 460);
        AbstractGui.func_238467_a_(matrices, x - 3, 242, x + 3, 288, -1);
        func_238471_a_(matrices, field_230712_o_, message, 300, 224, -1);
        field_230712_o_.func_238405_a_(matrices, "Коллекция: " + ConfigStore.get().expansion().fishingCollection().size() + "/8", 460, 15, 0xFFFFD45C);
    }

    private void renderBees(MatrixStack matrices) {
        AbstractGui.func_238467_a_(matrices, 0, 0, CANVAS_WIDTH, 320, 0xFF243D55);
        AbstractGui.func_238467_a_(matrices, 535, 125, 590, 195, 0xFFE8B83F);
        for (GameObject flower : objects) AbstractGui.func_238467_a_(matrices, (int) flower.x, (int) flower.y, (int) (flower.x + flower.w), (int) (flower.y + flower.h), PALETTE[flower.type % 6]);
        for (GameObject wasp : secondary) AbstractGui.func_238467_a_(matrices, (int) wasp.x, (int) wasp.y, (int) (wasp.x + wasp.w), (int) (wasp.y + wasp.h), 0xFFFF5C74);
        AbstractGui.func_238467_a_(matrices, (int) playerX - 8, (int) playerY - 6, (int) playerX + 8, (int) playerY + 6, 0xFFFFD45C);
        field_230712_o_.func_238405_a_(matrices, "Улей HP: " + lives + "  Цветы: " + objects.size(), 360, 15, -1);
    }

    private void renderRhythm(MatrixStack matrices) {
        String[] keys = {"A", "S", "D", "F"};
        for (int lane = 0; lane < 4; lane++) {
            int x = 80 + lane * 110;
            AbstractGui.func_238467_a_(matrices, x, 0, x + 90, CANVAS_HEIGHT, lane % 2 == 0 ? 0xFF20232D : 0xFF292C38);
            AbstractGui.func_238467_a_(matrices, x, 270, x + 90, 294, PALETTE[lane]);
            func_238471_a_(matrices, field_230712_o_, keys[lane], x + 45, 277, 0xFF14151B);
        }
        for (Note note : notes) {
            int x = 80 + note.lane * 110;
            AbstractGui.func_238467_a_(matrices, x + 12, (int) note.y, x + 78, (int) note.y + 18, PALETTE[note.lane]);
        }
        field_230712_o_.func_238405_a_(matrices, "Серия " + combo + "  Жизни " + lives, 400, 12, -1);
    }

    private void renderCasino(MatrixStack matrices) {
        long tokens = ConfigStore.get().expansion().progress("casino_tokens", 500);
        field_230712_o_.func_238405_a_(matrices, "Жетоны: " + tokens, 12, 12, 0xFFFFD45C);
        if (casinoMode == 0) {
            buttonRect(matrices, 25, 70, 185, 240, "СЛОТЫ-БОМБЫ", 0xFF8559AA);
            buttonRect(matrices, 220, 70, 380, 240, "РУЛЕТКА", 0xFF9A3E4D);
            buttonRect(matrices, 415, 70, 575, 240, "BLACKJACK 21", 0xFF357698);
            func_238471_a_(matrices, field_230712_o_, message, 300, 262, -1);
            buttonRect(matrices, 450, 286, 590, 314, "НАЧАТЬ ЗАНОВО", 0xFF59425F);
            return;
        }
        buttonRect(matrices, 8, 8, 82, 36, "НАЗАД", 0xFF353A49);
        field_230712_o_.func_238405_a_(matrices, "Ставка " + casinoBet, 386, 18, -1);
        buttonRect(matrices, 390, 8, 452, 38, "−5", 0xFF353A49);
        buttonRect(matrices, 458, 8, 520, 38, "+5", 0xFF353A49);
        if (casinoMode == 1) renderCasinoMines(matrices);
        else if (casinoMode == 2) renderRoulette(matrices);
        else renderBlackjack(matrices);
        func_238471_a_(matrices, field_230712_o_, message, 300, 247, -1);
    }

    private void renderCasinoMines(MatrixStack matrices) {
        if (!casinoRound) {
            buttonRect(matrices, 85, 48, 180, 76, "3×3", 0xFF4A5266);
            buttonRect(matrices, 185, 48, 280, 76, "4×4", 0xFF4A5266);
            buttonRect(matrices, 285, 48, 380, 76, "5×5", 0xFF4A5266);
            buttonRect(matrices, 390, 48, 468, 76, "БОМБ −", 0xFF7B4551);
            buttonRect(matrices, 473, 48, 552, 76, "БОМБ +", 0xFF7B4551);
        }
        // Uses the same cell size and origin as clickCasinoMines, so clicks and drawn cells line
        // up.
        int cell = Math.max(30, 168 / casinoSize);
        int startX = 300 - (casinoSize * cell) / 2;
        int startY = 82;
        for (int y = 0; y < casinoSize; y++) for (int x = 0; x < casinoSize; x++) {
            int left = startX + x * cell;
            int top = startY + y * cell;
            MenuTheme.roundedRect(matrices, left + 2, top + 2, left + cell - 2, top + cell - 2, revealed[y][x] ? (grid[y][x] == -1 ? 0xFFFF5C74 : 0xFF55E68A) : 0xFF303646);
            if (revealed[y][x]) func_238471_a_(matrices, field_230712_o_, grid[y][x] == -1 ? "✹" : "◆", left + cell / 2, top + cell / 2 - 4, -1);
        }
        buttonRect(matrices, 95, 272, 295, 308, casinoRound ? "ЗАБРАТЬ" : "НАЧАТЬ", 0xFF34895A);
        field_230712_o_.func_238405_a_(matrices, "Поле " + casinoSize + "×" + casinoSize + "  Бомб " + casinoBombs + "  Открыто " + score, 310, 286, 0xFFADB1C0);
    }

    private void renderRoulette(MatrixStack matrices) {
        int cx = 300;
        int cy = 135;
        // 37 pockets on a circle of radius 86. Colours follow the same parity rule as
        // clickRoulette: 0 green, odd red, even dark.
        for (int i = 0; i < 37; i++) {
            double angle = Math.PI * 2 * i / 37.0;
            int x = cx + (int) Math.round(Math.cos(angle) * 86);
            int y = cy + (int) Math.round(Math.sin(angle) * 86);
            AbstractGui.func_238467_a_(matrices, x - 5, y - 5, x + 6, y + 6, i == 0 ? 0xFF34895A : i % 2 == 1 ? 0xFFB74455 : 0xFF242833);
        }
        func_238471_a_(matrices, field_230712_o_, targetValue == 0 ? "0" : String.valueOf(targetValue), cx, cy - 5, -1);
        buttonRect(matrices, 80, 225, 195, 266, "КРАСНОЕ", selected == 0 ? 0xFFE05262 : 0xFF793943);
        buttonRect(matrices, 205, 225, 320, 266, "ЧЁРНОЕ", selected == 1 ? 0xFF505666 : 0xFF2C303B);
        buttonRect(matrices, 400, 270, 590, 308, "КРУТИТЬ", 0xFF8559AA);
    }

    private void renderBlackjack(MatrixStack matrices) {
        field_230712_o_.func_238405_a_(matrices, "Дилер: " + (casinoDealerCards == 0 ? 0 : handValue(1, casinoDealerCards)), 42, 62, 0xFFADB1C0);
        renderCards(matrices, 1, casinoDealerCards, 42, 78);
        field_230712_o_.func_238405_a_(matrices, "Вы: " + (casinoPlayerCards == 0 ? 0 : handValue(0, casinoPlayerCards)), 42, 148, -1);
        renderCards(matrices, 0, casinoPlayerCards, 42, 164);
        if (casinoRound) {
            buttonRect(matrices, 90, 270, 285, 308, "ЕЩЁ", 0xFF357698);
            buttonRect(matrices, 315, 270, 510, 308, "ХВАТИТ", 0xFF34895A);
        } else buttonRect(matrices, 180, 270, 420, 308, "РАЗДАТЬ", 0xFF8559AA);
    }

    private void renderCards(MatrixStack matrices, int row, int count, int x, int y) {
        for (int i = 0; i < count; i++) {
            int card = grid[row][i];
            int left = x + i * 52;
            MenuTheme.roundedRect(matrices, left, y, left + 44, y + 64, 0xFFF2F0E9);
            // Card text is coloured by parity, not by suit.
            String name = card == 1 ? "A" : card == 11 ? "J" : card == 12 ? "Q" : card == 13 ? "K" : String.valueOf(card);
            field_230712_o_.func_238405_a_(matrices, name, left + 7, y + 7, card % 2 == 0 ? 0xFF151820 : 0xFFB72F47);
        }
    }

    private void renderPortal(MatrixStack matrices) {
        for (int y = 0; y < 14; y++) for (int x = 0; x < 24; x++) {
            int type = grid[y][x];
            int color = type == 1 ? 0xFF3B3F4C : type == 9 ? 0xFF55E68A : 0xFF171A22;
            // Portal colours override the cell colour, so a portal stays visible even on the exit.
            if (x == grid[20][0] && y == grid[20][1]) color = 0xFF55D9FF;
            if (x == grid[20][2] && y == grid[20][3]) color = 0xFFFF9855;
            AbstractGui.func_238467_a_(matrices, 36 + x * 22, 7 + y * 21, 36 + x * 22 + 21, 7 + y * 21 + 20, color);
        }
        AbstractGui.func_238467_a_(matrices, 36 + selectedX * 22 + 5, 7 + selectedY * 21 + 4, 36 + selectedX * 22 + 16, 7 + selectedY * 21 + 17, -1);
    }

    private void renderLight(MatrixStack matrices) {
        for (int y = 0; y < 7; y++) for (int x = 0; x < 12; x++) {
            int sx = 60 + x * 40;
            int sy = 35 + y * 36;
            AbstractGui.func_238467_a_(matrices, sx, sy, sx + 34, sy + 30, grid[y][x] == 9 ? 0xFF55E68A : 0xFF262A36);
            if (grid[y][x] == 1) line(matrices, sx + 4, sy + 26, sx + 30, sy + 4, 0xFFECECF4);
            if (grid[y][x] == 2) line(matrices, sx + 4, sy + 4, sx + 30, sy + 26, 0xFFECECF4);
        }
        // Repeats the lightSolved trace, drawing a segment between cell centres. It stops at the
        // board edge or the beacon.
        int x = 0;
        int y = 3;
        int dx = 1;
        int dy = 0;
        int lastX = 60 + x * 40 + 17;
        int lastY = 35 + y * 36 + 15;
        for (int step = 0; step < 120; step++) {
            x += dx;
            y += dy;
            if (!inside(x, y, 12, 7)) break;
            int centerX = 60 + x * 40 + 17;
            int centerY = 35 + y * 36 + 15;
            line(matrices, lastX, lastY, centerX, centerY, 0xFFFFD45C);
            lastX = centerX;
            lastY = centerY;
            if (grid[y][x] == 9) break;
            if (grid[y][x] == 1) {
                int old = dx;
                dx = -dy;
                dy = -old;
            } else if (grid[y][x] == 2) {
                int old = dx;
                dx = dy;
                dy = old;
            }
        }
        field_230712_o_.func_238405_a_(matrices, "Уровень " + level + "/20", 470, 12, -1);
    }

    private void renderCommand(MatrixStack matrices) {
        func_238471_a_(matrices, field_230712_o_, "Напечатайте команду без ошибок", 300, 65, 0xFFADB1C0);
        func_238471_a_(matrices, field_230712_o_, targetCommand, 300, 115, 0xFFFFD45C);
        AbstractGui.func_238467_a_(matrices, 70, 155, 530, 195, 0xFF292D3A);
        // The cursor blinks every 10 steps. The text is green while it is still a prefix of the
        // target and red once it is not.
        field_230712_o_.func_238405_a_(matrices, typedCommand + ((ticks / 10 % 2 == 0) ? "_" : ""), 82, 170, targetCommand.startsWith(typedCommand) ? 0xFF55E68A : 0xFFFF5C74);
        func_238471_a_(matrices, field_230712_o_, "ENTER — отправить", 300, 220, -1);
        long best = ConfigStore.get().expansion().progress("command_hacker_best", 0);
        field_230712_o_.func_238405_a_(matrices, "Выполнено: " + combo + "  Время: " + ticks / 20 + "с  Рекорд: " + best, 300, 285, -1);
        if (!message.isEmpty()) func_238471_a_(matrices, field_230712_o_, message, 300, 250, 0xFFFF5C74);
    }

    private String potionName(int index) {
        String[] names = {"Незер-нарост", "Редстоун", "Глоустоун", "Паучий глаз", "Слеза гаста", "Магма"};
        // floorMod keeps any index, even a negative one, inside the name table.
        return names[Math.floorMod(index, names.length)];
    }

    private String directionName(int index) {
        String[] names = {"СЕВЕР ↑", "ВОСТОК →", "ЮГ ↓", "ЗАПАД ←"};
        return names[Math.floorMod(index, names.length)];
    }

    private String blockName(int index) {
        String[] names = {"Верстак", "Печь", "Сундук", "Наковальня"};
        return names[Math.floorMod(index, names.length)];
    }

    private void buttonRect(MatrixStack matrices, int left, int top, int right, int bottom, String label, int color) {
        AbstractGui.func_238467_a_(matrices, left, top, right, bottom, color);
        // The label is centred, with a 4-unit upward shift that roughly centres the text height.
        func_238471_a_(matrices, field_230712_o_, label, (left + right) / 2, (top + bottom) / 2 - 4, -1);
    }

    /**
     * Four bars of the given weight drawn inside the bounds, so the outline never extends past
     * them.
     */
    private void outline(MatrixStack matrices, int left, int top, int right, int bottom, int color, int weight) {
        AbstractGui.func_238467_a_(matrices, left, top, right, top + weight, color);
        AbstractGui.func_238467_a_(matrices, left, bottom - weight, right, bottom, color);
        AbstractGui.func_238467_a_(matrices, left, top, left + weight, bottom, color);
        AbstractGui.func_238467_a_(matrices, right - weight, top, right, bottom, color);
    }

    /**
     * Draws a line of 3×3 blocks stepped along the longer axis with integer interpolation.
     * Example: from (0,0) to (4,2) it places blocks at x 0..4 and y 0,0,1,1,2. A zero-length line
     * draws nothing.
     */
    private void line(MatrixStack matrices, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            AbstractGui.func_238467_a_(matrices, x - 1, y - 1, x + 2, y + 2, color);
        }
    }

    private void swapCell(int x1, int y1, int x2, int y2) {
        int value = grid[y1][x1];
        grid[y1][x1] = grid[y2][x2];
        grid[y2][x2] = value;
    }

    /**
     * Upper bounds are exclusive, so width and height are cell counts.
     */
    private static boolean inside(int x, int y, int width, int height) { return x >= 0 && y >= 0 && x < width && y < height; }

    /**
     * Strict comparisons, so boxes that only share an edge do not count as overlapping.
     */
    private static boolean rect(double ax, double ay, double aw, double ah, double bx, double by, double bw, double bh) {
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }

    /**
     * The scale is the smaller of width ratio and height ratio, with at least 240 × 150 pixels
     * assumed available, and the canvas is centred. Example: a 900×500 window gives min(868/600,
     * 404/320) = 1.2625, so the canvas is 758×404 pixels.
     */
    private Canvas canvas() {
        double scale = Math.min(Math.max(240, field_230708_k_ - 32) / (double) CANVAS_WIDTH, Math.max(150, field_230709_l_ - 96) / (double) CANVAS_HEIGHT);
        int width = Math.max(1, (int) Math.round(CANVAS_WIDTH * scale));
        int height = Math.max(1, (int) Math.round(CANVAS_HEIGHT * scale));
        int left = (field_230708_k_ - width) / 2;
        int top = (field_230709_l_ - height) / 2;
        return new Canvas(left, top, left + width, top + height, (float) (width / (double) CANVAS_WIDTH), (float) (height / (double) CANVAS_HEIGHT));
    }

    /**
     * Stamps the last-seen time for the farm and the miner, saves Mob Defense coins, submits the
     * current score even if the game is still running, saves, then shows the parent screen.
     */
    @Override
    public void func_231175_as__() {
        ExpansionConfig config = ConfigStore.get().expansion();
        if (mode == Mode.PIXEL_FARM) config.setProgress("pixel_farm_last_seen", System.currentTimeMillis());
        if (mode == Mode.MINER_IDLE) config.setProgress("miner_last_seen", System.currentTimeMillis());
        if (mode == Mode.MOB_DEFENSE) config.setProgress("defense_coins", score);
        config.submitGameScore(mode.id, Math.max(0, score));
        ConfigStore.save();
        field_230706_i_.func_147108_a(parent);
    }

    /**
     * This override always returns false.
     */
    @Override public boolean func_231177_au__() { return false; }

    /**
     * The canvas rectangle in screen pixels and the scale from game units. gameX and gameY undo
     * the translation and scaling; the 0.0001 floor keeps them from dividing by zero.
     */
    private static final class Canvas {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final float scaleX;
        private final float scaleY;

        private Canvas(int left, int top, int right, int bottom, float scaleX, float scaleY) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        private boolean contains(double x, double y) { return x >= left && x < right && y >= top && y < bottom; }
        private double gameX(double x) { return (x - left) / Math.max(0.0001F, scaleX); }
        private double gameY(double y) { return (y - top) / Math.max(0.0001F, scaleY); }
    }

    /**
     * A generic box shared by all modes. type picks the colour or role, vx is the per-step
     * horizontal speed for racer obstacles and wasps, and life is the passed flag of a parkour
     * checkpoint or the age of a defense shot line.
     */
    private static final class GameObject {
        private double x;
        private double y;
        private final double w;
        private final double h;
        private final int type;
        private double vx;
        private double vy;
        private int life;

        private GameObject(double x, double y, double w, double h, int type) { this(x, y, w, h, type, 0, 0); }
        private GameObject(double x, double y, double w, double h, int type, double vx, double vy) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.type = type;
            this.vx = vx;
            this.vy = vy;
        }
    }

    /**
     * type is clamped to 0..4. Higher types walk faster: 0.55 plus 0.11 units per step for each
     * type level.
     */
    private static final class Enemy {
        private double x;
        private double hp;
        private final double maxHp;
        private final int type;

        private Enemy(double x, double unused, double hp, int type) {
            this.x = x;
            this.hp = hp;
            this.maxHp = hp;
            this.type = Math.max(0, Math.min(4, type));
        }

        private double speed() { return .55 + type * .11; }
    }

    /**
     * Stats grow with type. Type 0 has range 95, damage 7 and a 14-step delay; type 4 has range
     * 191, damage 79 and a 6-step delay.
     */
    private static final class Tower {
        private final double x;
        private final double y;
        private final int type;
        private int cooldown;

        private Tower(double x, double y, int type) {
            this.x = x;
            this.y = y;
            this.type = Math.max(0, Math.min(4, type));
        }

        private double range() { return 95 + type * 24.0; }
        private double damage() { return 7 + type * type * 4.5; }
        private int fireDelay() { return Math.max(2, 14 - type * 2); }
    }

    /**
     * A rhythm note: y is its top edge, which falls by speed each step.
     */
    private static final class Note {
        private final int lane;
        private double y;
        private final double speed;

        private Note(int lane, double y, double speed) {
            this.lane = lane;
            this.y = y;
            this.speed = speed;
        }
    }
}
