/*
 * Draws a custom main menu with a live clock, a row of round action icons and a full-screen themed
 * background, and lets the player browse, apply or import background themes. Rendering is driven
 * by a small state machine. Each frame first advances the glass-mode switch and the ThemeStage
 * timeline, then derives opacities for the home layer, title and side cards from how long the
 * current stage has run. Input handlers only start timed changes: stage switches, preview slides,
 * a pending action or a glass-mode toggle. The render pass then completes them once their
 * durations have elapsed; a chosen action, for example, runs only after the menu has faded out.
 * The applied theme, the glass flag and the clock options live in ConfigStore, and an imported
 * picture is written to its config directory and reloaded as a dynamic texture.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.gui.screen.OptionsScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldSelectionScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import ru.brivenix.config.ConfigStore;

/** Custom main menu with animated, selectable background themes. */
public final class HolyMainMenuScreen extends Screen {
    /**
     * Key under which the applied theme index is stored in ConfigStore's expansion section; it is
     * read in func_231160_c_ and written whenever a theme is applied or imported.
     */
    private static final String THEME_SETTING = "main_menu_theme";
    /**
     * Must match the length of BACKGROUNDS; themeCount adds one slot to this only while a custom
     * picture is loaded.
     */
    private static final int BUILTIN_THEME_COUNT = 4;
    /**
     * Index of the imported picture, placed directly after the four built-in themes, so it is also
     * the last entry of THEME_NAMES.
     */
    private static final int CUSTOM_THEME = 4;
    /**
     * Pixel size that drawThemeTexture treats as the full texture size of every built-in
     * background when it works out the centred crop.
     */
    private static final int SOURCE_WIDTH = 1672;
    private static final int SOURCE_HEIGHT = 941;
    private static final int DEFAULT_THEME = 0;
    /**
     * Duration of the card slide between previews; themeTransitionProgress measures against it,
     * and cyclePreview and setPreview refuse new moves until it has passed.
     */
    private static final long TRANSITION_MS = 500L;
    /**
     * Fade time of the flat backdrop behind the selector when the previewed theme changes.
     */
    private static final long SOLID_COLOR_TRANSITION_MS = 450L;
    /**
     * How long the menu fades out after an action is chosen before finishPendingAction runs it.
     */
    private static final long SCREEN_SWITCH_MS = 500L;
    // Theme selector opening and closing timeline.
    private static final long TAB_HOME_FADE_MS = 700L;
    private static final long TAB_ZOOM_TITLE_MS = 500L;
    private static final long TAB_SIDES_MS = 700L;
    private static final long TAB_TITLE_FADE_MS = 500L;
    /**
     * Adding the stages up, opening takes 700 + 500 + 700 = 1900 ms before BROWSING, and closing
     * takes 700 + 500 + 1000 + 500 = 2700 ms before HOME.
     */
    private static final long TAB_EXPAND_MS = 1_000L;
    private static final long TAB_HOME_APPEAR_MS = 500L;
    // Timings for the Liquid Glass mode transition.
    private static final long GLASS_FADE_OUT_MS = 500L;
    private static final long GLASS_FADE_IN_MS = 500L;
    /**
     * Used only for the date line, so weekday and month names come out in Russian whatever the JVM
     * default locale is.
     */
    private static final Locale RUSSIAN = new Locale("ru", "RU");
    /**
     * 24-hour time; drawClockStyle splits the result on ':' into hours and minutes.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Full weekday name followed by day and month name; drawHome upper-cases the first character
     * of the result.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEEE, d MMMM", RUSSIAN);

    /**
     * Indexed by theme 0 to 3; textureFor clamps out-of-range indices into this array and handles
     * CUSTOM_THEME separately.
     */
    private static final ResourceLocation[] BACKGROUNDS = {
            new ResourceLocation("holyhelper", "textures/gui/menu/dark_mountains.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/light_mountains.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/cyan_flow.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/violet_flow.png")
    };

    /**
     * Display names indexed by theme, including the custom picture at CUSTOM_THEME.
     */
    private static final String[] THEME_NAMES = {
            "Тёмные горы", "Светлые горы", "Бирюзовый поток", "Фиолетовый поток", "Свой фон"
    };
    /**
     * The order defines the action indices 0 to 6 used by drawHome, drawActionIcon and
     * performAction; index 7 has no label and is reached only through the theme settings button.
     */
    private static final String[] ACTION_LABELS = {
            "Локальная игра", "Сетевая игра", "Друзья", "Сменить аккаунт", "Информация о моде", "Настройки", "Выход из игры"
    };

    /**
     * Location registered for the imported picture; null whenever no custom texture is loaded,
     * which also makes themeCount return four.
     */
    private ResourceLocation customBackground;
    /**
     * Texture holding the imported picture; releaseCustomTexture disposes of it before any reload.
     */
    private DynamicTexture customTexture;
    /**
     * Pixel size of the imported picture, used in place of SOURCE_WIDTH and SOURCE_HEIGHT for the
     * crop; 0 makes drawThemeTexture fill a plain rectangle instead.
     */
    private int customWidth;
    private int customHeight;
    /**
     * Theme saved in the config and shown on the home screen; only func_231160_c_, applyPreview
     * and importBackground change it.
     */
    private int appliedTheme;
    /**
     * Theme in the centre of the selector and behind the home layer; it can differ from
     * appliedTheme only while browsing.
     */
    private int previewTheme;
    /**
     * Theme the last slide started from; when it equals previewTheme no slide is running.
     */
    private int previousTheme;
    /**
     * +1 when the preview moved to the next theme, so the old card leaves to the left; -1 when it
     * moved backwards.
     */
    private int themeSlideDirection = 1;
    /**
     * Start time of the current slide; 0 means no slide, which themeTransitionProgress reports as
     * finished.
     */
    private long transitionStartedAt;

    /**
     * Endpoints of the backdrop fade; while solidColorTransitionStartedAt is 0, solidColorTo is
     * shown as it is.
     */
    private int solidColorFrom;
    private int solidColorTo;
    private long solidColorTransitionStartedAt;

    private boolean carouselTarget;
    private float carouselProgress;
    private long animationFrameAt;
    /**
     * Current step of the selector timeline; advanceThemeStage moves it on by time, and input
     * starts it only from HOME or BROWSING.
     */
    private ThemeStage themeStage = ThemeStage.HOME;
    private long themeStageStartedAt;

    /**
     * -1 when idle; 0 to 6 are the action icons and 7 is the theme settings button. While set, all
     * input is consumed and the home layer fades out.
     */
    private int pendingAction = -1;
    private long actionTransitionStartedAt;
    /**
     * Short message drawn above the bottom edge until statusUntil.
     */
    private String status = "";
    private long statusUntil;
    /**
     * Flag value being switched to while the glass animation runs; null when no switch is active,
     * which also lets a new switch start.
     */
    private Boolean pendingGlassMode;
    private long glassModeSwitchStartedAt;
    /**
     * Set once the flag has been written, so advanceGlassModeSwitch saves the config only once per
     * switch.
     */
    private boolean glassModeApplied;

    public HolyMainMenuScreen() {
        super(new StringTextComponent("HolyHelper"));
    }

