package ru.brivenix.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All HolyHelper settings, saved by ConfigStore with Gson as plain fields. The no-argument
 * constructor gives working defaults, and Gson keeps them for fields missing from the file.
 * Colours are 0xRRGGBB without alpha; setters clamp to the ranges the settings sliders allow and
 * normalize() runs them again over whatever a file or an import put in.
 */
public final class FilterConfig {
    // HUD modules never dragged sit here, in HudModule order; MAIN instead follows hudSide until
    // it is dragged.
    private static final int[][] DEFAULT_POSITIONS = {
            {6, 6}, {6, 34}, {6, 96}, {6, 148}, {484, 6}, {474, 52}, {234, 200}, {6, 218}, {6, 256}, {562, 114}};

    /**
     * Gson keeps this default when the key is missing, but an explicit null in the file lands here
     * as null until normalize() runs.
     */
    private ExpansionConfig expansion = new ExpansionConfig();
    private List<MarkerConfig> markers = new ArrayList<>();
    private List<ChatBindConfig> chatBinds = new ArrayList<>();
    /**
     * Nicks as added: trimmed and at most 16 characters. normalize() only drops null and blank
     * ones.
     */
    private List<String> friends = new ArrayList<>();
    private List<String> chatCleanerCustom = new ArrayList<>();
    // Feature id -> GLFW key code; an absent id is unbound.
    private Map<String, Integer> featureBinds = new LinkedHashMap<>();
    /**
     * Player inventory indices 0..35 with no repeats. toggleHighlightedSlot and normalize() keep
     * both rules.
     */
    private List<Integer> highlightedSlots = new ArrayList<>();
    // Keyed by HudModule name; a module missing from a map has its default.
    private Map<String, Boolean> hudModulesEnabled = new LinkedHashMap<>();
    /**
     * Percent per module, 50..250. A missing module reads as 100.
     */
    private Map<String, Integer> hudModuleScales = new LinkedHashMap<>();
    /**
     * Each entry is {x, y}. A missing or malformed entry falls back to DEFAULT_POSITIONS.
     */
    private Map<String, int[]> hudModulePositions = new LinkedHashMap<>();
    /**
     * Never negative. A missing mode reads as 0.
     */
    private Map<String, Integer> arcadeHighScores = new LinkedHashMap<>();
    // Item registry ids item ESP marks; empty marks every item.
    private List<String> itemEspItems = new ArrayList<>();

    // Arcade
    private int snakeHighScore;
    /**
     * Like snakeHighScore, floored at 0 with no upper cap.
     */
    private int runnerHighScore;

    // Armor HUD and durability warnings
    private boolean armorHudShowDurability = true;
    private boolean armorHpHelperEnabled;
    /**
     * Durability warning level, 1..200. The tools threshold below shares the range and default.
     */
    private int armorHpThreshold = 30;
    private boolean toolsHpHelperEnabled;
    private int toolsHpThreshold = 30;

    // Auction
    private boolean auctionAlertEnabled;
    /**
     * On by default, unlike the alert itself, so turning the alert on shows notifications at once.
     */
    private boolean auctionAlertNotification = true;
    /**
     * Fallback for an unknown sound name read from the file.
     */
    private AuctionAlertSound auctionAlertSound = AuctionAlertSound.PLING;
    private int auctionAlertVolume = 70;
    /**
     * 40 ticks is two seconds at 20 ticks per second. The setter range 5..200 is 0.25 to 10
     * seconds.
     */
    private int auctionAlertCooldownTicks = 40;
    /**
     * Raw text, kept to 32 characters and not parsed here.
     */
    private String auctionPriceInput = "";
    private AuctionPriceMode auctionPriceMode = AuctionPriceMode.TOTAL;

    // Block overlay
    private boolean blockOverlayEnabled;
    private int blockOverlayColor = 0x55D9FF;
    private int blockOverlayExpand;
    private boolean blockOverlayFillEnabled;
    /**
     * 0..180, so the fill is never stored as fully opaque.
     */
    private int blockOverlayFillAlpha = 40;
    private boolean blockOverlayHideVanilla = true;
    private int blockOverlayLineWidth = 2;
    private boolean blockOverlayRainbow;
    private int blockOverlayRainbowSpeed = 5;

    // Blur
    private boolean blurEnabled;
    /**
     * Each screen kind has its own strength, all 1..10 and all 5 by default.
     */
    private int blurStrength = 5;
    private boolean blurInventoryEnabled;
    private int blurInventoryStrength = 5;
    private boolean blurContainerEnabled;
    private int blurContainerStrength = 5;
    private boolean blurCraftingEnabled;
    private int blurCraftingStrength = 5;

    // Break progress
    private boolean breakProgressEnabled;
    private int breakProgressColor = 0x55FF55;
    private BreakProgressMode breakProgressMode = BreakProgressMode.BAR;
    private boolean breakProgressRainbow;
    private int breakProgressRainbowSpeed = 5;
    /**
     * Percent, 50..250.
     */
    private int breakProgressScale = 100;
    private boolean breakProgressShowPercent = true;
    /**
     * Offsets stay within -80..80. Only setBreakProgressPosition changes them, always both at
     * once.
     */
    private int breakProgressX;
    private int breakProgressY;

    // Chat cleaner
    private boolean chatCleanerEnabled;
    private boolean chatCleanerAuctionSales = true;
    private boolean chatCleanerDuels = true;
    private boolean chatCleanerKeys = true;
    private boolean chatCleanerRecruitment = true;

    // Chat commands
    private boolean commandCorrectionEnabled = true;
    private boolean russianCommandsEnabled = true;

    // Chat guard
    private boolean chatGuardEnabled;
    private boolean chatGuardCapsEnabled = true;
    /**
     * Share of capitals in percent, 10..100.
     */
    private int chatGuardCapsPercent = 70;
    private boolean chatGuardRepeatedSymbolsEnabled = true;
    /**
     * 3..20.
     */
    private int chatGuardRepeatedSymbolsLimit = 6;
    private boolean chatGuardVisibleFloodEnabled = true;
    /**
     * 1..5.
     */
    private int chatGuardVisibleCopies = 2;
    private boolean chatGuardTimedFloodEnabled = true;
    private int chatGuardTimedCopies = 3;
    /**
     * 1..300 seconds. The default 30 is half a minute.
     */
    private int chatGuardTimedSeconds = 30;
    private boolean chatGuardCommandCooldownEnabled = true;
    /**
     * 20 ticks is one second. The range is 1..100 ticks.
     */
    private int chatGuardCommandCooldownTicks = 20;

    // China hat
    private boolean chinaHatEnabled;
    private int chinaHatColor = 0xB45CFF;
    /**
     * Alpha 0..220, so it is never stored as a fully opaque 255.
     */
    private int chinaHatAlpha = 150;
    private int chinaHatRadius = 75;
    private int chinaHatHeight = 28;
    /**
     * 12..96.
     */
    private int chinaHatSegments = 48;
    private boolean chinaHatOutline = true;
    private boolean chinaHatRainbow;
    private int chinaHatRainbowSpeed = 5;

    // CPS HUD
    private boolean cpsHudRightButton = true;

    // Clouds
    private boolean customCloudsEnabled;
    private boolean customCloudsReplaceVanilla = true;
    private CloudStyle customCloudStyle = CloudStyle.MIXED;
    private int customCloudColor = 0xFFFFFF;
    private int customCloudSecondColor = 0xB8C4D6;
    /**
     * Alpha 0..255.
     */
    private int customCloudAlpha = 200;
    private int customCloudDensity = 55;
    /**
     * 60..260.
     */
    private int customCloudHeight = 192;
    private int customCloudSpeed = 3;
    private int customCloudThickness = 8;
    private int customCloudScale = 100;
    private int customCloudDetail = 2;
    private int customCloudShadow = 35;
    /**
     * Degrees 0..359. Values are clamped, not wrapped, so 360 becomes 359 rather than 0.
     */
    private int customCloudWindAngle;

    // Crosshair
    private boolean customCrosshairEnabled;
    private int customCrosshairColor = 0xFFFFFF;
    private int customCrosshairSize = 6;
    private int customCrosshairGap = 3;
    private int customCrosshairThickness = 1;
    private boolean customCrosshairDot;
    private boolean customCrosshairOutline = true;
    private boolean customCrosshairDynamic;
    private boolean customCrosshairRainbow;
    private int customCrosshairRainbowSpeed = 5;

    // Moon, stars, sun, sky, fog
    private boolean customMoonEnabled;
    private int customMoonColor = 0xDDE6FF;
    /**
     * 255 is fully opaque.
     */
    private int customMoonAlpha = 255;
    private CelestialShape customMoonShape = CelestialShape.CIRCLE;
    private int customMoonSize = 30;
    private boolean customStarsEnabled;
    private int customStarsColor = 0xFFFFFF;
    private int customStarsSecondColor = 0x9DB8FF;
    private int customStarsAlpha = 220;
    /**
     * 20..400.
     */
    private int customStarsCount = 160;
    private int customStarsSize = 2;
    private boolean customStarsTwinkle = true;
    private boolean customSunEnabled;
    private int customSunColor = 0xFFD36B;
    private int customSunAlpha = 255;
    private CelestialShape customSunShape = CelestialShape.CIRCLE;
    private int customSunSize = 30;
    private boolean customSunRainbow;
    private int customSunRainbowSpeed = 5;
    private boolean skyTintEnabled;
    private int skyTintColor = 0x6FA8FF;
    private int skyTintAlpha = 90;
    private boolean fogColorEnabled;
    private int fogColor = 0x9DB8FF;
    /**
     * Percent, 0..100.
     */
    private int fogBlend = 50;

    // Damage tint
    private boolean damageTintEnabled;
    private DamageTintMode damageTintMode = DamageTintMode.FLASH;
    private int damageTintColor = 0xFF2A2A;
    private int damageTintAlpha = 110;
    /**
     * 10 ticks is half a second. The range 2..40 ticks is 0.1 to 2 seconds.
     */
    private int damageTintDurationTicks = 10;
    private int damageTintPulseSpeed = 5;

    // Event timer
    private boolean eventTimerHideResponses = true;
    /**
     * -30000..30000. No unit is fixed here.
     */
    private int eventTimerTimeOffset;

    // Fireflies
    private boolean firefliesEnabled;
    private int firefliesColor = 0xD8FF6B;
    /**
     * 8..96. The radius below is 6..48.
     */
    private int firefliesCount = 32;
    private int firefliesRadius = 16;

    // Friends
    private boolean friendNameHighlightEnabled = true;
    private int friendNameColor = 0x55FF55;
    private boolean friendMarkersEnabled;
    /**
     * 20..140.
     */
    private int friendMarkerRadius = 60;
    private boolean friendMarkerHealthColorEnabled;
    private boolean friendsHudEnabled;
    private boolean friendAutoTpAcceptEnabled;

    // Hand view
    private boolean handViewEnabled;
    /**
     * Percent, 25..250. The X, Y and Z offsets below are -200..200.
     */
    private int mainHandScale = 100;
    private int mainHandX;
    private int mainHandY;
    private int mainHandZ;
    private int offHandScale = 100;
    private int offHandX;
    private int offHandY;
    private int offHandZ;

    // Health colours
    private int healthGradientLow = 25;
    private int healthGradientLowColor = 0xFF3F55;
    private int healthGradientHigh = 70;
    private int healthGradientHighColor = 0x65E6A5;

    // Hitboxes
    private boolean customHitboxEnabled;
    private int hitboxColor = 0xFFFFFF;
    private int hitboxLineWidth = 2;
    private boolean hitboxFillEnabled;
    /**
     * 51 is 20 percent of 255.
     */
    private int hitboxFillAlpha = 51;
    private HitboxFlowMode hitboxFlowMode = HitboxFlowMode.TOP_TO_BOTTOM;
    private boolean hitboxHealthColorEnabled;
    private boolean hitboxRainbow;
    private int hitboxRainbowSpeed = 5;
    private boolean friendHitboxEnabled;
    private int friendHitboxColor = 0x55FF55;
    private int friendHitboxLineWidth = 2;
    private boolean friendHitboxFillEnabled;
    private int friendHitboxFillAlpha = 51;
    private HitboxFlowMode friendHitboxFlowMode = HitboxFlowMode.TOP_TO_BOTTOM;
    private boolean friendHitboxHealthColorEnabled;
    private boolean friendHitboxRainbow;
    private int friendHitboxRainbowSpeed = 5;

    // HUD
    private boolean hudEnabled = true;
    /**
     * Fallback for an unknown side read from the file.
     */
    private HudSide hudSide = HudSide.LEFT;
    private int hudAccentColor = 0x8C78FF;
    private int hudTextColor = 0xF4F1FF;
    private boolean hudPanelsEnabled = true;
    /**
     * 0..240.
     */
    private int hudPanelAlpha = 150;
    private boolean hudFeaturesEnabled = true;
    private int hudFeaturesColor = 0x8C78FF;
    private int hudFeaturesSecondColor = 0x55D9FF;
    private HudColorMode hudFeaturesColorMode = HudColorMode.SOLID;
    private HitboxFlowMode hudFeaturesFlowMode = HitboxFlowMode.TOP_TO_BOTTOM;
    private int hudFeaturesRainbowSpeed = 5;
    private int hudFeaturesScale = 100;
    private boolean hudNameEnabled = true;
    /**
     * At most 32 characters. Null falls back to this default.
     */
    private String hudNameText = "holyhelper";
    private int hudNameColor = 0x8C78FF;
    private int hudNameSecondColor = 0x55D9FF;
    private HudColorMode hudNameColorMode = HudColorMode.SOLID;
    private HitboxFlowMode hudNameFlowMode = HitboxFlowMode.TOP_TO_BOTTOM;
    private int hudNameRainbowSpeed = 5;
    private int hudNameScale = 100;
    private boolean inventoryHudShowHotbar = true;
    private boolean navigationHudShowBiome = true;
    private boolean navigationHudShowDirection = true;
    private boolean potionHudShowDuration = true;
    private boolean sessionHudShowDistance = true;
    private boolean sessionHudShowFps = true;
    private boolean sessionHudShowPing = true;
    private int targetHudColor = 0x8C78FF;
    private boolean targetHudRainbow;
    private int targetHudRainbowSpeed = 5;
    private boolean targetHudShowHead = true;
    private boolean targetHudShowArmor = true;
    private boolean targetHudShowDistance = true;
    /**
     * 1..20 seconds.
     */
    private int targetHudTimeoutSeconds = 5;

    // Inventory, item ESP and scroller (no screen edits these)
    private InventoryTheme inventoryTheme = InventoryTheme.VANILLA;
    private boolean itemScrollerEnabled = true;
    private boolean itemEspEnabled;
    private int itemEspColor = 0xFFD45C;
    private int itemEspFillAlpha = 40;
    private boolean itemEspHighlightEnabled = true;
    private int itemEspLineWidth = 2;
    /**
     * The item ESP ranges below are enforced only in normalize(), since this section has no
     * setters.
     */
    private int itemEspMaxDistance = 32;
    private boolean itemEspRainbow;
    private int itemEspRainbowSpeed = 5;
    private int itemEspScale = 100;
    private boolean itemEspShowName = true;

    // Minimap
    private boolean minimapEnabled;
    /**
     * 80..220.
     */
    private int minimapSize = 120;
    private int minimapRange = 32;
    /**
     * 80..255, so the map never fades out completely.
     */
    private int minimapOpacity = 200;
    private boolean minimapRotate = true;
    private boolean minimapShowCoordinates = true;
    private boolean minimapShowEntities = true;
    private int minimapPlayerColor = 0xFFFFFF;
    private int minimapPassiveColor = 0x55FF55;
    private int minimapHostileColor = 0xFF5555;

    // Movement effects
    private boolean jumpVisualEnabled;
    /**
     * 40..400. The landing wave radius below is 80..800.
     */
    private int jumpVisualRadius = 120;
    private int jumpVisualDurationTicks = 16;
    private boolean landingWaveEnabled;
    private int landingWaveRadius = 240;
    private int landingWaveDurationTicks = 20;
    /**
     * 1..6 rings.
     */
    private int landingWaveRings = 2;
    private WaveShape movementWaveShape = WaveShape.CIRCLE;
    private int movementEffectsColor = 0x8B5CFF;
    private int movementEffectsLineWidth = 2;
    private boolean movementEffectsRainbow;
    private int movementEffectsRainbowSpeed = 5;
    private boolean movementTrailEnabled;
    private int movementTrailSize = 20;
    private int movementTrailDurationTicks = 16;
    /**
     * 1..10 ticks.
     */
    private int movementTrailIntervalTicks = 2;

    // Notifications
    private boolean notificationsEnabled = true;
    /**
     * 2..10 seconds.
     */
    private int notificationDurationSeconds = 4;
    private int notificationAccentColor = 0x8C78FF;

    // Player models
    private boolean playerModelsEnabled;
    /**
     * Any non-null id is kept. Null falls back to "robot".
     */
    private String playerModelId = "robot";
    private PlayerModelScope playerModelScope = PlayerModelScope.SELF;
    private int playerModelColor = 0xB45CFF;
    private int playerModelSecondColor = 0x55D9FF;
    /**
     * 40..255.
     */
    private int playerModelOpacity = 255;
    /**
     * Percent, 25..300, wider than the 250 cap used for other scales.
     */
    private int playerModelScale = 100;
    private boolean playerModelRainbow;
    private int playerModelRainbowSpeed = 5;
    private boolean playerModelShowNames = true;
    private boolean playerModelSpin;
    private boolean playerModelBob;

    // Screen effects
    private boolean screenVignetteEnabled;
    /**
     * Colour 0x000000. Its strength comes from the alpha below, 0..180.
     */
    private int screenVignetteColor = 0x000000;
    private int screenVignetteAlpha = 90;
    private boolean screenScanlinesEnabled;
    private int screenScanlinesAlpha = 20;
    private boolean screenGrainEnabled;
    private int screenGrainAlpha = 20;
    private boolean screenLetterboxEnabled;
    /**
     * 4..80.
     */
    private int screenLetterboxSize = 24;

    // Swing animation
    private boolean swingAnimationEnabled;
    private SwingAnimationMode swingAnimationMode = SwingAnimationMode.SLIDE;
    private boolean swingAnimationOffhand;
    /**
     * Speed and strength are percents, 25..250 and 10..250.
     */
    private int swingAnimationSpeed = 100;
    private int swingAnimationStrength = 100;