    @Override
    protected void func_231160_c_() {
        // The picture must be loaded first: themeCount depends on customBackground, so the stored
        // choice is read with a bound of five only when the custom texture exists.
        loadCustomBackground();
        int themeCount = themeCount();
        appliedTheme = ConfigStore.get().expansion().choice(THEME_SETTING, DEFAULT_THEME, themeCount);
        // If the stored theme is the custom one but no picture could be loaded, fall back to the
        // first built-in theme and save that, so the stored value matches what is shown.
        if (appliedTheme == CUSTOM_THEME && customBackground == null) {
            appliedTheme = DEFAULT_THEME;
            ConfigStore.get().expansion().setChoice(THEME_SETTING, appliedTheme, CUSTOM_THEME);
            ConfigStore.save();
        }
        // Every run resets the whole animation state, so the screen always opens on the plain home
        // layer with no slide, action or glass switch pending.
        previewTheme = appliedTheme;
        previousTheme = appliedTheme;
        transitionStartedAt = 0L;
        solidColorFrom = themeSolidColor(appliedTheme);
        solidColorTo = solidColorFrom;
        solidColorTransitionStartedAt = 0L;
        carouselTarget = false;
        carouselProgress = 0.0F;
        animationFrameAt = System.currentTimeMillis();
        pendingAction = -1;
        actionTransitionStartedAt = 0L;
        themeStage = ThemeStage.HOME;
        themeStageStartedAt = System.currentTimeMillis();
        pendingGlassMode = null;
        glassModeSwitchStartedAt = 0L;
        glassModeApplied = false;
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        // Timers are advanced before drawing so that every visibility value below reads the stage
        // that is current for this frame.
        advanceGlassModeSwitch();
        advanceThemeStage();
        // In these three stages the full-screen theme image is the backdrop; every other stage
        // shows the flat colour and the card selector instead.
        boolean homeState = this.themeStage == ThemeStage.HOME
                || this.themeStage == ThemeStage.OPEN_HOME_FADE
                || this.themeStage == ThemeStage.HOME_FADE_IN;
        boolean light = isLight(previewTheme);

        if (homeState) {
            drawThemeTexture(stack, previewTheme, 0, 0, field_230708_k_, field_230709_l_, 1.0F);
            // The dim veil over the image fades in with the home layer after the selector closes
            // and is full strength otherwise; the light theme gets a weaker veil, alpha 0x10
            // against 0x23.
            float fade = this.themeStage == ThemeStage.HOME_FADE_IN
                    ? ease(stageProgress(TAB_HOME_APPEAR_MS))
                    : 1.0F;
            AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_,
                    withAlpha(light ? 0x10000000 : 0x23000000, fade));
        } else {
            AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_, currentSolidColor());
            drawThemeSelection(stack, mouseX, mouseY);
        }

        // Called once per frame, before the home widgets that may draw glass surfaces.
        LiquidGlassRenderer.beginFrame();
        float actionVisibility = actionVisibility();
        // Home opacity is the stage visibility times the action fade, so the whole home layer
        // fades out after an icon is clicked.
        float homeVisibility = homeVisibility() * actionVisibility;
        // Below 0.004 nothing would show, so drawing is skipped; home widgets are also drawn only
        // while field_230706_i_.field_71462_r refers to this instance.
        if (homeVisibility > 0.004F && field_230706_i_.field_71462_r == this) {
            drawHome(stack, mouseX, mouseY, light, homeVisibility);
            drawImportButton(stack, mouseX, mouseY, light, homeVisibility);
            drawLiquidGlassToggle(stack, mouseX, mouseY, light, homeVisibility);
        }
        // The message needs home opacity above 0.55, so it stays hidden in the selector. After
        // applying, HOME_FADE_IN starts 700 + 500 + 1000 = 2200 ms later, and eased progress
        // passes 0.55 about 270 ms into it, so the 3500 ms message is visible for roughly its last
        // second.
        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil && homeVisibility > 0.55F) {
            // The pill is centred horizontally 24 units above the bottom edge, with 8 units of
            // padding on each side of the text.
            int y = field_230709_l_ - 24;
            int width = field_230712_o_.func_78256_a(status);
            roundedRect(stack, field_230708_k_ / 2 - width / 2 - 8, y - 4,
                    field_230708_k_ / 2 + width / 2 + 8, y + 13, 0xB812151C);
            func_238471_a_(stack, field_230712_o_, status, field_230708_k_ / 2, y, 0xFFF2F5F9);
        }
        // super draws over the menu content, the glass overlay then covers everything, and the
        // pending action runs last, after this frame's drawing is done.
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
        drawGlassModeTransition(stack);
        finishPendingAction();
    }

    private void drawThemeSelection(MatrixStack stack, int mouseX, int mouseY) {
        // The centre card zooms in first; the side cards slide in only after the title has appeared.
        int cardWidth = Math.min(Math.max(176, field_230708_k_ * 3 / 5), Math.max(176, field_230708_k_ - 78));
        int cardHeight = Math.min(Math.max(102, field_230709_l_ * 5 / 9), Math.max(102, field_230709_l_ - 94));
        int cardX = field_230708_k_ / 2 - cardWidth / 2;
        // The floor of 43 keeps the card below the title and hint lines drawn at 14 and 27; in the
        // example, cardY = max(43, 135 - 75) = 60.
        int cardY = Math.max(43, field_230709_l_ / 2 - cardHeight / 2);
        // Side slots are a third of the card wide and three quarters of its height, centred
        // vertically on it with a 9-unit gap. In the example they are 96 by 112 at sideY 79, leftX
        // -9 and rightX 393, so a side card may extend past the screen edge.
        int sideWidth = Math.max(42, cardWidth / 3);
        int sideHeight = Math.max(66, cardHeight * 3 / 4);
        int sideY = cardY + (cardHeight - sideHeight) / 2;
        int leftX = cardX - sideWidth - 9;
        int rightX = cardX + cardWidth + 9;
        // Slides are animated only while browsing; the closing stages reset previousTheme first,
        // so they draw a still centre card.
        boolean manualTransition = this.themeStage == ThemeStage.BROWSING
                && previousTheme != previewTheme
                && themeTransitionProgress() < 1.0F;

        // The centre card shrinks from the full screen rectangle into its slot, continuing the
        // full-screen image the home layer was showing.
        if (this.themeStage == ThemeStage.OPEN_ZOOM_TITLE) {
            float progress = ease(stageProgress(TAB_ZOOM_TITLE_MS));
            int drawX = interpolate(0, cardX, progress);
            int drawY = interpolate(0, cardY, progress);
            int drawW = interpolate(field_230708_k_, cardWidth, progress);
            int drawH = interpolate(field_230709_l_, cardHeight, progress);
            drawAnimatedTheme(stack, previewTheme, drawX, drawY, drawW, drawH, true);
        } else if (this.themeStage == ThemeStage.APPLY_EXPAND) {
            float progress = ease(stageProgress(TAB_EXPAND_MS));
            int drawX = interpolate(cardX, 0, progress);
            int drawY = interpolate(cardY, 0, progress);
            int drawW = interpolate(cardWidth, field_230708_k_, progress);
            int drawH = interpolate(cardHeight, field_230709_l_, progress);
            drawAnimatedTheme(stack, previewTheme, drawX, drawY, drawW, drawH, progress < 0.86F);
        } else if (manualTransition) {
            // Manual browsing shrinks the previous theme to a side slot while the new one
            // grows into the centre and the outer cards slide on or off screen.
            float progress = themeTransitionProgress();
            // The old centre card moves into the side slot on the side it is leaving toward, and
            // the new one arrives from the opposite slot.
            int currentX = themeSlideDirection > 0 ? leftX : rightX;
            int nextX = themeSlideDirection > 0 ? rightX : leftX;
            int offscreenLeftX = -sideWidth - 12;
            int offscreenRightX = field_230708_k_ + 12;
            int count = themeCount();

            // Moving forward, the card left of the old centre leaves past the left edge while the
            // card right of the new centre enters from the right. With four themes going from 0 to
            // 1, theme 3 exits left and theme 2 enters right.
            if (themeSlideDirection > 0) {
                // Adding count before % keeps the index non-negative: (0 - 1 + 4) % 4 = 3.
                int beyondPrevious = (previousTheme - 1 + count) % count;
                int beyondPreview = (previewTheme + 1) % count;
                drawThemeCard(stack, beyondPrevious,
                        interpolate(leftX, offscreenLeftX, progress), sideY, sideWidth, sideHeight, false);
                drawThemeCard(stack, beyondPreview,
                        interpolate(offscreenRightX, rightX, progress), sideY, sideWidth, sideHeight, false);
            } else {
                int beyondPrevious = (previousTheme + 1) % count;
                int beyondPreview = (previewTheme - 1 + count) % count;
                drawThemeCard(stack, beyondPrevious,
                        interpolate(rightX, offscreenRightX, progress), sideY, sideWidth, sideHeight, false);
                drawThemeCard(stack, beyondPreview,
                        interpolate(offscreenLeftX, leftX, progress), sideY, sideWidth, sideHeight, false);
            }
            // Drawn last so the growing new centre card lies on top of the shrinking old one.
            drawThemeCard(stack, previousTheme,
                    interpolate(cardX, currentX, progress), interpolate(cardY, sideY, progress),
                    interpolate(cardWidth, sideWidth, progress), interpolate(cardHeight, sideHeight, progress), false);
            drawThemeCard(stack, previewTheme,
                    interpolate(nextX, cardX, progress), interpolate(sideY, cardY, progress),
                    interpolate(sideWidth, cardWidth, progress), interpolate(sideHeight, cardHeight, progress), true);
        } else {
            drawThemeCard(stack, previewTheme, cardX, cardY, cardWidth, cardHeight, true);
        }

        // Still side cards are skipped during a slide, which already draws the outer cards at
        // their moving positions.
        float sideVisibility = sideVisibility();
        if (sideVisibility > 0.001F && !manualTransition) {
            int count = themeCount();
            int leftTheme = (previewTheme - 1 + count) % count;
            int rightTheme = (previewTheme + 1) % count;
            // Side cards slide in from 12 units beyond each edge as sideVisibility rises from 0 to
            // 1, and slide back out while closing.
            int animatedLeftX = interpolate(-sideWidth - 12, leftX, sideVisibility);
            int animatedRightX = interpolate(field_230708_k_ + 12, rightX, sideVisibility);
            drawThemeCard(stack, leftTheme, animatedLeftX, sideY, sideWidth, sideHeight, false);
            drawThemeCard(stack, rightTheme, animatedRightX, sideY, sideWidth, sideHeight, false);
        }

        float titleVisibility = titleVisibility();
        if (titleVisibility > 0.004F) {
            boolean light = isLight(previewTheme);
            int titleColor = withAlpha(light ? 0xFF171B22 : 0xFFF7F8FB, titleVisibility);
            int hintColor = withAlpha(light ? 0xFF555C66 : 0xFFB9C0CB, titleVisibility);
            func_238471_a_(stack, field_230712_o_, "ТЕМЫ HOLYHELPER", field_230708_k_ / 2, 14, titleColor);
            func_238471_a_(stack, field_230712_o_, "A / D и стрелки — листать  •  клик по центру — применить",
                    field_230708_k_ / 2, 27, hintColor);
            // Name and dot row sit under the card; the dots are kept at least 19 units above the
            // bottom edge on short screens.
            func_238471_a_(stack, field_230712_o_, THEME_NAMES[previewTheme], field_230708_k_ / 2, cardY + cardHeight + 8, titleColor);
            drawThemeDots(stack, previewTheme, light, Math.min(field_230709_l_ - 19, cardY + cardHeight + 23), titleVisibility);
            drawImportButton(stack, mouseX, mouseY, light, titleVisibility);
        }
        // The hover caption appears only while browsing, the same stage in which func_231044_a_
        // applies a click on the centre card.
        if (this.themeStage == ThemeStage.BROWSING && inside(mouseX, mouseY, cardX, cardY, cardWidth, cardHeight)) {
            AbstractGui.func_238467_a_(stack, cardX + 3, cardY + cardHeight - 24,
                    cardX + cardWidth - 3, cardY + cardHeight - 3, 0xB5000000);
            func_238471_a_(stack, field_230712_o_,
                    previewTheme == appliedTheme ? "Тема уже применена" : "Нажмите, чтобы применить",
                    field_230708_k_ / 2, cardY + cardHeight - 17, 0xFFFFFFFF);
        }
    }

    /**
     * Like drawThemeCard but without dimming or the applied badge; the optional frame is dark
     * around the light theme and pale around the others.
     */
    private void drawAnimatedTheme(MatrixStack stack, int theme, int x, int y, int width, int height, boolean framed) {
        if (framed) {
            AbstractGui.func_238467_a_(stack, x - 2, y - 2, x + width + 2, y + height + 2,
                    isLight(theme) ? 0xD8222730 : 0xE8F6F8FC);
        }
        drawThemeTexture(stack, theme, x, y, width, height, 1.0F);
    }

    /**
     * Opacity of the home layer per stage: it fades out as the selector opens, fades back in after
     * it closes, and is 0 in every selector stage.
     */
    private float homeVisibility() {
        return switch (this.themeStage) {
            case OPEN_HOME_FADE -> 1.0F - ease(stageProgress(TAB_HOME_FADE_MS));
            case HOME_FADE_IN -> ease(stageProgress(TAB_HOME_APPEAR_MS));
            case HOME -> 1.0F;
            default -> 0.0F;
        };
    }

    /**
     * Title, hint, theme name, dots and the theme button fade in with the zoom and fade out only
     * after the side cards have left.
     */
    private float titleVisibility() {
        return switch (this.themeStage) {
            case OPEN_ZOOM_TITLE -> ease(stageProgress(TAB_ZOOM_TITLE_MS));
            case OPEN_SIDES, BROWSING, CLOSE_SIDES -> 1.0F;
            case CLOSE_TITLE -> 1.0F - ease(stageProgress(TAB_TITLE_FADE_MS));
            default -> 0.0F;
        };
    }

    /**
     * Side cards are present only from OPEN_SIDES through CLOSE_SIDES.
     */
    private float sideVisibility() {
        return switch (this.themeStage) {
            case OPEN_SIDES -> ease(stageProgress(TAB_SIDES_MS));
            case BROWSING -> 1.0F;
            case CLOSE_SIDES -> 1.0F - ease(stageProgress(TAB_SIDES_MS));
            default -> 0.0F;
        };
    }

    /**
     * Only timed stages advance here; HOME and BROWSING reach the empty default and change only
     * through input. At most one stage moves per frame, and the next stage's clock starts at the
     * current time, so a late frame delays the rest of the timeline instead of skipping a stage.
     */
    private void advanceThemeStage() {
        long elapsed = System.currentTimeMillis() - themeStageStartedAt;
        switch (this.themeStage) {
            case OPEN_HOME_FADE -> {
                if (elapsed >= TAB_HOME_FADE_MS) beginThemeStage(ThemeStage.OPEN_ZOOM_TITLE);
            }
            case HOME_FADE_IN -> {
                if (elapsed >= TAB_HOME_APPEAR_MS) beginThemeStage(ThemeStage.HOME);
            }
            case OPEN_ZOOM_TITLE -> {
                if (elapsed >= TAB_ZOOM_TITLE_MS) beginThemeStage(ThemeStage.OPEN_SIDES);
            }
            case OPEN_SIDES -> {
                if (elapsed >= TAB_SIDES_MS) beginThemeStage(ThemeStage.BROWSING);
            }
            case CLOSE_SIDES -> {
                if (elapsed >= TAB_SIDES_MS) beginThemeStage(ThemeStage.CLOSE_TITLE);
            }
            case CLOSE_TITLE -> {
                if (elapsed >= TAB_TITLE_FADE_MS) beginThemeStage(ThemeStage.APPLY_EXPAND);
            }
            case APPLY_EXPAND -> {
                if (elapsed >= TAB_EXPAND_MS) beginThemeStage(ThemeStage.HOME_FADE_IN);
            }
            default -> {
            }
        }
    }

    /**
     * Every stage change restarts the clock that stageProgress measures.
     */
    private void beginThemeStage(ThemeStage stage) {
        this.themeStage = stage;
        this.themeStageStartedAt = System.currentTimeMillis();
    }

    /**
     * Linear progress of the current stage, clamped to 0..1, so a frame that arrives late still
     * reads exactly 1.
     */
    private float stageProgress(long duration) {
        return Math.max(0.0F, Math.min(1.0F,
                (float) (System.currentTimeMillis() - this.themeStageStartedAt) / duration));
    }

    /**
     * Flat colour shown behind the selector and used for the glass switch overlay; the custom
     * theme falls to the default case.
     */
    private int themeSolidColor(int theme) {
        return switch (theme) {
            case 0 -> 0xFF383B43; // dark mountains
            case 1 -> 0xFFF1F1EF; // light mountains
            case 2 -> 0xFF145763; // cyan flow
            case 3 -> 0xFF4B2E70; // violet flow
            default -> 0xFF2A2D36;
        };
    }

    /**
     * Reading the colour also ends a finished fade by storing the target, so later calls return
     * solidColorTo directly.
     */
    private int currentSolidColor() {
        if (solidColorTransitionStartedAt <= 0L || solidColorFrom == solidColorTo) return solidColorTo;
        float progress = Math.max(0.0F, Math.min(1.0F,
                (System.currentTimeMillis() - solidColorTransitionStartedAt) / (float) SOLID_COLOR_TRANSITION_MS));
        if (progress >= 1.0F) {
            solidColorFrom = solidColorTo;
            solidColorTransitionStartedAt = 0L;
            return solidColorTo;
        }
        return interpolateColor(solidColorFrom, solidColorTo, ease(progress));
    }

    /**
     * Starting from the colour currently blended, not from solidColorFrom, lets a new target taken
     * mid-fade continue from what is on screen. When start and end match, no fade is started.
     */
    private void transitionSolidColorTo(int theme) {
        int from = currentSolidColor();
        int to = themeSolidColor(theme);
        solidColorFrom = from;
        solidColorTo = to;
        solidColorTransitionStartedAt = from == to ? 0L : System.currentTimeMillis();
    }

    /**
     * Each 8-bit channel is blended separately; alpha is taken with >>> so the sign bit of colours
     * such as 0xFF000000 does not spread. Halfway from 0xFF000000 to 0xFFFFFFFF each channel is
     * round(127.5) = 128, giving 0xFF808080.
     */
    private static int interpolateColor(int from, int to, float progress) {
        int a = interpolate(from >>> 24, to >>> 24, progress);
        int r = interpolate((from >> 16) & 0xFF, (to >> 16) & 0xFF, progress);
        int g = interpolate((from >> 8) & 0xFF, (to >> 8) & 0xFF, progress);
        int b = interpolate(from & 0xFF, to & 0xFF, progress);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Linear blend rounded to the nearest integer; progress 0 returns from and 1 returns to.
     */
    private static int interpolate(int from, int to, float progress) {
        return Math.round(from + (to - from) * progress);
    }

    private void drawHome(MatrixStack stack, int mouseX, int mouseY, boolean light, float visibility) {
        int primary = withAlpha(light ? 0xFF161A20 : 0xFFF6F8FB, visibility);
        int secondary = withAlpha(light ? 0xB51B2028 : 0xC9E7ECF3, visibility);
        drawLogo(stack, primary);
        LocalDateTime now = LocalDateTime.now();
        // The clock sits 55 above the vertical centre but no higher than 68, below the logo; the
        // icon row goes 62 under the clock and stays at least 68 above the bottom edge.
        int clockY = Math.max(68, field_230709_l_ / 2 - 55);
        String date = DATE.format(now);
        // Capitalises only the first character of the formatted date; the empty check guards
        // charAt(0).
        if (!date.isEmpty()) date = Character.toUpperCase(date.charAt(0)) + date.substring(1);
        drawClockStyle(stack, CLOCK.format(now), date, clockY, primary, secondary);

        int iconRadius = 13;
        int iconGap = actionGap();
        int y = Math.min(field_230709_l_ - 68, clockY + 62);
        // The seven icons are centred: with a gap of 46 on a screen 480 wide, startX = 240 - 46 *
        // 6 / 2 = 102 and the last icon sits at 378.
        int startX = field_230708_k_ / 2 - iconGap * (ACTION_LABELS.length - 1) / 2;
        int hovered = -1;
        for (int index = 0; index < ACTION_LABELS.length; index++) {
            int x = startX + index * iconGap;
            // Hover is tested with the enlarged radius, 13 * 1.4 rounded to 18, which
            // func_231044_a_ also uses for clicks. At opacity 0.7 or less, icons show no hover and
            // no label.
            boolean buttonHovered = insideCircle(mouseX, mouseY, x, y, hoveredActionRadius(iconRadius));
            if (buttonHovered && visibility > 0.7F) hovered = index;
            drawActionButton(stack, x, y, iconRadius, index, buttonHovered && visibility > 0.7F, primary, light, visibility);
        }
        if (hovered >= 0) {
            drawHoverLabel(stack, ACTION_LABELS[hovered], mouseX,
                    y + hoveredActionRadius(iconRadius) + 6, primary, light, visibility);
        }
        // The dot row follows previewTheme, which matches appliedTheme outside the selector.
        drawThemeDots(stack, previewTheme, light, field_230709_l_ - 38, visibility);
        field_230712_o_.func_238405_a_(stack, "HolyHelper 1.2.48 beta-stable", 8, field_230709_l_ - 13, secondary);
        // Right-aligned account line: the text from func_110432_I().func_111285_a(), followed
        // after a bullet by field_71426_K when that field is non-empty.
        String account = field_230706_i_.func_110432_I().func_111285_a()
                + (field_230706_i_.field_71426_K == null || field_230706_i_.field_71426_K.isEmpty()
                ? "" : "  •  " + field_230706_i_.field_71426_K);
        field_230712_o_.func_238405_a_(stack, account, field_230708_k_ - field_230712_o_.func_78256_a(account) - 8,
                field_230709_l_ - 13, secondary);
    }

    /**
     * A 19-unit line glyph with corner brackets, a diagonal and lower side strokes, with the title
     * 25 units below its top; the top sits at a tenth of the height but at least 14.
     */
    private void drawLogo(MatrixStack stack, int color) {
        int cx = field_230708_k_ / 2;
        int top = Math.max(14, field_230709_l_ / 10);
        int size = 19;
        int left = cx - size / 2;
        int right = cx + size / 2;
        drawLine(stack, left, top, left + 6, top, color);
        drawLine(stack, left, top, left, top + 6, color);
        drawLine(stack, right - 6, top, right, top, color);
        drawLine(stack, right, top, right, top + 6, color);
        drawLine(stack, left, top, right, top + size - 1, color);
        drawLine(stack, left, top + 12, left, top + size - 1, color);
        drawLine(stack, left, top + size - 1, left + 6, top + size - 1, color);
        drawLine(stack, right - 6, top + size - 1, right, top + size - 1, color);
        drawLine(stack, right, top + 12, right, top + size - 1, color);
        func_238471_a_(stack, field_230712_o_, "HOLYHELPER", cx, top + 25, color);
    }

    private void drawClockStyle(MatrixStack stack, String time, String date, int y, int primary, int secondary) {
        // Style and scale are read from ConfigStore on every frame, so changes made on another
        // screen show at once; style values without their own case, including 0, use the default
        // single-line layout.
        int style = ConfigStore.get().expansion().choice("theme_clock_style", 0, 15);
        // Without a colon the whole string becomes hours and minutes stays empty.
        String[] parts = time.split(":");
        String hours = parts.length > 0 ? parts[0] : time;
        String minutes = parts.length > 1 ? parts[1] : "";
        float scale = ConfigStore.get().expansion().value("theme_clock_scale", 100, 50, 150) / 100.0F;
        // Push, move to the clock anchor, scale, then move back, so the configured scale grows the
        // clock around (centre, y) instead of around the origin.
        stack.func_227860_a_();
        stack.func_227861_a_(field_230708_k_ / 2.0, y, 0.0);
        stack.func_227862_a_(scale, scale, 1.0F);
        stack.func_227861_a_(-field_230708_k_ / 2.0, -y, 0.0);
        switch (style) {
            case 1 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2 - 22, y - 7, 2.85F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2 + 22, y + 8, 2.85F, primary);
            }
            case 2 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2, y - 21, 2.75F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2, y + 17, 2.75F, primary);
            }
            case 3 -> drawScaledCentered(stack, hours + "·" + minutes, field_230708_k_ / 2, y, 3.0F, primary);
            case 4 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2, y - 18, 2.45F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2, y + 16, 2.45F, primary);
            }
            case 5 -> {
                roundedRect(stack, field_230708_k_ / 2 - 43, y - 9, field_230708_k_ / 2 + 43, y + 23, 0x3510141B);
                drawScaledCentered(stack, time, field_230708_k_ / 2, y, 2.45F, primary);
            }
            case 6 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2 - 25, y, 3.2F, primary);
                fillCircle(stack, field_230708_k_ / 2, y + 5, 2, primary);
                fillCircle(stack, field_230708_k_ / 2, y + 14, 2, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2 + 25, y, 3.2F, primary);
            }
            case 7 -> drawScaledCentered(stack, time, field_230708_k_ / 2, y - 5, 3.45F,
                    withAlpha(primary, 205.0F / 255.0F));
            case 8 -> {
                drawScaledCentered(stack, time, field_230708_k_ / 2, y, 2.1F, primary);
                drawLine(stack, field_230708_k_ / 2 - 42, y + 22, field_230708_k_ / 2 + 42, y + 22, secondary);
            }
            case 9 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2 - 20, y - 4, 3.35F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2 + 27, y + 12, 1.75F, secondary);
            }
            case 10 -> {
                drawScaledCentered(stack, time, field_230708_k_ / 2, y, 2.7F, primary);
                circleOutline(stack, field_230708_k_ / 2, y + 9, 39, secondary);
            }
            case 11 -> {
                drawScaledCentered(stack, time.replace(":", "  "), field_230708_k_ / 2, y, 2.9F, primary);
                fillCircle(stack, field_230708_k_ / 2, y + 6, 2, secondary);
                fillCircle(stack, field_230708_k_ / 2, y + 13, 2, secondary);
            }
            case 12 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2 - 22, y - 7, 3.0F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2 + 23, y + 8, 2.35F, primary);
            }
            case 13 -> {
                roundedRect(stack, field_230708_k_ / 2 - 50, y - 12, field_230708_k_ / 2 + 50, y + 25, 0x28181E28);
                drawScaledCentered(stack, time, field_230708_k_ / 2, y, 2.85F, primary);
            }
            case 14 -> {
                drawScaledCentered(stack, hours, field_230708_k_ / 2, y - 20, 2.55F, primary);
                drawScaledCentered(stack, minutes, field_230708_k_ / 2, y + 16, 2.55F, primary);
            }
            default -> drawScaledCentered(stack, time, field_230708_k_ / 2, y, 2.65F, primary);
        }
        // The date is drawn after the pop, so it keeps its normal size; only its distance below
        // the clock is scaled. At scale 1.5 it lands 30 * 1.5 = 45 below y, or round(43 * 1.5) =
        // 65 for the stacked styles 2, 4 and 14, whose minutes sit lower.
        stack.func_227865_b_();
        func_238471_a_(stack, field_230712_o_, date, field_230708_k_ / 2,
                y + Math.round((style == 2 || style == 4 || style == 14 ? 43 : 30) * scale), secondary);
    }

    private void drawActionButton(MatrixStack stack, int x, int y, int r, int index, boolean hovered, int color, boolean light, float visibility) {
        // Hovered buttons grow by 1.4, so r = 13 becomes 18, the same as the click radius.
        int visualRadius = hovered ? Math.round(r * 1.4F) : r;
        // In glass mode MenuTheme draws both the round surface and the icon chosen by label, and
        // the method returns before the flat circle code.
        if (MenuTheme.liquidGlass()) {
            MenuTheme.drawGlassSurface(stack, x - visualRadius, y - visualRadius, x + visualRadius, y + visualRadius,
                    visualRadius, hovered, withAlpha(0xFFFFFFFF, visibility));
            stack.func_227860_a_();
            if (hovered) {
                // Scale the icon up around its centre while hovered.
                stack.func_227861_a_(x, y, 0.0D);
                stack.func_227862_a_(1.4F, 1.4F, 1.0F);
                stack.func_227861_a_(-x, -y, 0.0D);
            }
            MenuTheme.iconForLabel(stack, ACTION_LABELS[index], x, y, color);
            stack.func_227865_b_();
            return;
        }

        // The drop shadow, offset by (1, 2), uses the base radius, so it does not grow on hover.
        fillCircle(stack, x + 1, y + 2, r + 2, withAlpha(light ? 0x30000000 : 0x50000000, visibility));
        fillCircle(stack, x, y, visualRadius, withAlpha(light
                ? (hovered ? 0xD9FFFFFF : 0xBDE8EBEF)
                : (hovered ? 0xD1373C47 : 0xA9161A21), visibility));
        circleOutline(stack, x, y, visualRadius, withAlpha(light ? 0x64717B88 : 0x527E8998, visibility));
        // Push and pop keep the hover scaling of the icon from affecting later drawing.
        stack.func_227860_a_();
        if (hovered) {
            // Scale the icon up around its centre while hovered.
            stack.func_227861_a_(x, y, 0.0D);
            stack.func_227862_a_(1.4F, 1.4F, 1.0F);
            stack.func_227861_a_(-x, -y, 0.0D);
        }
        drawActionIcon(stack, x, y, index, color);
        stack.func_227865_b_();
    }

    private void drawLiquidActionIcon(MatrixStack stack, int x, int y, int index, int color) {
        switch (index) {
            case 0 -> {
                drawLine(stack, x - 5, y, x, y - 5, color);
                drawLine(stack, x, y - 5, x + 5, y, color);
                drawLine(stack, x - 4, y, x - 4, y + 5, color);
                drawLine(stack, x - 4, y + 5, x + 4, y + 5, color);
                drawLine(stack, x + 4, y + 5, x + 4, y, color);
            }
            case 1 -> {
                circleOutline(stack, x, y, 6, color);
                drawLine(stack, x - 6, y, x + 6, y, color);
                drawLine(stack, x, y - 6, x, y + 6, color);
            }
            case 2 -> {
                circleOutline(stack, x - 3, y - 3, 2, color);
                circleOutline(stack, x + 4, y - 2, 2, color);
                drawLine(stack, x - 7, y + 5, x - 3, y + 1, color);
                drawLine(stack, x - 3, y + 1, x + 1, y + 5, color);
                drawLine(stack, x + 1, y + 5, x + 7, y + 2, color);
            }
            case 3 -> {
                circleOutline(stack, x - 2, y - 3, 3, color);
                drawLine(stack, x - 6, y + 5, x - 2, y + 1, color);
                drawLine(stack, x - 2, y + 1, x + 2, y + 5, color);
                drawLine(stack, x + 3, y - 4, x + 7, y - 4, color);
                drawLine(stack, x + 7, y - 4, x + 5, y - 6, color);
            }
            case 4 -> {
                circleOutline(stack, x, y, 6, color);
                AbstractGui.func_238467_a_(stack, x, y - 2, x + 1, y + 5, color);
                fillCircle(stack, x, y - 4, 1, color);
            }
            case 5 -> {
                circleOutline(stack, x, y, 5, color);
                fillCircle(stack, x, y, 1, color);
                drawLine(stack, x, y - 8, x, y - 5, color);
                drawLine(stack, x, y + 5, x, y + 8, color);
            }
            default -> {
                circleOutline(stack, x, y + 1, 6, color);
                drawLine(stack, x, y - 7, x, y + 1, color);
            }
        }
    }

    /**
     * Line-art icons built from drawLine, circleOutline and fillCircle, reaching at most 9 units
     * from (x, y); every index above 5 gets the last drawing.
     */
    private void drawActionIcon(MatrixStack stack, int x, int y, int index, int color) {
        switch (index) {
            case 0 -> { // Singleplayer
                drawLine(stack, x - 7, y, x, y - 6, color);
                drawLine(stack, x, y - 6, x + 7, y, color);
                drawLine(stack, x - 5, y - 1, x - 5, y + 6, color);
                drawLine(stack, x + 5, y - 1, x + 5, y + 6, color);
                drawLine(stack, x - 5, y + 6, x + 5, y + 6, color);
                drawLine(stack, x - 1, y + 6, x - 1, y + 1, color);
            }
            case 1 -> { // Network / multiplayer
                circleOutline(stack, x, y, 7, color);
                drawLine(stack, x - 7, y, x + 7, y, color);
                drawLine(stack, x, y - 7, x, y + 7, color);
                drawLine(stack, x - 5, y - 4, x + 5, y - 4, color);
                drawLine(stack, x - 5, y + 4, x + 5, y + 4, color);
            }
            case 2 -> { // Friends
                circleOutline(stack, x - 3, y - 4, 3, color);
                circleOutline(stack, x + 5, y - 2, 2, color);
                drawLine(stack, x - 8, y + 6, x - 7, y + 2, color);
                drawLine(stack, x - 7, y + 2, x - 3, y, color);
                drawLine(stack, x - 3, y, x + 1, y + 2, color);
                drawLine(stack, x + 1, y + 2, x + 2, y + 6, color);
                drawLine(stack, x + 3, y + 6, x + 4, y + 2, color);
                drawLine(stack, x + 4, y + 2, x + 8, y + 3, color);
            }
            case 3 -> { // Switch account
                circleOutline(stack, x - 3, y - 4, 3, color);
                drawLine(stack, x - 8, y + 5, x - 7, y + 1, color);
                drawLine(stack, x - 7, y + 1, x - 3, y, color);
                drawLine(stack, x - 3, y, x + 1, y + 2, color);
                drawLine(stack, x + 3, y - 5, x + 8, y - 5, color);
                drawLine(stack, x + 8, y - 5, x + 6, y - 7, color);
                drawLine(stack, x + 8, y - 5, x + 6, y - 3, color);
                drawLine(stack, x + 8, y + 4, x + 3, y + 4, color);
                drawLine(stack, x + 3, y + 4, x + 5, y + 2, color);
                drawLine(stack, x + 3, y + 4, x + 5, y + 6, color);
            }
            case 4 -> { // Information
                circleOutline(stack, x, y, 7, color);
                fillCircle(stack, x, y - 4, 1, color);
                AbstractGui.func_238467_a_(stack, x, y - 1, x + 1, y + 5, color);
            }
            case 5 -> { // Settings
                circleOutline(stack, x, y, 6, color);
                fillCircle(stack, x, y, 2, color);
                drawLine(stack, x, y - 9, x, y - 6, color);
                drawLine(stack, x, y + 6, x, y + 9, color);
                drawLine(stack, x - 9, y, x - 6, y, color);
                drawLine(stack, x + 6, y, x + 9, y, color);
            }
            default -> { // Exit
                drawLine(stack, x, y - 8, x, y + 1, color);
                circleOutline(stack, x, y + 1, 7, color);
            }
        }
    }

    private void drawCarousel(MatrixStack stack, int mouseX, int mouseY) {
        AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_, 0x72000000);
        func_238471_a_(stack, field_230712_o_, "ТЕМЫ HOLYHELPER", field_230708_k_ / 2, 14, 0xFFF7F8FB);
        func_238471_a_(stack, field_230712_o_, "Tab / Shift+Tab — листать  •  клик по центру — применить",
                field_230708_k_ / 2, 27, 0xFFB9C0CB);

        int cardWidth = Math.min(Math.max(176, field_230708_k_ * 3 / 5), Math.max(176, field_230708_k_ - 78));
        int cardHeight = Math.min(Math.max(102, field_230709_l_ * 5 / 9), Math.max(102, field_230709_l_ - 94));
        int cardX = field_230708_k_ / 2 - cardWidth / 2;
        int cardY = Math.max(43, field_230709_l_ / 2 - cardHeight / 2);
        int sideWidth = Math.max(42, cardWidth / 3);
        int sideHeight = Math.max(66, cardHeight * 3 / 4);
        int sideY = cardY + (cardHeight - sideHeight) / 2;
        int count = themeCount();
        int leftTheme = (previewTheme - 1 + count) % count;
        int rightTheme = (previewTheme + 1) % count;
        int leftX = cardX - sideWidth - 9;
        int rightX = cardX + cardWidth + 9;
        float transition = themeTransitionProgress();
        if (transition < 1.0F && previousTheme != previewTheme) {
            int travel = cardWidth + 12;
            int previousX = cardX - Math.round(themeSlideDirection * travel * transition);
            int currentX = cardX + Math.round(themeSlideDirection * travel * (1.0F - transition));
            drawThemeCard(stack, previousTheme, previousX, cardY, cardWidth, cardHeight, true);
            drawThemeCard(stack, previewTheme, currentX, cardY, cardWidth, cardHeight, true);
        } else {
            drawThemeCard(stack, leftTheme, leftX, sideY, sideWidth, sideHeight, false);
            drawThemeCard(stack, rightTheme, rightX, sideY, sideWidth, sideHeight, false);
            drawThemeCard(stack, previewTheme, cardX, cardY, cardWidth, cardHeight, true);
        }

        if (inside(mouseX, mouseY, cardX, cardY, cardWidth, cardHeight)) {
            AbstractGui.func_238467_a_(stack, cardX + 3, cardY + cardHeight - 24,
                    cardX + cardWidth - 3, cardY + cardHeight - 3, 0xB5000000);
            func_238471_a_(stack, field_230712_o_,
                    previewTheme == appliedTheme ? "Тема уже применена" : "Нажмите, чтобы применить",
                    field_230708_k_ / 2, cardY + cardHeight - 17, 0xFFFFFFFF);
        }
        func_238471_a_(stack, field_230712_o_, THEME_NAMES[previewTheme], field_230708_k_ / 2, cardY + cardHeight + 8, 0xFFF5F7FA);
        drawThemeDots(stack, previewTheme, false, Math.min(field_230709_l_ - 19, cardY + cardHeight + 23), 1.0F);
    }

    /**
     * Draws a 2-unit frame, the cropped theme image and, on side cards, a dark veil; wherever the
     * applied theme appears it gets a green dot with a white check in its top-right corner.
     */
    private void drawThemeCard(MatrixStack stack, int theme, int x, int y, int width, int height, boolean selected) {
        AbstractGui.func_238467_a_(stack, x - 2, y - 2, x + width + 2, y + height + 2,
                selected ? (isLight(theme) ? 0xD8222730 : 0xE8F6F8FC) : 0x70777F8B);
        drawThemeTexture(stack, theme, x, y, width, height, 1.0F);
        if (!selected) AbstractGui.func_238467_a_(stack, x, y, x + width, y + height, 0x58000000);
        if (theme == appliedTheme) {
            fillCircle(stack, x + width - 10, y + 10, 5, 0xE820D78C);
            drawLine(stack, x + width - 12, y + 10, x + width - 10, y + 12, 0xFFFFFFFF);
            drawLine(stack, x + width - 10, y + 12, x + width - 7, y + 8, 0xFFFFFFFF);
        }
    }

    /**
     * The button spans x 8 to a right edge between 80 and 126. At width 480, min(194, 126) = 126;
     * at width 200, min(54, 126) = 54 is raised to 80. func_231044_a_ tests the same rectangle.
     */
    private void drawImportButton(MatrixStack stack, int mouseX, int mouseY, boolean light, float visibility) {
        if (visibility <= 0.004F) return;
        int x = 8, y = 10, right = Math.max(x + 72, Math.min(field_230708_k_ / 2 - 46, 126)), bottom = 30;
        boolean hovered = inside(mouseX, mouseY, x, y, right - x, bottom - y);
        int textColor = withAlpha(light ? 0xFF181D24 : 0xFFF5F7FA, visibility);
        if (MenuTheme.liquidGlass()) {
            MenuTheme.drawGlassSurface(stack, x, y, right, bottom, 10, hovered, textColor);
        } else {
            roundedRect(stack, x, y, right, bottom, withAlpha(hovered ? 0xD63A414D : 0x9B13171E, visibility));
        }
        func_238471_a_(stack, field_230712_o_, "НАСТРОЙКА ТЕМЫ", (x + right) / 2, y + 6, textColor);
    }

    /**
     * Dots are 11 units apart and centred; with five themes startX is the centre minus 22. The
     * selected dot has radius 3, the rest radius 2 and lower alpha. func_231044_a_ reuses this
     * spacing with a hit radius of 5.
     */
    private void drawThemeDots(MatrixStack stack, int theme, boolean light, int y, float visibility) {
        int count = themeCount();
        int gap = 11;
        int startX = field_230708_k_ / 2 - ((count - 1) * gap) / 2;
        for (int index = 0; index < count; index++) {
            int color = index == theme
                    ? (light ? 0xFF20252D : 0xFFF5F7FA)
                    : (light ? 0x6920252D : 0x70F5F7FA);
            fillCircle(stack, startX + index * gap, y, index == theme ? 3 : 2, withAlpha(color, visibility));
        }
    }

    /**
     * The label is centred on the cursor but clamped to stay 4 units inside both screen edges.
     */
    private void drawHoverLabel(MatrixStack stack, String label, int centerX, int y, int primary, boolean light, float visibility) {
        int textWidth = field_230712_o_.func_78256_a(label);
        int x = Math.max(4, Math.min(field_230708_k_ - textWidth - 4, centerX - textWidth / 2));
        roundedRect(stack, x - 5, y - 4, x + textWidth + 5, y + 12,
                withAlpha(light ? 0xD9FFFFFF : 0xD313171E, visibility));
        field_230712_o_.func_238405_a_(stack, label, x, y, primary);
    }

    private void drawTransitionedBackground(MatrixStack stack) {
        AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_, 0xFF080A10);
        float zoom = 1.0F - 0.06F * ease(carouselProgress);
        float transition = themeTransitionProgress();
        if (transition < 1.0F && previousTheme != previewTheme) {
            drawScaledTheme(stack, previousTheme, zoom, 1.0F);
            drawScaledTheme(stack, previewTheme, zoom, transition);
            AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_,
                    withAlpha(0x36FFFFFF, 4.0F * transition * (1.0F - transition)));
        } else {
            drawScaledTheme(stack, previewTheme, zoom, 1.0F);
        }
    }

    private void drawScaledTheme(MatrixStack stack, int theme, float scale, float alpha) {
        int width = Math.max(1, Math.round(field_230708_k_ * scale));
        int height = Math.max(1, Math.round(field_230709_l_ * scale));
        drawThemeTexture(stack, theme, (field_230708_k_ - width) / 2, (field_230709_l_ - height) / 2, width, height, alpha);
    }

    /**
     * Eased slide progress, or 1 when no slide is active; cyclePreview and setPreview refuse new
     * moves until it reaches 1, so two slides never overlap.
     */
    private float themeTransitionProgress() {
        if (transitionStartedAt <= 0L || previousTheme == previewTheme) return 1.0F;
        float progress = Math.max(0.0F, Math.min(1.0F,
                (System.currentTimeMillis() - transitionStartedAt) / (float) TRANSITION_MS));
        return ease(progress);
    }

    private void drawThemeTexture(MatrixStack stack, int theme, int x, int y, int width, int height, float alpha) {
        ResourceLocation texture = textureFor(theme);
        int sourceWidth = theme == CUSTOM_THEME ? customWidth : SOURCE_WIDTH;
        int sourceHeight = theme == CUSTOM_THEME ? customHeight : SOURCE_HEIGHT;
        // A missing or zero-sized picture gives a plain dark rectangle instead of a texture.
        if (texture == null || sourceWidth <= 0 || sourceHeight <= 0) {
            AbstractGui.func_238467_a_(stack, x, y, x + width, y + height, 0xFF11151C);
            return;
        }
        // Crops the source to the target's aspect ratio around its centre, so the image covers the
        // area without stretching. A 200 by 200 card on the 1672 by 941 image keeps round(941 * 1)
        // = 941 columns, starting at u = (1672 - 941) / 2 = 365.
        double targetAspect = width / (double) height;
        double sourceAspect = sourceWidth / (double) sourceHeight;
        int u = 0, v = 0, regionWidth = sourceWidth, regionHeight = sourceHeight;
        if (sourceAspect > targetAspect) {
            regionWidth = Math.max(1, (int) Math.round(sourceHeight * targetAspect));
            u = (sourceWidth - regionWidth) / 2;
        } else if (sourceAspect < targetAspect) {
            regionHeight = Math.max(1, (int) Math.round(sourceWidth / targetAspect));
            v = (sourceHeight - regionHeight) / 2;
        }
        field_230706_i_.func_110434_K().func_110577_a(texture);
        // Blending with the colour's alpha lets callers fade an image in; the colour is reset to
        // opaque white afterwards so later drawing is not tinted.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, alpha);
        AbstractGui.func_238466_a_(stack, x, y, width, height, u, v, regionWidth, regionHeight, sourceWidth, sourceHeight);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // While an action is pending every key is consumed, so nothing can interrupt the fade-out.
        if (pendingAction >= 0) return true;
        // Tab opens the selector from home and leaves it, without applying, while browsing; in the
        // middle of an animation it does nothing.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            if (themeStage == ThemeStage.HOME) openCarousel(); else if (themeStage == ThemeStage.BROWSING) closeCarousel(true);
            return true;
        }
        // Browsing keys: A or Left steps back, D or Right steps forward, and Enter applies the
        // centre theme.
        if (themeStage == ThemeStage.BROWSING && (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT)) { cyclePreview(-1); return true; }
        if (themeStage == ThemeStage.BROWSING && (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT)) { cyclePreview(1); return true; }
        if (themeStage == ThemeStage.BROWSING && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) { applyPreview(); return true; }
        // Escape while browsing closes the selector without applying, like Tab.
        if (themeStage == ThemeStage.BROWSING && keyCode == GLFW.GLFW_KEY_ESCAPE) { closeCarousel(true); return true; }
        // Keys in any animated stage are swallowed, so Escape cannot reach super mid-animation;
        // only HOME passes keys on.
        if (themeStage != ThemeStage.HOME) return true;
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (pendingAction >= 0) return true;
        // Only the left button is handled here; other buttons go straight to super.
        if (button != 0) return super.func_231044_a_(mouseX, mouseY, button);

        // Same rectangle as the unhovered toggle in drawLiquidGlassToggle, and clickable only from
        // HOME.
        if (themeStage == ThemeStage.HOME
                && inside(mouseX, mouseY, glassToggleLeft(), 10, glassToggleWidth(), 20)) {
            beginGlassModeSwitch();
            return true;
        }

        // Same rectangle as drawImportButton: its width, max(72, min(...) - 8), equals right - 8.
        // Action 7 opens ThemeCustomizationScreen once the fade-out ends.
        if ((themeStage == ThemeStage.HOME || themeStage == ThemeStage.BROWSING)
                && inside(mouseX, mouseY, 8, 10, Math.max(72, Math.min(field_230708_k_ / 2 - 46, 126) - 8), 20)) {
            beginAction(7);
            return true;
        }
        if (themeStage == ThemeStage.BROWSING) {
            // Geometry is computed exactly as in drawThemeSelection; the two must change together
            // or clicks will miss the drawn cards.
            int cardWidth = Math.min(Math.max(176, field_230708_k_ * 3 / 5), Math.max(176, field_230708_k_ - 78));
            int cardHeight = Math.min(Math.max(102, field_230709_l_ * 5 / 9), Math.max(102, field_230709_l_ - 94));
            int cardX = field_230708_k_ / 2 - cardWidth / 2;
            int cardY = Math.max(43, field_230709_l_ / 2 - cardHeight / 2);
            int sideWidth = Math.max(42, cardWidth / 3);
            int sideHeight = Math.max(66, cardHeight * 3 / 4);
            int sideY = cardY + (cardHeight - sideHeight) / 2;

            // Clicking the centre card applies it, and the side cards step one theme in their
            // direction.
            if (inside(mouseX, mouseY, cardX, cardY, cardWidth, cardHeight)) {
                applyPreview();
                return true;
            }
            if (inside(mouseX, mouseY, cardX - sideWidth - 9, sideY, sideWidth, sideHeight)) {
                cyclePreview(-1);
                return true;
            }
            if (inside(mouseX, mouseY, cardX + cardWidth + 9, sideY, sideWidth, sideHeight)) {
                cyclePreview(1);
                return true;
            }
            int dotsY = Math.min(field_230709_l_ - 19, cardY + cardHeight + 23);
            int count = themeCount();
            int startX = field_230708_k_ / 2 - ((count - 1) * 11) / 2;
            for (int index = 0; index < count; index++) {
                // Dots accept clicks within radius 5, wider than the 2 or 3 they are drawn with.
                if (insideCircle(mouseX, mouseY, startX + index * 11, dotsY, 5)) {
                    setPreview(index);
                    return true;
                }
            }
            // Any other click while browsing is consumed.
            return true;
        }

        if (themeStage != ThemeStage.HOME) return true;
        // Hit radius 18 and the icon positions repeat drawHome's layout.
        int iconRadius = 13;
        int hitRadius = hoveredActionRadius(iconRadius);
        int iconGap = actionGap();
        int clockY = Math.max(68, field_230709_l_ / 2 - 55);
        int y = Math.min(field_230709_l_ - 68, clockY + 62);
        int startX = field_230708_k_ / 2 - iconGap * (ACTION_LABELS.length - 1) / 2;
        for (int index = 0; index < ACTION_LABELS.length; index++) {
            if (insideCircle(mouseX, mouseY, startX + index * iconGap, y, hitRadius)) {
                beginAction(index);
                return true;
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    /**
     * Spacing between icon centres: the width minus 42, split over the six gaps and kept between
     * 38 and 46. Width 300 gives 258 / 6 = 43; width 200 gives 26, which is raised to 38.
     */
    private int actionGap() {
        return Math.max(38, Math.min(46, (field_230708_k_ - 42) / Math.max(1, ACTION_LABELS.length - 1)));
    }

    /**
     * 13 * 1.4 = 18.2, which rounds to 18.
     */
    private static int hoveredActionRadius(int radius) {
        return Math.round(radius * 1.4F);
    }
    /**
     * The toggle starts 156 from the right edge but never left of 8; at width 480 the left edge is
     * 324 and the width is max(88, 480 - 324 - 42) = 114.
     */
    private int glassToggleLeft() { return Math.max(8, field_230708_k_ - 156); }
    private int glassToggleWidth() { return Math.max(88, field_230708_k_ - glassToggleLeft() - 42); }

    /**
     * The toggle grows by 2 sideways and 1 vertically on hover; the small square at its right end
     * is green while liquid_glass_menu is enabled in ConfigStore.
     */
    private void drawLiquidGlassToggle(MatrixStack stack, int mouseX, int mouseY,
            boolean light, float visibility) {
        int x = glassToggleLeft(), y = 10, right = x + glassToggleWidth(), bottom = 30;
        boolean hovered = inside(mouseX, mouseY, x, y, right - x, bottom - y);
        int grow = hovered ? 2 : 0;
        if (MenuTheme.liquidGlass()) {
            MenuTheme.drawGlassSurface(stack, x - grow, y - (hovered ? 1 : 0), right + grow,
                    bottom + (hovered ? 1 : 0), 11, hovered, withAlpha(0xFFFFFFFF, visibility));
        } else {
            roundedRect(stack, x - grow, y - (hovered ? 1 : 0), right + grow,
                    bottom + (hovered ? 1 : 0), light
                    ? withAlpha(hovered ? 0xE8FFFFFF : 0xCDE7EBF0, visibility)
                    : withAlpha(hovered ? 0xE3333945 : 0xC7191E27, visibility));
        }
        int textColor = withAlpha(light ? 0xFF18202A : 0xFFF5F8FC, visibility);
        field_230712_o_.func_238405_a_(stack, "LIQUID GLASS", x + 9, y + 6, textColor);
        AbstractGui.func_238467_a_(stack, right - 13, y + 7, right - 7, y + 13,
                withAlpha(ConfigStore.get().expansion().enabled("liquid_glass_menu")
                        ? 0xFF65E6A5 : 0x667E8290, visibility));
    }

    /**
     * Ignored while a switch is running; the inverse of the current flag is captured at the click,
     * so the target cannot change mid-animation.
     */
    private void beginGlassModeSwitch() {
        if (pendingGlassMode != null) return;
        pendingGlassMode = !ConfigStore.get().expansion().enabled("liquid_glass_menu");
        glassModeSwitchStartedAt = System.currentTimeMillis();
        glassModeApplied = false;
    }

    /**
     * Writes and saves the flag once, when the fade-out ends, then clears the state after the
     * fade-in, which lets the toggle be clicked again.
     */
    private void advanceGlassModeSwitch() {
        if (pendingGlassMode == null) return;
        long elapsed = System.currentTimeMillis() - glassModeSwitchStartedAt;
        if (!glassModeApplied && elapsed >= GLASS_FADE_OUT_MS) {
            ConfigStore.get().expansion().setEnabled("liquid_glass_menu", pendingGlassMode);
            ConfigStore.save();
            glassModeApplied = true;
        }
        if (elapsed >= GLASS_FADE_OUT_MS + GLASS_FADE_IN_MS) {
            pendingGlassMode = null;
            glassModeApplied = false;
        }
    }

    /**
     * Overlay opacity rises linearly to 1 over the fade-out, falls back over the fade-in, and is
     * then eased; at 250 ms it is ease(0.5) = 0.5. Its colour is the preview theme's flat colour
     * with the alpha replaced.
     */
    private void drawGlassModeTransition(MatrixStack stack) {
        if (pendingGlassMode == null) return;
        long elapsed = System.currentTimeMillis() - glassModeSwitchStartedAt;
        float overlay = elapsed < GLASS_FADE_OUT_MS
                ? elapsed / (float) GLASS_FADE_OUT_MS
                : 1.0F - Math.min(1.0F, (elapsed - GLASS_FADE_OUT_MS) / (float) GLASS_FADE_IN_MS);
        overlay = ease(Math.max(0.0F, Math.min(1.0F, overlay)));
        int color = themeSolidColor(previewTheme) & 0x00FFFFFF;
        AbstractGui.func_238467_a_(stack, 0, 0, field_230708_k_, field_230709_l_,
                (Math.round(overlay * 255.0F) << 24) | color);
    }

    private void beginAction(int index) {
        pendingAction = index;
        actionTransitionStartedAt = System.currentTimeMillis();
    }

    /**
     * 1 when idle; otherwise an eased fade from 1 to 0 over SCREEN_SWITCH_MS from the click.
     */
    private float actionVisibility() {
        if (pendingAction < 0) return 1.0F;
        return 1.0F - ease(Math.max(0.0F, Math.min(1.0F,
                (System.currentTimeMillis() - actionTransitionStartedAt) / (float) SCREEN_SWITCH_MS)));
    }

    private void finishPendingAction() {
        // Navigate only after the fade-out of the menu has finished.
        if (pendingAction < 0 || System.currentTimeMillis() - actionTransitionStartedAt < SCREEN_SWITCH_MS) return;
        // pendingAction is cleared before the action runs, so a later frame cannot repeat it.
        int action = pendingAction;
        pendingAction = -1;
        performAction(action);
    }

    /**
     * Indices 0 to 5 and 7 pass a new screen, constructed with this instance, to func_147108_a;
     * index 6 and any other value call func_71400_g.
     */
    private void performAction(int index) {
        switch (index) {
            case 0 -> field_230706_i_.func_147108_a(new WorldSelectionScreen(this));
            case 1 -> field_230706_i_.func_147108_a(new MultiplayerScreen(this));
            case 2 -> field_230706_i_.func_147108_a(new FriendsScreen(this, 0));
            case 3 -> field_230706_i_.func_147108_a(new AccountSwitcherScreen(this));
            case 4 -> field_230706_i_.func_147108_a(new AboutScreen(this));
            case 5 -> field_230706_i_.func_147108_a(new OptionsScreen(this, field_230706_i_.field_71474_y));
            case 7 -> field_230706_i_.func_147108_a(new ThemeCustomizationScreen(this));
            default -> field_230706_i_.func_71400_g();
        }
    }

    /**
     * Steps once with wrap-around; Java's % can return a negative value, so 0 - 1 gives -1, which
     * is lifted to count - 1.
     */
    private void cyclePreview(int direction) {
        if (themeTransitionProgress() < 1.0F) return;
        int count = themeCount();
        int next = (previewTheme + direction) % count;
        if (next < 0) next += count;
        setPreview(next, direction);
    }

    /**
     * For a dot click, the slide goes forward only when the target is the next theme; any other
     * jump slides backwards. With four themes and preview 0, target 1 gives (1 + 4) % 4 = 1,
     * forward, while targets 2 and 3 give 2 and 3, both backwards.
     */
    private void setPreview(int theme) {
        int count = themeCount();
        int target = Math.max(0, Math.min(theme, count - 1));
        int direction = ((target - previewTheme + count) % count) == 1 ? 1 : -1;
        setPreview(target, direction);
    }

    /**
     * Clamps to a valid index and does nothing for the current theme or while a slide runs;
     * otherwise starts a slide and the backdrop fade toward the target.
     */
    private void setPreview(int theme, int direction) {
        int target = Math.max(0, Math.min(theme, themeCount() - 1));
        if (target == previewTheme || themeTransitionProgress() < 1.0F) return;
        previousTheme = previewTheme;
        previewTheme = target;
        themeSlideDirection = direction >= 0 ? 1 : -1;
        transitionStartedAt = System.currentTimeMillis();
        transitionSolidColorTo(target);
    }

    private void applyPreview() {
        // The custom slot cannot be applied without a loaded picture; the player gets a message
        // instead.
        if (previewTheme == CUSTOM_THEME && customBackground == null) {
            setStatus("Сначала импортируйте PNG или JPG");
            return;
        }
        // Saved immediately; closing then runs the full timeline from CLOSE_SIDES to HOME_FADE_IN.
        appliedTheme = previewTheme;
        ConfigStore.get().expansion().setChoice(THEME_SETTING, appliedTheme, themeCount());
        ConfigStore.save();
        // Setting previousTheme to the preview and clearing transitionStartedAt ends any slide, so
        // the closing zoom draws one still card.
        previousTheme = previewTheme;
        transitionStartedAt = 0L;
        beginThemeStage(ThemeStage.CLOSE_SIDES);
        setStatus("Применена тема: " + THEME_NAMES[appliedTheme]);
    }

    /**
     * Browsing starts from the applied theme, with the backdrop colour set at once rather than
     * faded, and then the home layer begins to fade out.
     */
    private void openCarousel() {
        previewTheme = appliedTheme;
        previousTheme = appliedTheme;
        solidColorFrom = themeSolidColor(appliedTheme);
        solidColorTo = solidColorFrom;
        solidColorTransitionStartedAt = 0L;
        beginThemeStage(ThemeStage.OPEN_HOME_FADE);
    }

    /**
     * With restorePreview the preview goes back to the applied theme, with the backdrop fading
     * toward it, so the closing zoom shows the saved theme.
     */
    private void closeCarousel(boolean restorePreview) {
        if (restorePreview) {
            transitionSolidColorTo(appliedTheme);
            previewTheme = appliedTheme;
            previousTheme = appliedTheme;
        }
        beginThemeStage(ThemeStage.CLOSE_SIDES);
    }

    private void advanceInterfaceAnimation() {
        long now = System.currentTimeMillis();
        float delta = Math.min(64L, Math.max(0L, now - animationFrameAt)) / 500.0F;
        animationFrameAt = now;
        float target = carouselTarget ? 1.0F : 0.0F;
        if (target > carouselProgress) carouselProgress = Math.min(target, carouselProgress + delta);
        else carouselProgress = Math.max(target, carouselProgress - delta);
        if (!carouselTarget && carouselProgress < 0.002F) carouselProgress = 0.0F;
        else if (carouselTarget && carouselProgress > 0.998F) carouselProgress = 1.0F;
    }

    /**
     * Smoothstep 3t² - 2t³ on the clamped input: 0 and 1 stay fixed and 0.25 maps to 0.0625 * 2.5
     * = 0.15625, so motion starts and ends slowly.
     */
    private static float ease(float value) {
        float t = Math.max(0.0F, Math.min(1.0F, value));
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Scales the colour's own alpha rather than replacing it. Alpha 0x23 = 35 at opacity 0.5 gives
     * 17.5, rounded to 18; at 0.05 it gives 2, which is raised to 4. At opacity 0.004 or less the
     * result may reach 0.
     */
    private static int withAlpha(int color, float opacity) {
        int original = color >>> 24;
        // Faintly visible colours keep a minimum alpha of 4 instead of rounding down to almost nothing.
        int alpha = Math.max(0, Math.min(255, Math.round(original * opacity)));
        if (opacity > 0.004F && alpha > 0 && alpha < 4) alpha = 4;
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    void importBackgroundFromDialog() {
        // The filter strings live on LWJGL's MemoryStack and are released when the try block ends,
        // after the dialog has returned.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.mallocPointer(3);
            filters.put(stack.UTF8("*.png"));
            filters.put(stack.UTF8("*.jpg"));
            filters.put(stack.UTF8("*.jpeg"));
            // flip sets the limit to the three patterns written, so the dialog receives exactly
            // those filters.
            filters.flip();
            // Blocks until the dialog closes; a null or blank path, as from cancelling, imports
            // nothing.
            String path = TinyFileDialogs.tinyfd_openFileDialog(
                    "Фон главного меню HolyHelper", "", filters,
                    "Изображения (*.png, *.jpg, *.jpeg)", false);
            if (path != null && !path.trim().isEmpty()) importBackground(Paths.get(path));
        } catch (Throwable exception) {
            setStatus("Не удалось открыть выбор файла");
        }
    }

    @Override
    public void func_230476_a_(List<Path> files) {  // Files dropped onto the game window.
        // Only the first dropped file is used; null or empty lists are ignored.
        if (files != null && !files.isEmpty()) importBackground(files.get(0));
    }

    private void importBackground(Path source) {
        if (source == null || !Files.isRegularFile(source)) {
            setStatus("Файл изображения не найден");
            return;
        }
        // The extension is checked case-insensitively; whether the content is really an image is
        // found out only when it is decoded below.
        String fileName = source.getFileName().toString().toLowerCase(Locale.ROOT);
        if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg")) {
            setStatus("Поддерживаются только PNG и JPG");
            return;
        }
        // Every import goes to the same file in the config directory, replacing the previous
        // picture.
        Path target = customBackgroundFile();
        try {
            Files.createDirectories(target.getParent());
            try (InputStream input = Files.newInputStream(source);
                 NativeImage image = NativeImage.func_195713_a(input)) {
                // A picture with either side under 64 pixels is rejected; returning inside
                // try-with-resources still closes both the stream and the image.
                if (image.func_195702_a() < 64 || image.func_195714_b() < 64) {
                    setStatus("Изображение слишком маленькое");
                    return;
                }
                // Writes the decoded image to target through func_209270_a.
                image.func_209270_a(target);
            }
            // The texture is rebuilt from the stored file; if that fails, customBackground stays
            // null and nothing is applied.
            loadCustomBackground();
            if (customBackground == null) return;
            previousTheme = previewTheme;
            previewTheme = CUSTOM_THEME;
            transitionStartedAt = 0L;
            // While browsing, the picture is applied through applyPreview, which saves it and
            // starts closing; otherwise it is saved directly and the stage jumps to HOME, cutting
            // any running animation.
            if (themeStage == ThemeStage.BROWSING) {
                applyPreview();
            } else {
                appliedTheme = CUSTOM_THEME;
                ConfigStore.get().expansion().setChoice(THEME_SETTING, appliedTheme, themeCount());
                ConfigStore.save();
                beginThemeStage(ThemeStage.HOME);
            }
            // Replaces the message that applyPreview may have just set.
            setStatus("Свой фон импортирован и применён");
        } catch (IOException | RuntimeException exception) {
            setStatus("Не удалось прочитать изображение");
        }
    }

    private void loadCustomBackground() {
        // The previous texture is released first, so a reload never keeps two copies.
        releaseCustomTexture();
        Path file = customBackgroundFile();
        if (!Files.isRegularFile(file)) return;
        NativeImage image = null;
        try (InputStream input = Files.newInputStream(file)) {
            image = NativeImage.func_195713_a(input);
            customWidth = image.func_195702_a();
            customHeight = image.func_195714_b();
            customTexture = new DynamicTexture(image);
            image = null; // Ownership has transferred to DynamicTexture.
            // Registered under one fixed name, which releaseCustomTexture later hands back.
            customBackground = field_230706_i_.func_110434_K().func_110578_a(
                    "holyhelper_menu_custom", customTexture);
        } catch (IOException | RuntimeException exception) {
            // On failure the image is closed only if it was not yet handed over, and every custom
            // field is reset so themeCount drops to four.
            if (image != null) image.close();
            customWidth = 0;
            customHeight = 0;
            customTexture = null;
            customBackground = null;
        }
    }

    /**
     * A registered texture is handed back through func_147645_c on the object from func_110434_K;
     * one never registered is closed directly. All fields are reset afterwards.
     */
    private void releaseCustomTexture() {
        if (customBackground != null && field_230706_i_ != null) {
            field_230706_i_.func_110434_K().func_147645_c(customBackground);
        } else if (customTexture != null) {
            customTexture.close();
        }
        customBackground = null;
        customTexture = null;
        customWidth = 0;
        customHeight = 0;
    }

    private Path customBackgroundFile() {
        return ConfigStore.configDirectory().resolve("holyhelper-menu-background.png");
    }

    /**
     * The custom slot returns customBackground, null when not loaded; other indices are clamped to
     * the nearest built-in background.
     */
    private ResourceLocation textureFor(int theme) {
        if (theme == CUSTOM_THEME) return customBackground;
        int safeTheme = Math.max(0, Math.min(theme, BACKGROUNDS.length - 1));
        return BACKGROUNDS[safeTheme];
    }

    /**
     * The custom slot exists only while a picture is loaded, so cycling and the dot row skip it
     * otherwise.
     */
    private int themeCount() { return customBackground == null ? BUILTIN_THEME_COUNT : BUILTIN_THEME_COUNT + 1; }
    /**
     * Only the light mountains theme uses dark text and light surfaces.
     */
    private static boolean isLight(int theme) { return theme == 1; }

    /**
     * null is stored as an empty string, which the renderer treats as no message; each message
     * lasts 3500 ms.
     */
    private void setStatus(String value) {
        status = value == null ? "" : value;
        statusUntil = System.currentTimeMillis() + 3_500L;
    }

    /**
     * Coordinates are divided by the scale before drawing, so after scaling the text lands centred
     * on (cx, cy) in screen units. Scale 2, cx 240 and text width 20 give x = 120 - 10 = 110,
     * which is 220 on screen, spanning 220 to 260.
     */
    private void drawScaledCentered(MatrixStack stack, String text, int cx, int cy, float scale, int color) {
        stack.func_227860_a_();
        stack.func_227862_a_(scale, scale, 1.0F);
        field_230712_o_.func_238405_a_(stack, text, cx / scale - field_230712_o_.func_78256_a(text) / 2.0F, cy / scale, color);
        stack.func_227865_b_();
    }

    /**
     * Half-open test: the right and bottom edges do not count as inside.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Closed test on squared distances, which avoids a square root.
     */
    private static boolean insideCircle(double mouseX, double mouseY, int cx, int cy, int radius) {
        double dx = mouseX - cx, dy = mouseY - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Fills the circle row by row with half-widths from a radius padded by 0.45, then draws one
     * partly transparent pixel at each row end for a softer edge. With radius 2 the middle row has
     * span 2.45: five solid pixels plus edges at 0.45 of the alpha.
     */
    private static void fillCircle(MatrixStack stack, int cx, int cy, int radius, int color) {
        int alpha = color >>> 24;
        int rgb = color & 0x00FFFFFF;
        for (int dy = -radius; dy <= radius; dy++) {
            double span = Math.sqrt(Math.max(0D, (radius + 0.45D) * (radius + 0.45D) - dy * dy));
            int safeSpan = (int) Math.floor(span);
            AbstractGui.func_238467_a_(stack, cx - safeSpan, cy + dy, cx + safeSpan + 1, cy + dy + 1, color);
            double fraction = span - safeSpan;
            if (fraction > 0.03D) {
                int edge = ((int) Math.round(alpha * fraction) << 24) | rgb;
                AbstractGui.func_238467_a_(stack, cx - safeSpan - 1, cy + dy, cx - safeSpan, cy + dy + 1, edge);
                AbstractGui.func_238467_a_(stack, cx + safeSpan + 1, cy + dy, cx + safeSpan + 2, cy + dy + 1, edge);
            }
        }
    }

    /**
     * Joins 60 chords at 6-degree steps, starting at (cx + radius, cy) and ending back there at
     * 360 degrees, so the outline is closed.
     */
    private static void circleOutline(MatrixStack stack, int cx, int cy, int radius, int color) {
        int lastX = cx + radius;
        int lastY = cy;
        for (int step = 6; step <= 360; step += 6) {
            double angle = Math.toRadians(step);
            int x = cx + (int) Math.round(Math.cos(angle) * radius);
            int y = cy + (int) Math.round(Math.sin(angle) * radius);
            drawLine(stack, lastX, lastY, x, y, color);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Integer line stepping that plots both endpoints with one 1 by 1 fill per pixel; each step
     * moves at least one axis toward the end point, so the loop always reaches it.
     */
    private static void drawLine(MatrixStack stack, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int error = dx - dy;
        while (true) {
            AbstractGui.func_238467_a_(stack, x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) return;
            int doubled = error * 2;
            if (doubled > -dy) { error -= dy; x0 += sx; }
            if (doubled < dx) { error += dx; y0 += sy; }
        }
    }

    /**
     * Rounded rectangles come from MenuTheme, shared with the glass drawing.
     */
    private static void roundedRect(MatrixStack stack, int left, int top, int right, int bottom, int color) {
        MenuTheme.roundedRect(stack, left, top, right, bottom, color);
    }

    @Override public boolean func_231178_ax__() { return false; }
    @Override public boolean func_231177_au__() { return false; }

    /**
     * HOME and BROWSING are resting stages. Opening runs OPEN_HOME_FADE, OPEN_ZOOM_TITLE,
     * OPEN_SIDES and then BROWSING; closing runs CLOSE_SIDES, CLOSE_TITLE, APPLY_EXPAND,
     * HOME_FADE_IN and then HOME.
     */
    private enum ThemeStage {
        HOME, OPEN_HOME_FADE, OPEN_ZOOM_TITLE, OPEN_SIDES, BROWSING, CLOSE_SIDES, CLOSE_TITLE, APPLY_EXPAND, HOME_FADE_IN
    }
}