    /**
     * Repairs what Gson may leave after reading a hand-edited or older file: null containers and
     * entries, unknown enum names (read as null) and values outside their ranges. Lists are
     * repaired in place, so lists handed out earlier stay live.
     */
    public void normalize() {
        // The expansion settings are repaired first, in their own normalize().
        if (expansion == null) expansion = new ExpansionConfig();
        expansion.normalize();
        if (markers == null) markers = new ArrayList<>();
        // Null markers are removed before forEach, which would otherwise throw on them.
        markers.removeIf(Objects::isNull);
        markers.forEach(MarkerConfig::normalize);
        if (chatBinds == null) chatBinds = new ArrayList<>();
        chatBinds.removeIf(Objects::isNull);
        chatBinds.forEach(ChatBindConfig::normalize);
        // A blank friend would match every word in FriendTextHighlighter's pattern.
        if (friends == null) friends = new ArrayList<>();
        friends.removeIf(name -> name == null || name.trim().isEmpty());
        if (chatCleanerCustom == null) chatCleanerCustom = new ArrayList<>();
        chatCleanerCustom.removeIf(Objects::isNull);
        if (featureBinds == null) featureBinds = new LinkedHashMap<>();
        // A negative code is no key. GLFW's unknown key is -1, and featureBind() also returns -1
        // for unbound ids.
        featureBinds.values().removeIf(key -> key == null || key < 0);
        if (highlightedSlots == null) highlightedSlots = new ArrayList<>();
        highlightedSlots.removeIf(slot -> slot == null || slot < 0 || slot > 35);
        // LinkedHashSet drops repeats and keeps first-seen order, so [3, 7, 3] becomes [3, 7].
        List<Integer> slots = new ArrayList<>(new LinkedHashSet<>(highlightedSlots));
        // The list is rewritten in place only when repeats were found, so views handed out earlier
        // stay live.
        if (slots.size() != highlightedSlots.size()) {
            highlightedSlots.clear();
            highlightedSlots.addAll(slots);
        }
        if (hudModulesEnabled == null) hudModulesEnabled = new LinkedHashMap<>();
        hudModulesEnabled.values().removeIf(Objects::isNull);
        if (hudModuleScales == null) hudModuleScales = new LinkedHashMap<>();
        hudModuleScales.values().removeIf(Objects::isNull);
        // The same 50..250 as setHudModuleScale.
        hudModuleScales.replaceAll((module, scale) -> clamp(scale, 50, 250));
        if (hudModulePositions == null) hudModulePositions = new LinkedHashMap<>();
        // A position needs exactly two numbers. Anything else is dropped, and the module returns
        // to its default spot.
        hudModulePositions.values().removeIf(position -> position == null || position.length != 2);
        if (arcadeHighScores == null) arcadeHighScores = new LinkedHashMap<>();
        arcadeHighScores.values().removeIf(Objects::isNull);
        // Negative scores become 0, as setArcadeHighScore stores them.
        arcadeHighScores.replaceAll((mode, score) -> Math.max(0, score));
        if (itemEspItems == null) itemEspItems = new ArrayList<>();
        itemEspItems.removeIf(Objects::isNull);
        // From here each field goes back through its own setter, so a file gets the same clamps,
        // colour masks and null fallbacks as the settings screens.
        setSnakeHighScore(snakeHighScore);
        setRunnerHighScore(runnerHighScore);
        setArmorHpThreshold(armorHpThreshold);
        setToolsHpThreshold(toolsHpThreshold);
        setAuctionAlertSound(auctionAlertSound);
        setAuctionAlertVolume(auctionAlertVolume);
        setAuctionAlertCooldownTicks(auctionAlertCooldownTicks);
        setAuctionPriceInput(auctionPriceInput);
        setAuctionPriceMode(auctionPriceMode);
        setBlockOverlayColor(blockOverlayColor);
        setBlockOverlayExpand(blockOverlayExpand);
        setBlockOverlayFillAlpha(blockOverlayFillAlpha);
        setBlockOverlayLineWidth(blockOverlayLineWidth);
        setBlockOverlayRainbowSpeed(blockOverlayRainbowSpeed);
        setBlurStrength(blurStrength);
        setBlurInventoryStrength(blurInventoryStrength);
        setBlurContainerStrength(blurContainerStrength);
        setBlurCraftingStrength(blurCraftingStrength);
        setBreakProgressColor(breakProgressColor);
        setBreakProgressMode(breakProgressMode);
        setBreakProgressRainbowSpeed(breakProgressRainbowSpeed);
        setBreakProgressScale(breakProgressScale);
        // There is no single-axis setter, so these use setBreakProgressPosition's bounds inline.
        breakProgressX = clamp(breakProgressX, -80, 80);
        breakProgressY = clamp(breakProgressY, -80, 80);
        setChatGuardCapsPercent(chatGuardCapsPercent);
        setChatGuardRepeatedSymbolsLimit(chatGuardRepeatedSymbolsLimit);
        setChatGuardVisibleCopies(chatGuardVisibleCopies);
        setChatGuardTimedCopies(chatGuardTimedCopies);
        setChatGuardTimedSeconds(chatGuardTimedSeconds);
        setChatGuardCommandCooldownTicks(chatGuardCommandCooldownTicks);
        setChinaHatColor(chinaHatColor);
        setChinaHatAlpha(chinaHatAlpha);
        setChinaHatRadius(chinaHatRadius);
        setChinaHatHeight(chinaHatHeight);
        setChinaHatSegments(chinaHatSegments);
        setChinaHatRainbowSpeed(chinaHatRainbowSpeed);
        setCustomCloudStyle(customCloudStyle);
        setCustomCloudColor(customCloudColor);
        setCustomCloudSecondColor(customCloudSecondColor);
        setCustomCloudAlpha(customCloudAlpha);
        setCustomCloudDensity(customCloudDensity);
        setCustomCloudHeight(customCloudHeight);
        setCustomCloudSpeed(customCloudSpeed);
        setCustomCloudThickness(customCloudThickness);
        setCustomCloudScale(customCloudScale);
        setCustomCloudDetail(customCloudDetail);
        setCustomCloudShadow(customCloudShadow);
        setCustomCloudWindAngle(customCloudWindAngle);
        setCustomCrosshairColor(customCrosshairColor);
        setCustomCrosshairSize(customCrosshairSize);
        setCustomCrosshairGap(customCrosshairGap);
        setCustomCrosshairThickness(customCrosshairThickness);
        setCustomCrosshairRainbowSpeed(customCrosshairRainbowSpeed);
        setCustomMoonColor(customMoonColor);
        setCustomMoonAlpha(customMoonAlpha);
        setCustomMoonShape(customMoonShape);
        setCustomMoonSize(customMoonSize);
        setCustomStarsColor(customStarsColor);
        setCustomStarsSecondColor(customStarsSecondColor);
        setCustomStarsAlpha(customStarsAlpha);
        setCustomStarsCount(customStarsCount);
        setCustomStarsSize(customStarsSize);
        setCustomSunColor(customSunColor);
        setCustomSunAlpha(customSunAlpha);
        setCustomSunShape(customSunShape);
        setCustomSunSize(customSunSize);
        setCustomSunRainbowSpeed(customSunRainbowSpeed);
        setSkyTintColor(skyTintColor);
        setSkyTintAlpha(skyTintAlpha);
        setFogColor(fogColor);
        setFogBlend(fogBlend);
        setDamageTintMode(damageTintMode);
        setDamageTintColor(damageTintColor);
        setDamageTintAlpha(damageTintAlpha);
        setDamageTintDurationTicks(damageTintDurationTicks);
        setDamageTintPulseSpeed(damageTintPulseSpeed);
        setEventTimerTimeOffset(eventTimerTimeOffset);
        setFirefliesColor(firefliesColor);
        setFirefliesCount(firefliesCount);
        setFirefliesRadius(firefliesRadius);
        setFriendNameColor(friendNameColor);
        setFriendMarkerRadius(friendMarkerRadius);
        setMainHandScale(mainHandScale);
        setMainHandX(mainHandX);
        setMainHandY(mainHandY);
        setMainHandZ(mainHandZ);
        setOffHandScale(offHandScale);
        setOffHandX(offHandX);
        setOffHandY(offHandY);
        setOffHandZ(offHandZ);
        setHealthGradientLow(healthGradientLow);
        setHealthGradientLowColor(healthGradientLowColor);
        setHealthGradientHigh(healthGradientHigh);
        setHealthGradientHighColor(healthGradientHighColor);
        setHitboxColor(hitboxColor);
        setHitboxLineWidth(hitboxLineWidth);
        setHitboxFillAlpha(hitboxFillAlpha);
        setHitboxFlowMode(hitboxFlowMode);
        setHitboxRainbowSpeed(hitboxRainbowSpeed);
        setFriendHitboxColor(friendHitboxColor);
        setFriendHitboxLineWidth(friendHitboxLineWidth);
        setFriendHitboxFillAlpha(friendHitboxFillAlpha);
        setFriendHitboxFlowMode(friendHitboxFlowMode);
        setFriendHitboxRainbowSpeed(friendHitboxRainbowSpeed);
        setHudSide(hudSide);
        setHudAccentColor(hudAccentColor);
        setHudTextColor(hudTextColor);
        setHudPanelAlpha(hudPanelAlpha);
        setHudFeaturesColor(hudFeaturesColor);
        setHudFeaturesSecondColor(hudFeaturesSecondColor);
        setHudFeaturesColorMode(hudFeaturesColorMode);
        setHudFeaturesFlowMode(hudFeaturesFlowMode);
        setHudFeaturesRainbowSpeed(hudFeaturesRainbowSpeed);
        setHudFeaturesScale(hudFeaturesScale);
        setHudNameText(hudNameText);
        setHudNameColor(hudNameColor);
        setHudNameSecondColor(hudNameSecondColor);
        setHudNameColorMode(hudNameColorMode);
        setHudNameFlowMode(hudNameFlowMode);
        setHudNameRainbowSpeed(hudNameRainbowSpeed);
        setHudNameScale(hudNameScale);
        setTargetHudColor(targetHudColor);
        setTargetHudRainbowSpeed(targetHudRainbowSpeed);
        setTargetHudTimeoutSeconds(targetHudTimeoutSeconds);
        // No setter exists. Null here means an unknown theme name in the file.
        if (inventoryTheme == null) inventoryTheme = InventoryTheme.VANILLA;
        // These item ESP fields have no setters, so their ranges live only here.
        itemEspColor &= 0xFFFFFF;
        itemEspFillAlpha = clamp(itemEspFillAlpha, 0, 180);
        itemEspLineWidth = clamp(itemEspLineWidth, 1, 10);
        itemEspMaxDistance = clamp(itemEspMaxDistance, 4, 128);
        itemEspRainbowSpeed = clamp(itemEspRainbowSpeed, 1, 10);
        itemEspScale = clamp(itemEspScale, 50, 250);
        setMinimapSize(minimapSize);
        setMinimapRange(minimapRange);
        setMinimapOpacity(minimapOpacity);
        setMinimapPlayerColor(minimapPlayerColor);
        setMinimapPassiveColor(minimapPassiveColor);
        setMinimapHostileColor(minimapHostileColor);
        setJumpVisualRadius(jumpVisualRadius);
        setJumpVisualDurationTicks(jumpVisualDurationTicks);
        setLandingWaveRadius(landingWaveRadius);
        setLandingWaveDurationTicks(landingWaveDurationTicks);
        setLandingWaveRings(landingWaveRings);
        setMovementWaveShape(movementWaveShape);
        setMovementEffectsColor(movementEffectsColor);
        setMovementEffectsLineWidth(movementEffectsLineWidth);
        // No setter exists for this speed, so it is clamped inline.
        movementEffectsRainbowSpeed = clamp(movementEffectsRainbowSpeed, 1, 10);
        setMovementTrailSize(movementTrailSize);
        setMovementTrailDurationTicks(movementTrailDurationTicks);
        setMovementTrailIntervalTicks(movementTrailIntervalTicks);
        setNotificationDurationSeconds(notificationDurationSeconds);
        setNotificationAccentColor(notificationAccentColor);
        setPlayerModelId(playerModelId);
        setPlayerModelScope(playerModelScope);
        setPlayerModelColor(playerModelColor);
        setPlayerModelSecondColor(playerModelSecondColor);
        setPlayerModelOpacity(playerModelOpacity);
        setPlayerModelScale(playerModelScale);
        setPlayerModelRainbowSpeed(playerModelRainbowSpeed);
        setScreenVignetteColor(screenVignetteColor);
        setScreenVignetteAlpha(screenVignetteAlpha);
        setScreenScanlinesAlpha(screenScanlinesAlpha);
        setScreenGrainAlpha(screenGrainAlpha);
        setScreenLetterboxSize(screenLetterboxSize);
        setSwingAnimationMode(swingAnimationMode);
        setSwingAnimationSpeed(swingAnimationSpeed);
        setSwingAnimationStrength(swingAnimationStrength);
    }

    // Arcade
    public int snakeHighScore() { return snakeHighScore; }
    /**
     * The cap is Integer.MAX_VALUE, so this only turns negatives into 0.
     */
    public void setSnakeHighScore(int value) { snakeHighScore = clamp(value, 0, Integer.MAX_VALUE); }
    public int runnerHighScore() { return runnerHighScore; }
    public void setRunnerHighScore(int value) { runnerHighScore = clamp(value, 0, Integer.MAX_VALUE); }

    // Armor HUD and durability warnings
    public boolean armorHudShowDurability() { return armorHudShowDurability; }
    public void setArmorHudShowDurability(boolean value) { armorHudShowDurability = value; }
    public boolean armorHpHelperEnabled() { return armorHpHelperEnabled; }
    public void setArmorHpHelperEnabled(boolean value) { armorHpHelperEnabled = value; }
    public int armorHpThreshold() { return armorHpThreshold; }
    /**
     * Out-of-range input lands on the nearest end: 0 becomes 1, and 500 becomes 200.
     */
    public void setArmorHpThreshold(int value) { armorHpThreshold = clamp(value, 1, 200); }
    public boolean toolsHpHelperEnabled() { return toolsHpHelperEnabled; }
    public void setToolsHpHelperEnabled(boolean value) { toolsHpHelperEnabled = value; }
    public int toolsHpThreshold() { return toolsHpThreshold; }
    public void setToolsHpThreshold(int value) { toolsHpThreshold = clamp(value, 1, 200); }

    // Auction
    public boolean auctionAlertEnabled() { return auctionAlertEnabled; }
    public void setAuctionAlertEnabled(boolean value) { auctionAlertEnabled = value; }
    public boolean auctionAlertNotification() { return auctionAlertNotification; }
    public void setAuctionAlertNotification(boolean value) { auctionAlertNotification = value; }
    public AuctionAlertSound auctionAlertSound() { return auctionAlertSound; }
    /**
     * Null, including an unknown name read by Gson, falls back to PLING.
     */
    public void setAuctionAlertSound(AuctionAlertSound value) { auctionAlertSound = value == null ? AuctionAlertSound.PLING : value; }
    public int auctionAlertVolume() { return auctionAlertVolume; }
    public void setAuctionAlertVolume(int value) { auctionAlertVolume = clamp(value, 0, 100); }
    public int auctionAlertCooldownTicks() { return auctionAlertCooldownTicks; }
    public void setAuctionAlertCooldownTicks(int value) { auctionAlertCooldownTicks = clamp(value, 5, 200); }
    public String auctionPriceInput() { return auctionPriceInput; }
    /**
     * Keeps the first 32 characters without trimming. Null becomes an empty string.
     */
    public void setAuctionPriceInput(String value) { auctionPriceInput = value == null ? "" : value.substring(0, Math.min(32, value.length())); }
    public AuctionPriceMode auctionPriceMode() { return auctionPriceMode; }
    public void setAuctionPriceMode(AuctionPriceMode value) { auctionPriceMode = value == null ? AuctionPriceMode.TOTAL : value; }

    // Block overlay
    public boolean blockOverlayEnabled() { return blockOverlayEnabled; }
    public void setBlockOverlayEnabled(boolean value) { blockOverlayEnabled = value; }
    public int blockOverlayColor() { return blockOverlayColor; }
    /**
     * The mask drops alpha: 0xFF55D9FF is stored as 0x55D9FF.
     */
    public void setBlockOverlayColor(int value) { blockOverlayColor = value & 0xFFFFFF; }
    public int blockOverlayExpand() { return blockOverlayExpand; }
    public void setBlockOverlayExpand(int value) { blockOverlayExpand = clamp(value, 0, 20); }
    public boolean blockOverlayFillEnabled() { return blockOverlayFillEnabled; }
    public void setBlockOverlayFillEnabled(boolean value) { blockOverlayFillEnabled = value; }
    public int blockOverlayFillAlpha() { return blockOverlayFillAlpha; }
    public void setBlockOverlayFillAlpha(int value) { blockOverlayFillAlpha = clamp(value, 0, 180); }
    public boolean blockOverlayHideVanilla() { return blockOverlayHideVanilla; }
    public void setBlockOverlayHideVanilla(boolean value) { blockOverlayHideVanilla = value; }
    public int blockOverlayLineWidth() { return blockOverlayLineWidth; }
    /**
     * Widths of 1..10 are shared by every line-width setting here except movement effects, which
     * stop at 8.
     */
    public void setBlockOverlayLineWidth(int value) { blockOverlayLineWidth = clamp(value, 1, 10); }
    public boolean blockOverlayRainbow() { return blockOverlayRainbow; }
    public void setBlockOverlayRainbow(boolean value) { blockOverlayRainbow = value; }
    public int blockOverlayRainbowSpeed() { return blockOverlayRainbowSpeed; }
    public void setBlockOverlayRainbowSpeed(int value) { blockOverlayRainbowSpeed = clamp(value, 1, 10); }

    // Blur
    public boolean blurEnabled() { return blurEnabled; }
    public void setBlurEnabled(boolean value) { blurEnabled = value; }
    public int blurStrength() { return blurStrength; }
    public void setBlurStrength(int value) { blurStrength = clamp(value, 1, 10); }
    public boolean blurInventoryEnabled() { return blurInventoryEnabled; }
    public void setBlurInventoryEnabled(boolean value) { blurInventoryEnabled = value; }
    public int blurInventoryStrength() { return blurInventoryStrength; }
    public void setBlurInventoryStrength(int value) { blurInventoryStrength = clamp(value, 1, 10); }
    public boolean blurContainerEnabled() { return blurContainerEnabled; }
    public void setBlurContainerEnabled(boolean value) { blurContainerEnabled = value; }
    public int blurContainerStrength() { return blurContainerStrength; }
    public void setBlurContainerStrength(int value) { blurContainerStrength = clamp(value, 1, 10); }
    public boolean blurCraftingEnabled() { return blurCraftingEnabled; }
    public void setBlurCraftingEnabled(boolean value) { blurCraftingEnabled = value; }
    public int blurCraftingStrength() { return blurCraftingStrength; }
    public void setBlurCraftingStrength(int value) { blurCraftingStrength = clamp(value, 1, 10); }

    // Break progress
    public boolean breakProgressEnabled() { return breakProgressEnabled; }
    public void setBreakProgressEnabled(boolean value) { breakProgressEnabled = value; }
    public int breakProgressColor() { return breakProgressColor; }
    public void setBreakProgressColor(int value) { breakProgressColor = value & 0xFFFFFF; }
    public BreakProgressMode breakProgressMode() { return breakProgressMode; }
    public void setBreakProgressMode(BreakProgressMode value) { breakProgressMode = value == null ? BreakProgressMode.BAR : value; }
    public boolean breakProgressRainbow() { return breakProgressRainbow; }
    public void setBreakProgressRainbow(boolean value) { breakProgressRainbow = value; }
    public int breakProgressRainbowSpeed() { return breakProgressRainbowSpeed; }
    public void setBreakProgressRainbowSpeed(int value) { breakProgressRainbowSpeed = clamp(value, 1, 10); }
    public int breakProgressScale() { return breakProgressScale; }
    public void setBreakProgressScale(int value) { breakProgressScale = clamp(value, 50, 250); }
    public boolean breakProgressShowPercent() { return breakProgressShowPercent; }
    public void setBreakProgressShowPercent(boolean value) { breakProgressShowPercent = value; }
    public int breakProgressX() { return breakProgressX; }
    public int breakProgressY() { return breakProgressY; }

    // Chat cleaner
    public boolean chatCleanerEnabled() { return chatCleanerEnabled; }
    public void setChatCleanerEnabled(boolean value) { chatCleanerEnabled = value; }
    public boolean chatCleanerAuctionSales() { return chatCleanerAuctionSales; }
    public void setChatCleanerAuctionSales(boolean value) { chatCleanerAuctionSales = value; }
    public boolean chatCleanerDuels() { return chatCleanerDuels; }
    public void setChatCleanerDuels(boolean value) { chatCleanerDuels = value; }
    public boolean chatCleanerKeys() { return chatCleanerKeys; }
    public void setChatCleanerKeys(boolean value) { chatCleanerKeys = value; }
    public boolean chatCleanerRecruitment() { return chatCleanerRecruitment; }
    public void setChatCleanerRecruitment(boolean value) { chatCleanerRecruitment = value; }

    // Chat commands
    public boolean commandCorrectionEnabled() { return commandCorrectionEnabled; }
    public void setCommandCorrectionEnabled(boolean value) { commandCorrectionEnabled = value; }
    public boolean russianCommandsEnabled() { return russianCommandsEnabled; }
    public void setRussianCommandsEnabled(boolean value) { russianCommandsEnabled = value; }

    // Chat guard
    public boolean chatGuardEnabled() { return chatGuardEnabled; }
    public void setChatGuardEnabled(boolean value) { chatGuardEnabled = value; }
    public boolean chatGuardCapsEnabled() { return chatGuardCapsEnabled; }
    public void setChatGuardCapsEnabled(boolean value) { chatGuardCapsEnabled = value; }
    public int chatGuardCapsPercent() { return chatGuardCapsPercent; }
    public void setChatGuardCapsPercent(int value) { chatGuardCapsPercent = clamp(value, 10, 100); }
    public boolean chatGuardRepeatedSymbolsEnabled() { return chatGuardRepeatedSymbolsEnabled; }
    public void setChatGuardRepeatedSymbolsEnabled(boolean value) { chatGuardRepeatedSymbolsEnabled = value; }
    public int chatGuardRepeatedSymbolsLimit() { return chatGuardRepeatedSymbolsLimit; }
    public void setChatGuardRepeatedSymbolsLimit(int value) { chatGuardRepeatedSymbolsLimit = clamp(value, 3, 20); }
    public boolean chatGuardVisibleFloodEnabled() { return chatGuardVisibleFloodEnabled; }
    public void setChatGuardVisibleFloodEnabled(boolean value) { chatGuardVisibleFloodEnabled = value; }
    public int chatGuardVisibleCopies() { return chatGuardVisibleCopies; }
    public void setChatGuardVisibleCopies(int value) { chatGuardVisibleCopies = clamp(value, 1, 5); }
    public boolean chatGuardTimedFloodEnabled() { return chatGuardTimedFloodEnabled; }
    public void setChatGuardTimedFloodEnabled(boolean value) { chatGuardTimedFloodEnabled = value; }
    public int chatGuardTimedCopies() { return chatGuardTimedCopies; }
    public void setChatGuardTimedCopies(int value) { chatGuardTimedCopies = clamp(value, 1, 10); }
    public int chatGuardTimedSeconds() { return chatGuardTimedSeconds; }
    public void setChatGuardTimedSeconds(int value) { chatGuardTimedSeconds = clamp(value, 1, 300); }
    public boolean chatGuardCommandCooldownEnabled() { return chatGuardCommandCooldownEnabled; }
    public void setChatGuardCommandCooldownEnabled(boolean value) { chatGuardCommandCooldownEnabled = value; }
    public int chatGuardCommandCooldownTicks() { return chatGuardCommandCooldownTicks; }
    public void setChatGuardCommandCooldownTicks(int value) { chatGuardCommandCooldownTicks = clamp(value, 1, 100); }

    // China hat
    public boolean chinaHatEnabled() { return chinaHatEnabled; }
    public void setChinaHatEnabled(boolean value) { chinaHatEnabled = value; }
    public int chinaHatColor() { return chinaHatColor; }
    public void setChinaHatColor(int value) { chinaHatColor = value & 0xFFFFFF; }
    public int chinaHatAlpha() { return chinaHatAlpha; }
    public void setChinaHatAlpha(int value) { chinaHatAlpha = clamp(value, 0, 220); }
    public int chinaHatRadius() { return chinaHatRadius; }
    public void setChinaHatRadius(int value) { chinaHatRadius = clamp(value, 35, 140); }
    public int chinaHatHeight() { return chinaHatHeight; }
    public void setChinaHatHeight(int value) { chinaHatHeight = clamp(value, 8, 80); }
    public int chinaHatSegments() { return chinaHatSegments; }
    public void setChinaHatSegments(int value) { chinaHatSegments = clamp(value, 12, 96); }
    public boolean chinaHatOutline() { return chinaHatOutline; }
    public void setChinaHatOutline(boolean value) { chinaHatOutline = value; }
    public boolean chinaHatRainbow() { return chinaHatRainbow; }
    public void setChinaHatRainbow(boolean value) { chinaHatRainbow = value; }
    public int chinaHatRainbowSpeed() { return chinaHatRainbowSpeed; }
    public void setChinaHatRainbowSpeed(int value) { chinaHatRainbowSpeed = clamp(value, 1, 10); }

    // CPS HUD
    public boolean cpsHudRightButton() { return cpsHudRightButton; }
    public void setCpsHudRightButton(boolean value) { cpsHudRightButton = value; }

    // Clouds
    public boolean customCloudsEnabled() { return customCloudsEnabled; }
    public void setCustomCloudsEnabled(boolean value) { customCloudsEnabled = value; }
    public boolean customCloudsReplaceVanilla() { return customCloudsReplaceVanilla; }
    public void setCustomCloudsReplaceVanilla(boolean value) { customCloudsReplaceVanilla = value; }
    public CloudStyle customCloudStyle() { return customCloudStyle; }
    public void setCustomCloudStyle(CloudStyle value) { customCloudStyle = value == null ? CloudStyle.MIXED : value; }
    public int customCloudColor() { return customCloudColor; }
    public void setCustomCloudColor(int value) { customCloudColor = value & 0xFFFFFF; }
    public int customCloudSecondColor() { return customCloudSecondColor; }
    public void setCustomCloudSecondColor(int value) { customCloudSecondColor = value & 0xFFFFFF; }
    public int customCloudAlpha() { return customCloudAlpha; }
    public void setCustomCloudAlpha(int value) { customCloudAlpha = clamp(value, 0, 255); }
    public int customCloudDensity() { return customCloudDensity; }
    /**
     * Density 10..100, so density never drops to zero.
     */
    public void setCustomCloudDensity(int value) { customCloudDensity = clamp(value, 10, 100); }
    public int customCloudHeight() { return customCloudHeight; }
    public void setCustomCloudHeight(int value) { customCloudHeight = clamp(value, 60, 260); }
    public int customCloudSpeed() { return customCloudSpeed; }
    /**
     * 0 is allowed, so the clouds may stand still.
     */
    public void setCustomCloudSpeed(int value) { customCloudSpeed = clamp(value, 0, 10); }
    public int customCloudThickness() { return customCloudThickness; }
    public void setCustomCloudThickness(int value) { customCloudThickness = clamp(value, 1, 32); }
    public int customCloudScale() { return customCloudScale; }
    public void setCustomCloudScale(int value) { customCloudScale = clamp(value, 40, 240); }
    public int customCloudDetail() { return customCloudDetail; }
    /**
     * 1..4.
     */
    public void setCustomCloudDetail(int value) { customCloudDetail = clamp(value, 1, 4); }
    public int customCloudShadow() { return customCloudShadow; }
    public void setCustomCloudShadow(int value) { customCloudShadow = clamp(value, 0, 100); }
    public int customCloudWindAngle() { return customCloudWindAngle; }
    public void setCustomCloudWindAngle(int value) { customCloudWindAngle = clamp(value, 0, 359); }

    // Crosshair
    public boolean customCrosshairEnabled() { return customCrosshairEnabled; }
    public void setCustomCrosshairEnabled(boolean value) { customCrosshairEnabled = value; }
    public int customCrosshairColor() { return customCrosshairColor; }
    public void setCustomCrosshairColor(int value) { customCrosshairColor = value & 0xFFFFFF; }
    public int customCrosshairSize() { return customCrosshairSize; }
    public void setCustomCrosshairSize(int value) { customCrosshairSize = clamp(value, 2, 20); }
    public int customCrosshairGap() { return customCrosshairGap; }
    public void setCustomCrosshairGap(int value) { customCrosshairGap = clamp(value, 0, 12); }
    public int customCrosshairThickness() { return customCrosshairThickness; }
    public void setCustomCrosshairThickness(int value) { customCrosshairThickness = clamp(value, 1, 5); }
    public boolean customCrosshairDot() { return customCrosshairDot; }
    public void setCustomCrosshairDot(boolean value) { customCrosshairDot = value; }
    public boolean customCrosshairOutline() { return customCrosshairOutline; }
    public void setCustomCrosshairOutline(boolean value) { customCrosshairOutline = value; }
    public boolean customCrosshairDynamic() { return customCrosshairDynamic; }
    public void setCustomCrosshairDynamic(boolean value) { customCrosshairDynamic = value; }
    public boolean customCrosshairRainbow() { return customCrosshairRainbow; }
    public void setCustomCrosshairRainbow(boolean value) { customCrosshairRainbow = value; }
    public int customCrosshairRainbowSpeed() { return customCrosshairRainbowSpeed; }
    public void setCustomCrosshairRainbowSpeed(int value) { customCrosshairRainbowSpeed = clamp(value, 1, 10); }

    // Moon, stars, sun, sky, fog
    public boolean customMoonEnabled() { return customMoonEnabled; }
    public void setCustomMoonEnabled(boolean value) { customMoonEnabled = value; }
    public int customMoonColor() { return customMoonColor; }
    public void setCustomMoonColor(int value) { customMoonColor = value & 0xFFFFFF; }
    public int customMoonAlpha() { return customMoonAlpha; }
    public void setCustomMoonAlpha(int value) { customMoonAlpha = clamp(value, 0, 255); }
    public CelestialShape customMoonShape() { return customMoonShape; }
    public void setCustomMoonShape(CelestialShape value) { customMoonShape = value == null ? CelestialShape.CIRCLE : value; }
    public int customMoonSize() { return customMoonSize; }
    /**
     * Moon and sun sizes share 12..100.
     */
    public void setCustomMoonSize(int value) { customMoonSize = clamp(value, 12, 100); }
    public boolean customStarsEnabled() { return customStarsEnabled; }
    public void setCustomStarsEnabled(boolean value) { customStarsEnabled = value; }
    public int customStarsColor() { return customStarsColor; }
    public void setCustomStarsColor(int value) { customStarsColor = value & 0xFFFFFF; }
    public int customStarsSecondColor() { return customStarsSecondColor; }
    public void setCustomStarsSecondColor(int value) { customStarsSecondColor = value & 0xFFFFFF; }
    public int customStarsAlpha() { return customStarsAlpha; }
    public void setCustomStarsAlpha(int value) { customStarsAlpha = clamp(value, 0, 255); }
    public int customStarsCount() { return customStarsCount; }
    public void setCustomStarsCount(int value) { customStarsCount = clamp(value, 20, 400); }
    public int customStarsSize() { return customStarsSize; }
    public void setCustomStarsSize(int value) { customStarsSize = clamp(value, 1, 6); }
    public boolean customStarsTwinkle() { return customStarsTwinkle; }
    public void setCustomStarsTwinkle(boolean value) { customStarsTwinkle = value; }
    public boolean customSunEnabled() { return customSunEnabled; }
    public void setCustomSunEnabled(boolean value) { customSunEnabled = value; }
    public int customSunColor() { return customSunColor; }
    public void setCustomSunColor(int value) { customSunColor = value & 0xFFFFFF; }
    public int customSunAlpha() { return customSunAlpha; }
    public void setCustomSunAlpha(int value) { customSunAlpha = clamp(value, 0, 255); }
    public CelestialShape customSunShape() { return customSunShape; }
    public void setCustomSunShape(CelestialShape value) { customSunShape = value == null ? CelestialShape.CIRCLE : value; }
    public int customSunSize() { return customSunSize; }
    public void setCustomSunSize(int value) { customSunSize = clamp(value, 12, 100); }
    public boolean customSunRainbow() { return customSunRainbow; }
    public void setCustomSunRainbow(boolean value) { customSunRainbow = value; }
    public int customSunRainbowSpeed() { return customSunRainbowSpeed; }
    public void setCustomSunRainbowSpeed(int value) { customSunRainbowSpeed = clamp(value, 1, 10); }
    public boolean skyTintEnabled() { return skyTintEnabled; }
    public void setSkyTintEnabled(boolean value) { skyTintEnabled = value; }
    public int skyTintColor() { return skyTintColor; }
    public void setSkyTintColor(int value) { skyTintColor = value & 0xFFFFFF; }
    public int skyTintAlpha() { return skyTintAlpha; }
    public void setSkyTintAlpha(int value) { skyTintAlpha = clamp(value, 0, 255); }
    public boolean fogColorEnabled() { return fogColorEnabled; }
    public void setFogColorEnabled(boolean value) { fogColorEnabled = value; }
    public int fogColor() { return fogColor; }
    public void setFogColor(int value) { fogColor = value & 0xFFFFFF; }
    public int fogBlend() { return fogBlend; }
    public void setFogBlend(int value) { fogBlend = clamp(value, 0, 100); }

    // Damage tint
    public boolean damageTintEnabled() { return damageTintEnabled; }
    public void setDamageTintEnabled(boolean value) { damageTintEnabled = value; }
    public DamageTintMode damageTintMode() { return damageTintMode; }
    public void setDamageTintMode(DamageTintMode value) { damageTintMode = value == null ? DamageTintMode.FLASH : value; }
    public int damageTintColor() { return damageTintColor; }
    public void setDamageTintColor(int value) { damageTintColor = value & 0xFFFFFF; }
    public int damageTintAlpha() { return damageTintAlpha; }
    /**
     * 0..220.
     */
    public void setDamageTintAlpha(int value) { damageTintAlpha = clamp(value, 0, 220); }
    public int damageTintDurationTicks() { return damageTintDurationTicks; }
    public void setDamageTintDurationTicks(int value) { damageTintDurationTicks = clamp(value, 2, 40); }
    public int damageTintPulseSpeed() { return damageTintPulseSpeed; }
    public void setDamageTintPulseSpeed(int value) { damageTintPulseSpeed = clamp(value, 1, 10); }

    // Event timer
    public boolean eventTimerHideResponses() { return eventTimerHideResponses; }
    public void setEventTimerHideResponses(boolean value) { eventTimerHideResponses = value; }
    public int eventTimerTimeOffset() { return eventTimerTimeOffset; }
    public void setEventTimerTimeOffset(int value) { eventTimerTimeOffset = clamp(value, -30000, 30000); }

    // Fireflies
    public boolean firefliesEnabled() { return firefliesEnabled; }
    public void setFirefliesEnabled(boolean value) { firefliesEnabled = value; }
    public int firefliesColor() { return firefliesColor; }
    public void setFirefliesColor(int value) { firefliesColor = value & 0xFFFFFF; }
    public int firefliesCount() { return firefliesCount; }
    public void setFirefliesCount(int value) { firefliesCount = clamp(value, 8, 96); }
    public int firefliesRadius() { return firefliesRadius; }
    public void setFirefliesRadius(int value) { firefliesRadius = clamp(value, 6, 48); }

    // Friends
    public boolean friendNameHighlightEnabled() { return friendNameHighlightEnabled; }
    public void setFriendNameHighlightEnabled(boolean value) { friendNameHighlightEnabled = value; }
    public int friendNameColor() { return friendNameColor; }
    public void setFriendNameColor(int value) { friendNameColor = value & 0xFFFFFF; }
    public boolean friendMarkersEnabled() { return friendMarkersEnabled; }
    public void setFriendMarkersEnabled(boolean value) { friendMarkersEnabled = value; }
    public int friendMarkerRadius() { return friendMarkerRadius; }
    public void setFriendMarkerRadius(int value) { friendMarkerRadius = clamp(value, 20, 140); }
    public boolean friendMarkerHealthColorEnabled() { return friendMarkerHealthColorEnabled; }
    public void setFriendMarkerHealthColorEnabled(boolean value) { friendMarkerHealthColorEnabled = value; }
    public boolean friendsHudEnabled() { return friendsHudEnabled; }
    public void setFriendsHudEnabled(boolean value) { friendsHudEnabled = value; }
    public boolean friendAutoTpAcceptEnabled() { return friendAutoTpAcceptEnabled; }
    public void setFriendAutoTpAcceptEnabled(boolean value) { friendAutoTpAcceptEnabled = value; }

    // Hand view
    public boolean handViewEnabled() { return handViewEnabled; }
    public void setHandViewEnabled(boolean value) { handViewEnabled = value; }
    public int mainHandScale() { return mainHandScale; }
    public void setMainHandScale(int value) { mainHandScale = clamp(value, 25, 250); }
    public int mainHandX() { return mainHandX; }
    public void setMainHandX(int value) { mainHandX = clamp(value, -200, 200); }
    public int mainHandY() { return mainHandY; }
    public void setMainHandY(int value) { mainHandY = clamp(value, -200, 200); }
    public int mainHandZ() { return mainHandZ; }
    public void setMainHandZ(int value) { mainHandZ = clamp(value, -200, 200); }
    public int offHandScale() { return offHandScale; }
    public void setOffHandScale(int value) { offHandScale = clamp(value, 25, 250); }
    public int offHandX() { return offHandX; }
    public void setOffHandX(int value) { offHandX = clamp(value, -200, 200); }
    public int offHandY() { return offHandY; }
    public void setOffHandY(int value) { offHandY = clamp(value, -200, 200); }
    public int offHandZ() { return offHandZ; }
    public void setOffHandZ(int value) { offHandZ = clamp(value, -200, 200); }

    // Health colours
    public int healthGradientLow() { return healthGradientLow; }
    public void setHealthGradientLow(int value) { healthGradientLow = clamp(value, 1, 79); }
    public int healthGradientLowColor() { return healthGradientLowColor; }
    public void setHealthGradientLowColor(int value) { healthGradientLowColor = value & 0xFFFFFF; }
    public int healthGradientHigh() { return healthGradientHigh; }
    public void setHealthGradientHigh(int value) { healthGradientHigh = clamp(value, 2, 80); }
    public int healthGradientHighColor() { return healthGradientHighColor; }
    public void setHealthGradientHighColor(int value) { healthGradientHighColor = value & 0xFFFFFF; }

    // Hitboxes
    public boolean customHitboxEnabled() { return customHitboxEnabled; }
    public void setCustomHitboxEnabled(boolean value) { customHitboxEnabled = value; }
    public int hitboxColor() { return hitboxColor; }
    public void setHitboxColor(int value) { hitboxColor = value & 0xFFFFFF; }
    public int hitboxLineWidth() { return hitboxLineWidth; }
    public void setHitboxLineWidth(int value) { hitboxLineWidth = clamp(value, 1, 10); }
    public boolean hitboxFillEnabled() { return hitboxFillEnabled; }
    public void setHitboxFillEnabled(boolean value) { hitboxFillEnabled = value; }
    public int hitboxFillAlpha() { return hitboxFillAlpha; }
    /**
     * Hitbox fill alpha goes up to 255, unlike the block overlay and item ESP fills, which stop at
     * 180.
     */
    public void setHitboxFillAlpha(int value) { hitboxFillAlpha = clamp(value, 0, 255); }
    public HitboxFlowMode hitboxFlowMode() { return hitboxFlowMode; }
    public void setHitboxFlowMode(HitboxFlowMode value) { hitboxFlowMode = value == null ? HitboxFlowMode.TOP_TO_BOTTOM : value; }
    public boolean hitboxHealthColorEnabled() { return hitboxHealthColorEnabled; }
    public void setHitboxHealthColorEnabled(boolean value) { hitboxHealthColorEnabled = value; }
    public boolean hitboxRainbow() { return hitboxRainbow; }
    public void setHitboxRainbow(boolean value) { hitboxRainbow = value; }
    public int hitboxRainbowSpeed() { return hitboxRainbowSpeed; }
    public void setHitboxRainbowSpeed(int value) { hitboxRainbowSpeed = clamp(value, 1, 10); }
    public boolean friendHitboxEnabled() { return friendHitboxEnabled; }
    public void setFriendHitboxEnabled(boolean value) { friendHitboxEnabled = value; }
    public int friendHitboxColor() { return friendHitboxColor; }
    public void setFriendHitboxColor(int value) { friendHitboxColor = value & 0xFFFFFF; }
    public int friendHitboxLineWidth() { return friendHitboxLineWidth; }
    public void setFriendHitboxLineWidth(int value) { friendHitboxLineWidth = clamp(value, 1, 10); }
    public boolean friendHitboxFillEnabled() { return friendHitboxFillEnabled; }
    public void setFriendHitboxFillEnabled(boolean value) { friendHitboxFillEnabled = value; }
    public int friendHitboxFillAlpha() { return friendHitboxFillAlpha; }
    public void setFriendHitboxFillAlpha(int value) { friendHitboxFillAlpha = clamp(value, 0, 255); }
    public HitboxFlowMode friendHitboxFlowMode() { return friendHitboxFlowMode; }
    public void setFriendHitboxFlowMode(HitboxFlowMode value) { friendHitboxFlowMode = value == null ? HitboxFlowMode.TOP_TO_BOTTOM : value; }
    public boolean friendHitboxHealthColorEnabled() { return friendHitboxHealthColorEnabled; }
    public void setFriendHitboxHealthColorEnabled(boolean value) { friendHitboxHealthColorEnabled = value; }
    public boolean friendHitboxRainbow() { return friendHitboxRainbow; }
    public void setFriendHitboxRainbow(boolean value) { friendHitboxRainbow = value; }
    public int friendHitboxRainbowSpeed() { return friendHitboxRainbowSpeed; }
    public void setFriendHitboxRainbowSpeed(int value) { friendHitboxRainbowSpeed = clamp(value, 1, 10); }

    // HUD
    public boolean hudEnabled() { return hudEnabled; }
    public void setHudEnabled(boolean value) { hudEnabled = value; }
    public HudSide hudSide() { return hudSide; }
    public void setHudSide(HudSide value) { hudSide = value == null ? HudSide.LEFT : value; }
    public int hudAccentColor() { return hudAccentColor; }
    public void setHudAccentColor(int value) { hudAccentColor = value & 0xFFFFFF; }
    public int hudTextColor() { return hudTextColor; }
    public void setHudTextColor(int value) { hudTextColor = value & 0xFFFFFF; }
    public boolean hudPanelsEnabled() { return hudPanelsEnabled; }
    public void setHudPanelsEnabled(boolean value) { hudPanelsEnabled = value; }
    public int hudPanelAlpha() { return hudPanelAlpha; }
    public void setHudPanelAlpha(int value) { hudPanelAlpha = clamp(value, 0, 240); }
    public boolean hudFeaturesEnabled() { return hudFeaturesEnabled; }
    public void setHudFeaturesEnabled(boolean value) { hudFeaturesEnabled = value; }
    public int hudFeaturesColor() { return hudFeaturesColor; }
    public void setHudFeaturesColor(int value) { hudFeaturesColor = value & 0xFFFFFF; }
    public int hudFeaturesSecondColor() { return hudFeaturesSecondColor; }
    public void setHudFeaturesSecondColor(int value) { hudFeaturesSecondColor = value & 0xFFFFFF; }
    public HudColorMode hudFeaturesColorMode() { return hudFeaturesColorMode; }
    public void setHudFeaturesColorMode(HudColorMode value) { hudFeaturesColorMode = value == null ? HudColorMode.SOLID : value; }
    public HitboxFlowMode hudFeaturesFlowMode() { return hudFeaturesFlowMode; }
    public void setHudFeaturesFlowMode(HitboxFlowMode value) { hudFeaturesFlowMode = value == null ? HitboxFlowMode.TOP_TO_BOTTOM : value; }
    public int hudFeaturesRainbowSpeed() { return hudFeaturesRainbowSpeed; }
    public void setHudFeaturesRainbowSpeed(int value) { hudFeaturesRainbowSpeed = clamp(value, 1, 10); }
    public int hudFeaturesScale() { return hudFeaturesScale; }
    public void setHudFeaturesScale(int value) { hudFeaturesScale = clamp(value, 50, 250); }
    public boolean hudNameEnabled() { return hudNameEnabled; }
    public void setHudNameEnabled(boolean value) { hudNameEnabled = value; }
    public String hudNameText() { return hudNameText; }
    /**
     * Cut to 32 characters, like the auction input. An empty name is kept as empty.
     */
    public void setHudNameText(String value) { hudNameText = value == null ? "holyhelper" : value.substring(0, Math.min(32, value.length())); }
    public int hudNameColor() { return hudNameColor; }
    public void setHudNameColor(int value) { hudNameColor = value & 0xFFFFFF; }
    public int hudNameSecondColor() { return hudNameSecondColor; }
    public void setHudNameSecondColor(int value) { hudNameSecondColor = value & 0xFFFFFF; }
    public HudColorMode hudNameColorMode() { return hudNameColorMode; }
    public void setHudNameColorMode(HudColorMode value) { hudNameColorMode = value == null ? HudColorMode.SOLID : value; }
    public HitboxFlowMode hudNameFlowMode() { return hudNameFlowMode; }
    public void setHudNameFlowMode(HitboxFlowMode value) { hudNameFlowMode = value == null ? HitboxFlowMode.TOP_TO_BOTTOM : value; }
    public int hudNameRainbowSpeed() { return hudNameRainbowSpeed; }
    public void setHudNameRainbowSpeed(int value) { hudNameRainbowSpeed = clamp(value, 1, 10); }
    public int hudNameScale() { return hudNameScale; }
    public void setHudNameScale(int value) { hudNameScale = clamp(value, 50, 250); }
    public boolean inventoryHudShowHotbar() { return inventoryHudShowHotbar; }
    public void setInventoryHudShowHotbar(boolean value) { inventoryHudShowHotbar = value; }
    public boolean navigationHudShowBiome() { return navigationHudShowBiome; }
    public void setNavigationHudShowBiome(boolean value) { navigationHudShowBiome = value; }
    public boolean navigationHudShowDirection() { return navigationHudShowDirection; }
    public void setNavigationHudShowDirection(boolean value) { navigationHudShowDirection = value; }
    public boolean potionHudShowDuration() { return potionHudShowDuration; }
    public void setPotionHudShowDuration(boolean value) { potionHudShowDuration = value; }
    public boolean sessionHudShowDistance() { return sessionHudShowDistance; }
    public void setSessionHudShowDistance(boolean value) { sessionHudShowDistance = value; }
    public boolean sessionHudShowFps() { return sessionHudShowFps; }
    public void setSessionHudShowFps(boolean value) { sessionHudShowFps = value; }
    public boolean sessionHudShowPing() { return sessionHudShowPing; }
    public void setSessionHudShowPing(boolean value) { sessionHudShowPing = value; }
    public int targetHudColor() { return targetHudColor; }
    public void setTargetHudColor(int value) { targetHudColor = value & 0xFFFFFF; }
    public boolean targetHudRainbow() { return targetHudRainbow; }
    public void setTargetHudRainbow(boolean value) { targetHudRainbow = value; }
    public int targetHudRainbowSpeed() { return targetHudRainbowSpeed; }
    public void setTargetHudRainbowSpeed(int value) { targetHudRainbowSpeed = clamp(value, 1, 10); }
    public boolean targetHudShowHead() { return targetHudShowHead; }
    public void setTargetHudShowHead(boolean value) { targetHudShowHead = value; }
    public boolean targetHudShowArmor() { return targetHudShowArmor; }
    public void setTargetHudShowArmor(boolean value) { targetHudShowArmor = value; }
    public boolean targetHudShowDistance() { return targetHudShowDistance; }
    public void setTargetHudShowDistance(boolean value) { targetHudShowDistance = value; }
    public int targetHudTimeoutSeconds() { return targetHudTimeoutSeconds; }
    public void setTargetHudTimeoutSeconds(int value) { targetHudTimeoutSeconds = clamp(value, 1, 20); }

    // Inventory, item ESP and scroller (no screen edits these)
    public InventoryTheme inventoryTheme() { return inventoryTheme; }
    public boolean itemScrollerEnabled() { return itemScrollerEnabled; }
    public boolean itemEspEnabled() { return itemEspEnabled; }
    public int itemEspColor() { return itemEspColor; }
    public int itemEspFillAlpha() { return itemEspFillAlpha; }
    public boolean itemEspHighlightEnabled() { return itemEspHighlightEnabled; }
    public int itemEspLineWidth() { return itemEspLineWidth; }
    public int itemEspMaxDistance() { return itemEspMaxDistance; }
    public boolean itemEspRainbow() { return itemEspRainbow; }
    public int itemEspRainbowSpeed() { return itemEspRainbowSpeed; }
    public int itemEspScale() { return itemEspScale; }
    public boolean itemEspShowName() { return itemEspShowName; }

    // Minimap
    public boolean minimapEnabled() { return minimapEnabled; }
    public void setMinimapEnabled(boolean value) { minimapEnabled = value; }
    public int minimapSize() { return minimapSize; }
    public void setMinimapSize(int value) { minimapSize = clamp(value, 80, 220); }
    public int minimapRange() { return minimapRange; }
    /**
     * Range 12..64.
     */
    public void setMinimapRange(int value) { minimapRange = clamp(value, 12, 64); }
    public int minimapOpacity() { return minimapOpacity; }
    public void setMinimapOpacity(int value) { minimapOpacity = clamp(value, 80, 255); }
    public boolean minimapRotate() { return minimapRotate; }
    public void setMinimapRotate(boolean value) { minimapRotate = value; }
    public boolean minimapShowCoordinates() { return minimapShowCoordinates; }
    public void setMinimapShowCoordinates(boolean value) { minimapShowCoordinates = value; }
    public boolean minimapShowEntities() { return minimapShowEntities; }
    public void setMinimapShowEntities(boolean value) { minimapShowEntities = value; }
    public int minimapPlayerColor() { return minimapPlayerColor; }
    public void setMinimapPlayerColor(int value) { minimapPlayerColor = value & 0xFFFFFF; }
    public int minimapPassiveColor() { return minimapPassiveColor; }
    public void setMinimapPassiveColor(int value) { minimapPassiveColor = value & 0xFFFFFF; }
    public int minimapHostileColor() { return minimapHostileColor; }
    public void setMinimapHostileColor(int value) { minimapHostileColor = value & 0xFFFFFF; }

    // Movement effects
    public boolean jumpVisualEnabled() { return jumpVisualEnabled; }
    public void setJumpVisualEnabled(boolean value) { jumpVisualEnabled = value; }
    public int jumpVisualRadius() { return jumpVisualRadius; }
    public void setJumpVisualRadius(int value) { jumpVisualRadius = clamp(value, 40, 400); }
    public int jumpVisualDurationTicks() { return jumpVisualDurationTicks; }
    public void setJumpVisualDurationTicks(int value) { jumpVisualDurationTicks = clamp(value, 4, 60); }
    public boolean landingWaveEnabled() { return landingWaveEnabled; }
    public void setLandingWaveEnabled(boolean value) { landingWaveEnabled = value; }
    public int landingWaveRadius() { return landingWaveRadius; }
    public void setLandingWaveRadius(int value) { landingWaveRadius = clamp(value, 80, 800); }
    public int landingWaveDurationTicks() { return landingWaveDurationTicks; }
    public void setLandingWaveDurationTicks(int value) { landingWaveDurationTicks = clamp(value, 6, 80); }
    public int landingWaveRings() { return landingWaveRings; }
    public void setLandingWaveRings(int value) { landingWaveRings = clamp(value, 1, 6); }
    public WaveShape movementWaveShape() { return movementWaveShape; }
    public void setMovementWaveShape(WaveShape value) { movementWaveShape = value == null ? WaveShape.CIRCLE : value; }
    public int movementEffectsColor() { return movementEffectsColor; }
    public void setMovementEffectsColor(int value) { movementEffectsColor = value & 0xFFFFFF; }
    public int movementEffectsLineWidth() { return movementEffectsLineWidth; }
    /**
     * 1..8, narrower than the other line widths.
     */
    public void setMovementEffectsLineWidth(int value) { movementEffectsLineWidth = clamp(value, 1, 8); }
    public boolean movementEffectsRainbow() { return movementEffectsRainbow; }
    public void setMovementEffectsRainbow(boolean value) { movementEffectsRainbow = value; }
    public int movementEffectsRainbowSpeed() { return movementEffectsRainbowSpeed; }
    public boolean movementTrailEnabled() { return movementTrailEnabled; }
    public void setMovementTrailEnabled(boolean value) { movementTrailEnabled = value; }
    public int movementTrailSize() { return movementTrailSize; }
    public void setMovementTrailSize(int value) { movementTrailSize = clamp(value, 5, 80); }
    public int movementTrailDurationTicks() { return movementTrailDurationTicks; }
    public void setMovementTrailDurationTicks(int value) { movementTrailDurationTicks = clamp(value, 4, 40); }
    public int movementTrailIntervalTicks() { return movementTrailIntervalTicks; }
    public void setMovementTrailIntervalTicks(int value) { movementTrailIntervalTicks = clamp(value, 1, 10); }

    // Notifications
    public boolean notificationsEnabled() { return notificationsEnabled; }
    public void setNotificationsEnabled(boolean value) { notificationsEnabled = value; }
    public int notificationDurationSeconds() { return notificationDurationSeconds; }
    public void setNotificationDurationSeconds(int value) { notificationDurationSeconds = clamp(value, 2, 10); }
    public int notificationAccentColor() { return notificationAccentColor; }
    public void setNotificationAccentColor(int value) { notificationAccentColor = value & 0xFFFFFF; }

    // Player models
    public boolean playerModelsEnabled() { return playerModelsEnabled; }
    public void setPlayerModelsEnabled(boolean value) { playerModelsEnabled = value; }
    public String playerModelId() { return playerModelId; }
    public void setPlayerModelId(String value) { playerModelId = value == null ? "robot" : value; }
    public PlayerModelScope playerModelScope() { return playerModelScope; }
    public void setPlayerModelScope(PlayerModelScope value) { playerModelScope = value == null ? PlayerModelScope.SELF : value; }
    public int playerModelColor() { return playerModelColor; }
    public void setPlayerModelColor(int value) { playerModelColor = value & 0xFFFFFF; }
    public int playerModelSecondColor() { return playerModelSecondColor; }
    public void setPlayerModelSecondColor(int value) { playerModelSecondColor = value & 0xFFFFFF; }
    public int playerModelOpacity() { return playerModelOpacity; }
    public void setPlayerModelOpacity(int value) { playerModelOpacity = clamp(value, 40, 255); }
    public int playerModelScale() { return playerModelScale; }
    public void setPlayerModelScale(int value) { playerModelScale = clamp(value, 25, 300); }
    public boolean playerModelRainbow() { return playerModelRainbow; }
    public void setPlayerModelRainbow(boolean value) { playerModelRainbow = value; }
    public int playerModelRainbowSpeed() { return playerModelRainbowSpeed; }
    public void setPlayerModelRainbowSpeed(int value) { playerModelRainbowSpeed = clamp(value, 1, 10); }
    public boolean playerModelShowNames() { return playerModelShowNames; }
    public void setPlayerModelShowNames(boolean value) { playerModelShowNames = value; }
    public boolean playerModelSpin() { return playerModelSpin; }
    public void setPlayerModelSpin(boolean value) { playerModelSpin = value; }
    public boolean playerModelBob() { return playerModelBob; }
    public void setPlayerModelBob(boolean value) { playerModelBob = value; }

    // Screen effects
    public boolean screenVignetteEnabled() { return screenVignetteEnabled; }
    public void setScreenVignetteEnabled(boolean value) { screenVignetteEnabled = value; }
    public int screenVignetteColor() { return screenVignetteColor; }
    public void setScreenVignetteColor(int value) { screenVignetteColor = value & 0xFFFFFF; }
    public int screenVignetteAlpha() { return screenVignetteAlpha; }
    public void setScreenVignetteAlpha(int value) { screenVignetteAlpha = clamp(value, 0, 180); }
    public boolean screenScanlinesEnabled() { return screenScanlinesEnabled; }
    public void setScreenScanlinesEnabled(boolean value) { screenScanlinesEnabled = value; }
    public int screenScanlinesAlpha() { return screenScanlinesAlpha; }
    /**
     * Scanlines and grain share 0..80.
     */
    public void setScreenScanlinesAlpha(int value) { screenScanlinesAlpha = clamp(value, 0, 80); }
    public boolean screenGrainEnabled() { return screenGrainEnabled; }
    public void setScreenGrainEnabled(boolean value) { screenGrainEnabled = value; }
    public int screenGrainAlpha() { return screenGrainAlpha; }
    public void setScreenGrainAlpha(int value) { screenGrainAlpha = clamp(value, 0, 80); }
    public boolean screenLetterboxEnabled() { return screenLetterboxEnabled; }
    public void setScreenLetterboxEnabled(boolean value) { screenLetterboxEnabled = value; }
    public int screenLetterboxSize() { return screenLetterboxSize; }
    public void setScreenLetterboxSize(int value) { screenLetterboxSize = clamp(value, 4, 80); }

    // Swing animation
    public boolean swingAnimationEnabled() { return swingAnimationEnabled; }
    public void setSwingAnimationEnabled(boolean value) { swingAnimationEnabled = value; }
    public SwingAnimationMode swingAnimationMode() { return swingAnimationMode; }
    public void setSwingAnimationMode(SwingAnimationMode value) { swingAnimationMode = value == null ? SwingAnimationMode.SLIDE : value; }
    public boolean swingAnimationOffhand() { return swingAnimationOffhand; }
    public void setSwingAnimationOffhand(boolean value) { swingAnimationOffhand = value; }
    public int swingAnimationSpeed() { return swingAnimationSpeed; }
    public void setSwingAnimationSpeed(int value) { swingAnimationSpeed = clamp(value, 25, 250); }
    public int swingAnimationStrength() { return swingAnimationStrength; }
    public void setSwingAnimationStrength(int value) { swingAnimationStrength = clamp(value, 10, 250); }

    // Containers
    /**
     * Live: callers change it and then call ConfigStore.save().
     */
    public ExpansionConfig expansion() { return expansion; }
    /**
     * Live lists, as with expansion(). Each entry is normalized on load.
     */
    public List<MarkerConfig> markers() { return markers; }
    public List<ChatBindConfig> chatBinds() { return chatBinds; }

    // Friends: nicks of 1 to 16 characters, compared ignoring case
    public List<String> friends() { return Collections.unmodifiableList(friends); }

    public boolean addFriend(String name) {
        // Null reads as empty and is refused. The nick is trimmed before the length check, so "
        // ab  " is stored as "ab".
        String nick = name == null ? "" : name.trim();
        // Duplicates are refused ignoring case, so "AB" is refused after "ab".
        if (nick.isEmpty() || nick.length() > 16 || isFriend(nick)) return false;
        friends.add(nick);
        return true;
    }

    /**
     * A null name matches nothing, since equalsIgnoreCase(null) is false.
     */
    public void removeFriend(String name) { friends.removeIf(friend -> friend.equalsIgnoreCase(name)); }

    public boolean isFriend(String name) {
        for (String friend : friends) if (friend.equalsIgnoreCase(name)) return true;
        return false;
    }

    // Chat cleaner phrases, at most 80 characters, unique ignoring case
    public List<String> chatCleanerCustom() { return Collections.unmodifiableList(chatCleanerCustom); }

    public boolean addChatCleanerPhrase(String phrase) {
        String text = phrase == null ? "" : phrase.trim();
        // Trimmed before the cut, so a 100-character phrase keeps its first 80 characters.
        text = text.substring(0, Math.min(80, text.length()));
        if (text.isEmpty()) return false;
        // Duplicates are checked after the cut, ignoring case.
        for (String existing : chatCleanerCustom) if (existing.equalsIgnoreCase(text)) return false;
        chatCleanerCustom.add(text);
        return true;
    }

    public void removeChatCleanerPhrase(int index) {
        // An index outside the list is ignored.
        if (index >= 0 && index < chatCleanerCustom.size()) chatCleanerCustom.remove(index);
    }

    // Feature binds
    public Map<String, Integer> featureBinds() { return Collections.unmodifiableMap(featureBinds); }

    public int featureBind(String id) {
        Integer key = featureBinds.get(id);
        // -1 stands for unbound, the same kind of value setFeatureBind takes to unbind.
        return key == null ? -1 : key;
    }

    /**
     * A negative key unbinds id. A key bound to another feature moves to id, so one key never
     * toggles two features.
     */
    public void setFeatureBind(String id, int key) {
        featureBinds.remove(id);
        if (key < 0) return;
        // Example: with key 70 on "a", binding 70 to "b" leaves "a" unbound.
        featureBinds.values().removeIf(bound -> bound == key);
        featureBinds.put(id, key);
    }

    // Highlighted inventory slots 0..35
    public Collection<Integer> highlightedSlots() { return Collections.unmodifiableList(highlightedSlots); }
    public boolean isSlotHighlighted(int inventoryIndex) { return highlightedSlots.contains(inventoryIndex); }

    public void toggleHighlightedSlot(int inventoryIndex) {
        // The Integer cast picks remove(Object), so the slot value is removed rather than the
        // element at that index.
        if (!highlightedSlots.remove((Integer) inventoryIndex) && inventoryIndex >= 0 && inventoryIndex <= 35) {
            // A slot outside 0..35 is never added.
            highlightedSlots.add(inventoryIndex);
        }
    }

    public void clearHighlightedSlots() { highlightedSlots.clear(); }

    // HUD modules: only MAIN is on by default; scale 50..250 %, default 100
    public boolean hudModuleEnabled(HudModule module) {
        Boolean value = hudModulesEnabled.get(module.name());
        // A stored flag overrides the default in either direction.
        return value == null ? module == HudModule.MAIN : value;
    }

    public void setHudModuleEnabled(HudModule module, boolean value) { hudModulesEnabled.put(module.name(), value); }

    public int hudModuleScale(HudModule module) {
        Integer value = hudModuleScales.get(module.name());
        return value == null ? 100 : value;
    }

    public void setHudModuleScale(HudModule module, int value) { hudModuleScales.put(module.name(), clamp(value, 50, 250)); }
    public int hudModuleX(HudModule module) { return position(module)[0]; }
    public int hudModuleY(HudModule module) { return position(module)[1]; }
    /**
     * A fresh array is stored, with no bounds on x or y.
     */
    public void setHudModulePosition(HudModule module, int x, int y) { hudModulePositions.put(module.name(), new int[] {x, y}); }
    public boolean hudPositionCustomized(HudModule module) { return hudModulePositions.containsKey(module.name()); }
    /**
     * Removing the entry returns the module to DEFAULT_POSITIONS.
     */
    public void resetHudModulePosition(HudModule module) { hudModulePositions.remove(module.name()); }

    private int[] position(HudModule module) {
        int[] stored = hudModulePositions.get(module.name());
        // DEFAULT_POSITIONS is indexed by ordinal, so it needs one entry per HudModule. It holds
        // ten.
        return stored != null ? stored : DEFAULT_POSITIONS[module.ordinal()];
    }

    // Arcade high scores by mode id
    public int arcadeHighScore(String modeId) {
        Integer value = arcadeHighScores.get(modeId);
        return value == null ? 0 : value;
    }

    /**
     * Overwrites the stored score even when the stored one is higher. Only negatives become 0.
     */
    public void setArcadeHighScore(String modeId, int score) { arcadeHighScores.put(modeId, Math.max(0, score)); }

    public void setBreakProgressPosition(int x, int y) {
        breakProgressX = clamp(x, -80, 80);
        breakProgressY = clamp(y, -80, 80);
    }

    /**
     * An empty list marks every item. Otherwise only the listed registry ids are marked.
     */
    public boolean itemEspApplies(String itemRegistryId) { return itemEspItems.isEmpty() || itemEspItems.contains(itemRegistryId); }

    /**
     * If min exceeds max, min wins: clamp(5, 10, 3) is 10.
     */
    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(value, max)); }
}
