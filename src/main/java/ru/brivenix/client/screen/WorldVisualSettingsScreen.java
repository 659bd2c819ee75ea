/*
 * Builds a paged settings screen for sky, sun and moon, clouds, stars, movement effects and
 * crosshair, driven by the Page it is created with. Each page method lays out toggles, cycle
 * buttons, integer sliders and RGB colour rows in two columns and writes changes straight into the
 * FilterConfig from ConfigStore.get() or its ExpansionConfig key-value store. Sliders persist on
 * every change through slider(), while toggles and cycle buttons persist and then rebuild the
 * whole screen through reopen() so their labels show the new state. The parent screen is carried
 * through every rebuild and sub-page so the back action can return to it.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.ExpansionRuntime;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;

public final class WorldVisualSettingsScreen extends HolySettingsScreen {
   /**
    * Screen handed to func_147108_a when this one is left; it is passed unchanged into every
    * rebuilt or nested WorldVisualSettingsScreen, so the whole chain returns to the same place.
    */
   private final Screen parent;
   /**
    * Never null after construction, because the constructor replaces null with SKY.
    */
   private final WorldVisualSettingsScreen.Page page;
   /**
    * Set in func_231160_c_ before any page method runs; the page methods and colorRow read it for
    * full-width widgets, so it must be computed first.
    */
   private int contentWidth;
   /**
    * Width of one of the two columns; recomputed on every layout pass.
    */
   private int columnWidth;

   /**
    * A null page gets the generic title "Визуальные эффекты" but shows the SKY widgets, so its
    * title differs from SKY's own label.
    */
   public WorldVisualSettingsScreen(Screen parent, WorldVisualSettingsScreen.Page page) {
      super(new StringTextComponent(page == null ? "Визуальные эффекты" : page.label));
      this.parent = parent;
      this.page = page == null ? WorldVisualSettingsScreen.Page.SKY : page;
   }

   /**
    * Computes a two-column grid and then hands it to exactly one page method chosen by the page
    * field; each page lays out its widgets relative to left, right and top.
    */
   protected void func_231160_c_() {
      FilterConfig config = ConfigStore.get();
      this.contentWidth = this.themedContentWidth(420);
      // Splits the width into two columns with an 8 pixel gap; integer division drops an odd
      // pixel.
      this.columnWidth = (this.contentWidth - 8) / 2;
      // Recomputes the total from the rounded columns so full-width widgets line up with both
      // columns exactly, e.g. a themed width of 421 gives columns of (421 - 8) / 2 = 206 and a
      // total of 206 * 2 + 8 = 420.
      this.contentWidth = this.columnWidth * 2 + 8;
      int left = this.centeredContentLeft(this.contentWidth);
      // The right column starts after the left column plus the same 8 pixel gap.
      int right = left + this.columnWidth + 8;
      // Leaves room under the title drawn at themedTop() + 13, and never places content above y =
      // 30.
      int top = Math.max(this.themedTop() + 38, 30);
      switch(this.page) {
      case SKY:
         this.sky(config, left, right, top);
         break;
      case CELESTIAL:
         this.celestial(config, left, right, top);
         break;
      case CLOUDS:
         this.clouds(config, left, right, top);
         break;
      case CLOUD_VOLUME:
         this.cloudVolume(config, left, right, top);
         break;
      case STARS:
         this.stars(config, left, right, top);
         break;
      case MOVEMENT_WAVES:
         this.movementWaves(config, left, right, top);
         break;
      case MOVEMENT_TRAIL:
         this.movementTrail(config, left, right, top);
         break;
      case CROSSHAIR:
         this.crosshair(config, left, right, top);
         break;
      // Falls back to the sky page for any Page constant not listed in the cases above.
      default:
         this.sky(config, left, right, top);
      }

   }

   /**
    * Sky page: rows sit 28 pixels apart, and the tint and fog values come from FilterConfig while
    * fog distance, colour mode and visibility live in the ExpansionConfig under string keys.
    */
   private void sky(FilterConfig config, int left, int right, int top) {
      ExpansionConfig expansion = config.expansion();
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Тонировка неба", config.skyTintEnabled(), () -> {
         config.setSkyTintEnabled(!config.skyTintEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Цвет тумана", config.fogColorEnabled(), () -> {
         config.setFogColorEnabled(!config.fogColorEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 28, this.columnWidth, 0, 255, config.skyTintAlpha(), (value) -> {
         return "Альфа неба: " + value;
      }, config::setSkyTintAlpha));
      this.func_230480_a_(this.slider(right, top + 28, this.columnWidth, 0, 100, config.fogBlend(), (value) -> {
         return "Смешивание тумана: " + value + "%";
      }, config::setFogBlend));
      // expansion.value takes the key, a default and the allowed range, and the matching setValue
      // repeats the same range, so the two must be kept in step when the slider bounds change.
      this.func_230480_a_(this.slider(left, top + 56, this.columnWidth, 0, 100, expansion.value("fog_start", 15, 0, 100), (value) -> {
         return "Начало тумана: " + value + "%";
      }, (value) -> {
         expansion.setValue("fog_start", value, 0, 100);
      }));
      this.func_230480_a_(this.slider(right, top + 56, this.columnWidth, 10, 300, expansion.value("fog_end", 100, 10, 300), (value) -> {
         return "Дальность тумана: " + value + "%";
      }, (value) -> {
         expansion.setValue("fog_end", value, 10, 300);
      }));
      String[] fogModes = new String[]{"Тип 1", "Тип 2", "Тип 3", "Тип 4"};
      // The count passed to choice and cycleChoice is fogModes.length, so adding a label to the
      // array widens the cycle without other edits.
      int fogMode = expansion.choice("fog_color_mode", 0, fogModes.length);
      this.func_230480_a_(new HolyButton(left, top + 84, this.contentWidth, 20, new StringTextComponent("Цвет тумана: " + fogModes[fogMode]), (button) -> {
         // Cycle buttons change the stored index and then rebuild, because the label text was
         // fixed when the button was created.
         expansion.cycleChoice("fog_color_mode", fogModes.length);
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 112, this.contentWidth, 0, 100, expansion.value("fog_visibility", 100, 0, 100), (value) -> {
         return "Видимость / плотность: " + value + "%";
      }, (value) -> {
         expansion.setValue("fog_visibility", value, 0, 100);
      }));
      // The two colour rows sit below the last slider, at top + 142 and top + 170.
      this.colorRow(left, top + 142, "Небо", config::skyTintColor, config::setSkyTintColor);
      this.colorRow(left, top + 170, "Туман", config::fogColor, config::setFogColor);
   }

   /**
    * Sun and moon page: rows sit 26 pixels apart, not 28 as on the sky page, with sun settings in
    * the left column and moon settings in the right.
    */
   private void celestial(FilterConfig config, int left, int right, int top) {
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Своё солнце", config.customSunEnabled(), () -> {
         config.setCustomSunEnabled(!config.customSunEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Своя луна", config.customMoonEnabled(), () -> {
         config.setCustomMoonEnabled(!config.customMoonEnabled());
         this.reopen();
      }));
      // Each press stores the shape returned by next() and rebuilds so the label shows the new
      // shape.
      this.func_230480_a_(new HolyButton(left, top + 26, this.columnWidth, 20, new StringTextComponent("Солнце: " + config.customSunShape().label()), (button) -> {
         config.setCustomSunShape(config.customSunShape().next());
         this.reopen();
      }));
      this.func_230480_a_(new HolyButton(right, top + 26, this.columnWidth, 20, new StringTextComponent("Луна: " + config.customMoonShape().label()), (button) -> {
         config.setCustomMoonShape(config.customMoonShape().next());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 52, this.columnWidth, 12, 100, config.customSunSize(), (value) -> {
         return "Размер солнца: " + value;
      }, config::setCustomSunSize));
      this.func_230480_a_(this.slider(right, top + 52, this.columnWidth, 12, 100, config.customMoonSize(), (value) -> {
         return "Размер луны: " + value;
      }, config::setCustomMoonSize));
      this.func_230480_a_(this.slider(left, top + 78, this.columnWidth, 0, 255, config.customSunAlpha(), (value) -> {
         return "Альфа солнца: " + value;
      }, config::setCustomSunAlpha));
      this.func_230480_a_(this.slider(right, top + 78, this.columnWidth, 0, 255, config.customMoonAlpha(), (value) -> {
         return "Альфа луны: " + value;
      }, config::setCustomMoonAlpha));
      this.func_230480_a_(this.toggle(left, top + 104, this.columnWidth, "Rainbow солнца", config.customSunRainbow(), () -> {
         config.setCustomSunRainbow(!config.customSunRainbow());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(right, top + 104, this.columnWidth, 1, 10, config.customSunRainbowSpeed(), (value) -> {
         return "Скорость Rainbow: " + value;
      }, config::setCustomSunRainbowSpeed));
      this.colorRow(left, top + 132, "Солнце", config::customSunColor, config::setCustomSunColor);
      this.colorRow(left, top + 158, "Луна", config::customMoonColor, config::setCustomMoonColor);
   }

   /**
    * Clouds page: basic switches, style, alpha, density, height and speed, plus a button that
    * opens the volume page.
    */
   private void clouds(FilterConfig config, int left, int right, int top) {
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Свои облака", config.customCloudsEnabled(), () -> {
         config.setCustomCloudsEnabled(!config.customCloudsEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Скрыть ванильные", config.customCloudsReplaceVanilla(), () -> {
         config.setCustomCloudsReplaceVanilla(!config.customCloudsReplaceVanilla());
         this.reopen();
      }));
      this.func_230480_a_(new HolyButton(left, top + 28, this.contentWidth, 20, new StringTextComponent("Тип: " + config.customCloudStyle().label()), (button) -> {
         config.setCustomCloudStyle(config.customCloudStyle().next());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 56, this.columnWidth, 0, 255, config.customCloudAlpha(), (value) -> {
         return "Прозрачность: " + value;
      }, config::setCustomCloudAlpha));
      this.func_230480_a_(this.slider(right, top + 56, this.columnWidth, 10, 100, config.customCloudDensity(), (value) -> {
         return "Плотность: " + value + "%";
      }, config::setCustomCloudDensity));
      this.func_230480_a_(this.slider(left, top + 84, this.columnWidth, 60, 260, config.customCloudHeight(), (value) -> {
         return "Высота Y: " + value;
      }, config::setCustomCloudHeight));
      this.func_230480_a_(this.slider(right, top + 84, this.columnWidth, 0, 10, config.customCloudSpeed(), (value) -> {
         return "Скорость: " + value;
      }, config::setCustomCloudSpeed));
      this.func_230480_a_(new HolyButton(left, top + 112, this.contentWidth, 20, new StringTextComponent("Объём, детализация, тени и ветер..."), (button) -> {
         // Opens CLOUD_VOLUME with a new CLOUDS screen as its parent, so leaving the volume page
         // goes back to a freshly built clouds page, and leaving that goes back to this screen's
         // parent.
         this.field_230706_i_.func_147108_a(new WorldVisualSettingsScreen(new WorldVisualSettingsScreen(this.parent, WorldVisualSettingsScreen.Page.CLOUDS), WorldVisualSettingsScreen.Page.CLOUD_VOLUME));
      }));
      this.colorRow(left, top + 142, "Свет", config::customCloudColor, config::setCustomCloudColor);
      this.colorRow(left, top + 170, "Тень", config::customCloudSecondColor, config::setCustomCloudSecondColor);
   }

   /**
    * Volume page for clouds; it has no colour rows, so it never calls colorRow.
    */
   private void cloudVolume(FilterConfig config, int left, int right, int top) {
      this.func_230480_a_(this.slider(left, top, this.columnWidth, 1, 32, config.customCloudThickness(), (value) -> {
         return "Толщина: " + value;
      }, config::setCustomCloudThickness));
      this.func_230480_a_(this.slider(right, top, this.columnWidth, 40, 240, config.customCloudScale(), (value) -> {
         return "Масштаб: " + value + "%";
      }, config::setCustomCloudScale));
      this.func_230480_a_(this.slider(left, top + 28, this.columnWidth, 1, 4, config.customCloudDetail(), (value) -> {
         return "Детализация: " + value;
      }, config::setCustomCloudDetail));
      this.func_230480_a_(this.slider(right, top + 28, this.columnWidth, 0, 100, config.customCloudShadow(), (value) -> {
         return "Глубина тени: " + value + "%";
      }, config::setCustomCloudShadow));
      this.func_230480_a_(this.slider(left, top + 56, this.contentWidth, 0, 359, config.customCloudWindAngle(), (value) -> {
         return "Направление ветра: " + value + "°";
      }, config::setCustomCloudWindAngle));
      // Repeats the style button from the clouds page; both write the same setting through
      // setCustomCloudStyle.
      this.func_230480_a_(new HolyButton(left, top + 84, this.contentWidth, 20, new StringTextComponent("Тип: " + config.customCloudStyle().label()), (button) -> {
         config.setCustomCloudStyle(config.customCloudStyle().next());
         this.reopen();
      }));
   }

   /**
    * Stars page: two toggles, three sliders and two colour rows for the primary and secondary star
    * colour.
    */
   private void stars(FilterConfig config, int left, int right, int top) {
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Свои звёзды", config.customStarsEnabled(), () -> {
         config.setCustomStarsEnabled(!config.customStarsEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Мерцание", config.customStarsTwinkle(), () -> {
         config.setCustomStarsTwinkle(!config.customStarsTwinkle());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 28, this.columnWidth, 20, 400, config.customStarsCount(), (value) -> {
         return "Количество: " + value;
      }, config::setCustomStarsCount));
      this.func_230480_a_(this.slider(right, top + 28, this.columnWidth, 1, 6, config.customStarsSize(), (value) -> {
         return "Размер: " + value;
      }, config::setCustomStarsSize));
      this.func_230480_a_(this.slider(left, top + 56, this.columnWidth, 0, 255, config.customStarsAlpha(), (value) -> {
         return "Яркость / альфа: " + value;
      }, config::setCustomStarsAlpha));
      this.func_230480_a_(new HolyButton(right, top + 56, this.columnWidth, 20, new StringTextComponent("Палитра звёзд"), (button) -> {
      }));
      this.colorRow(left, top + 86, "Цвет 1", config::customStarsColor, config::setCustomStarsColor);
      this.colorRow(left, top + 114, "Цвет 2", config::customStarsSecondColor, config::setCustomStarsSecondColor);
   }

   /**
    * Movement waves page; it is the tallest layout and reaches top + 290 for its last colour row.
    */
   private void movementWaves(FilterConfig config, int left, int right, int top) {
      ExpansionConfig expansion = config.expansion();
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Импульс прыжка", config.jumpVisualEnabled(), () -> {
         config.setJumpVisualEnabled(!config.jumpVisualEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Волна приземления", config.landingWaveEnabled(), () -> {
         config.setLandingWaveEnabled(!config.landingWaveEnabled());
         this.reopen();
      }));
      // The wave mode labels come from ExpansionVisualSettingsScreen.MOVEMENT_STYLES, and its
      // length sets the cycle size, so that array governs both pages.
      int waveStyle = expansion.choice("movement_wave_style", 0, ExpansionVisualSettingsScreen.MOVEMENT_STYLES.length);
      this.func_230480_a_(new HolyButton(left, top + 26, this.contentWidth, 20, new StringTextComponent("Режим: " + ExpansionVisualSettingsScreen.MOVEMENT_STYLES[waveStyle]), (button) -> {
         expansion.cycleChoice("movement_wave_style", ExpansionVisualSettingsScreen.MOVEMENT_STYLES.length);
         this.reopen();
      }));
      this.func_230480_a_(new HolyButton(left, top + 52, this.columnWidth, 20, new StringTextComponent("Форма: " + config.movementWaveShape().label()), (button) -> {
         config.setMovementWaveShape(config.movementWaveShape().next());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top + 52, this.columnWidth, "Rainbow", config.movementEffectsRainbow(), () -> {
         config.setMovementEffectsRainbow(!config.movementEffectsRainbow());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 78, this.columnWidth, 40, 400, config.jumpVisualRadius(), (value) -> {
         return "Радиус прыжка: " + value + "%";
      }, config::setJumpVisualRadius));
      this.func_230480_a_(this.slider(right, top + 78, this.columnWidth, 4, 60, config.jumpVisualDurationTicks(), (value) -> {
         return "Время прыжка: " + value + " т.";
      }, config::setJumpVisualDurationTicks));
      this.func_230480_a_(this.slider(left, top + 104, this.columnWidth, 80, 800, config.landingWaveRadius(), (value) -> {
         return "Радиус волны: " + value + "%";
      }, config::setLandingWaveRadius));
      this.func_230480_a_(this.slider(right, top + 104, this.columnWidth, 6, 80, config.landingWaveDurationTicks(), (value) -> {
         return "Время волны: " + value + " т.";
      }, config::setLandingWaveDurationTicks));
      this.func_230480_a_(this.slider(left, top + 130, this.columnWidth, 1, 6, config.landingWaveRings(), (value) -> {
         return "Колец: " + value;
      }, config::setLandingWaveRings));
      this.func_230480_a_(this.slider(right, top + 130, this.columnWidth, 1, 8, config.movementEffectsLineWidth(), (value) -> {
         return "Толщина: " + value;
      }, config::setMovementEffectsLineWidth));
      String[] jumpStyles = new String[]{"Кольца", "Ленты", "Спираль", "Крылья"};
      // The volumetric jump settings are stored only in the ExpansionConfig under keys starting
      // with beta_jump, not in FilterConfig fields.
      int jumpStyle = expansion.choice("beta_jump_style", 0, jumpStyles.length);
      this.func_230480_a_(new HolyButton(left, top + 156, this.contentWidth, 20, new StringTextComponent("Объёмный профиль: " + jumpStyles[jumpStyle]), (button) -> {
         expansion.cycleChoice("beta_jump_style", jumpStyles.length);
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 182, this.columnWidth, 40, 240, expansion.value("beta_jump_size", 110, 40, 240), (value) -> {
         return "Объёмный радиус: " + value + "%";
      }, (value) -> {
         expansion.setValue("beta_jump_size", value, 40, 240);
      }));
      this.func_230480_a_(this.slider(right, top + 182, this.columnWidth, 300, 1800, expansion.value("beta_jump_duration", 900, 300, 1800), (value) -> {
         return "Затухание: " + value + " мс";
      }, (value) -> {
         expansion.setValue("beta_jump_duration", value, 300, 1800);
      }));
      this.func_230480_a_(new HolyButton(left, top + 208, this.contentWidth, 20, new StringTextComponent("Настройки шагов..."), (button) -> {
         // Opens the footsteps page of the other settings screen with a new MOVEMENT_WAVES screen
         // as its parent, so backing out returns here with a fresh layout.
         this.field_230706_i_.func_147108_a(new ExpansionVisualSettingsScreen(new WorldVisualSettingsScreen(this.parent, WorldVisualSettingsScreen.Page.MOVEMENT_WAVES), ExpansionVisualSettingsScreen.Page.FOOTSTEPS));
      }));
      this.func_230480_a_(new HolyButton(left, top + 234, this.contentWidth, 20, new StringTextComponent("Настройки приземления..."), (button) -> {
         this.field_230706_i_.func_147108_a(new ExpansionVisualSettingsScreen(new WorldVisualSettingsScreen(this.parent, WorldVisualSettingsScreen.Page.MOVEMENT_WAVES), ExpansionVisualSettingsScreen.Page.LANDING_EFFECTS));
      }));
      this.colorRow(left, top + 262, "Эффект", config::movementEffectsColor, config::setMovementEffectsColor);
      // The volumetric colour has no FilterConfig accessor, so lambdas adapt expansion.color and
      // setColor to the getter and setter that colorRow expects, with 16724315 as the default
      // passed to color.
      this.colorRow(left, top + 290, "Объёмный", () -> {
         return expansion.color("beta_jump_color", 16724315);
      }, (value) -> {
         expansion.setColor("beta_jump_color", value);
      });
   }

   /**
    * Trail page: the style index is read before the widgets are built so its label can be put on
    * the style button.
    */
   private void movementTrail(FilterConfig config, int left, int right, int top) {
      ExpansionConfig expansion = config.expansion();
      String[] trailStyles = new String[]{"Тип 1", "Тип 2", "Тип 3"};
      int trailStyle = expansion.choice("movement_trail_style", 0, trailStyles.length);
      // Unlike most toggles, this one spans the full content width because it has no partner in
      // the right column.
      this.func_230480_a_(this.toggle(left, top, this.contentWidth, "Воздушный след", config.movementTrailEnabled(), () -> {
         config.setMovementTrailEnabled(!config.movementTrailEnabled());
         this.reopen();
      }));
      this.func_230480_a_(new HolyButton(left, top + 28, this.contentWidth, 20, new StringTextComponent("Стиль: " + trailStyles[trailStyle]), (button) -> {
         expansion.cycleChoice("movement_trail_style", trailStyles.length);
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 56, this.columnWidth, 5, 80, config.movementTrailSize(), (value) -> {
         return "Размер: " + value + "%";
      }, config::setMovementTrailSize));
      this.func_230480_a_(this.slider(right, top + 56, this.columnWidth, 4, 40, config.movementTrailDurationTicks(), (value) -> {
         return "Время: " + value + " т.";
      }, config::setMovementTrailDurationTicks));
      this.func_230480_a_(this.slider(left, top + 84, this.contentWidth, 1, 10, config.movementTrailIntervalTicks(), (value) -> {
         return "Интервал частиц: " + value + " т.";
      }, config::setMovementTrailIntervalTicks));
      // Uses the same movementEffectsColor as the waves page, so changing the trail colour also
      // changes the wave effect colour.
      this.colorRow(left, top + 114, "След", config::movementEffectsColor, config::setMovementEffectsColor);
   }

   /**
    * Crosshair page: the style count and labels come from ExpansionRuntime instead of a local
    * array.
    */
   private void crosshair(FilterConfig config, int left, int right, int top) {
      ExpansionConfig expansion = config.expansion();
      this.func_230480_a_(this.toggle(left, top, this.columnWidth, "Свой прицел", config.customCrosshairEnabled(), () -> {
         config.setCustomCrosshairEnabled(!config.customCrosshairEnabled());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top, this.columnWidth, "Динамический", config.customCrosshairDynamic(), () -> {
         config.setCustomCrosshairDynamic(!config.customCrosshairDynamic());
         this.reopen();
      }));
      int style = expansion.choice("crosshair_style", 0, ExpansionRuntime.crosshairStyleCount());
      // The label shows a 1-based position, e.g. stored index 0 with a count of 5 reads "Стиль
      // 1/5".
      this.func_230480_a_(new HolyButton(left, top + 28, this.contentWidth, 20, new StringTextComponent("Стиль " + (style + 1) + "/" + ExpansionRuntime.crosshairStyleCount() + ": " + ExpansionRuntime.crosshairStyleLabel(style)), (button) -> {
         expansion.cycleChoice("crosshair_style", ExpansionRuntime.crosshairStyleCount());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(left, top + 56, this.columnWidth, "Точка", config.customCrosshairDot(), () -> {
         config.setCustomCrosshairDot(!config.customCrosshairDot());
         this.reopen();
      }));
      this.func_230480_a_(this.toggle(right, top + 56, this.columnWidth, "Обводка", config.customCrosshairOutline(), () -> {
         config.setCustomCrosshairOutline(!config.customCrosshairOutline());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 84, this.columnWidth, 2, 20, config.customCrosshairSize(), (value) -> {
         return "Длина: " + value;
      }, config::setCustomCrosshairSize));
      this.func_230480_a_(this.slider(right, top + 84, this.columnWidth, 0, 12, config.customCrosshairGap(), (value) -> {
         return "Разрыв: " + value;
      }, config::setCustomCrosshairGap));
      this.func_230480_a_(this.slider(left, top + 112, this.columnWidth, 1, 5, config.customCrosshairThickness(), (value) -> {
         return "Толщина: " + value;
      }, config::setCustomCrosshairThickness));
      this.func_230480_a_(this.toggle(right, top + 112, this.columnWidth, "Rainbow", config.customCrosshairRainbow(), () -> {
         config.setCustomCrosshairRainbow(!config.customCrosshairRainbow());
         this.reopen();
      }));
      this.func_230480_a_(this.slider(left, top + 140, this.contentWidth, 1, 10, config.customCrosshairRainbowSpeed(), (value) -> {
         return "Скорость Rainbow: " + value;
      }, config::setCustomCrosshairRainbowSpeed));
      this.colorRow(left, top + 170, "Прицел", config::customCrosshairColor, config::setCustomCrosshairColor);
   }

   /**
    * Lays three 0–255 sliders side by side, one per colour channel, starting at x; the initial
    * values are read once from the getter, while each later update goes through channel.
    */
   private void colorRow(int x, int y, String label, IntSupplier getter, IntConsumer setter) {
      int color = getter.getAsInt();
      // Three sliders and two 8 pixel gaps share the content width, with at least 28 pixels each,
      // e.g. a content width of 420 gives (420 - 16) / 3 = 134 and a step of 142, so the sliders
      // start at x, x + 142 and x + 284 and the last ends at x + 418.
      int width = Math.max(28, (this.contentWidth - 16) / 3);
      int step = width + 8;
      // Shift 16 picks red, 8 green and 0 blue; the same shift is passed on so each slider writes
      // back into its own byte.
      this.func_230480_a_(this.channel(x, y, width, label + " R", color >> 16 & 255, 16, getter, setter));
      this.func_230480_a_(this.channel(x + step, y, width, label + " G", color >> 8 & 255, 8, getter, setter));
      this.func_230480_a_(this.channel(x + step * 2, y, width, label + " B", color & 255, 0, getter, setter));
   }

   /**
    * Builds one channel slider; the getter is called again on every change rather than reusing
    * current, so edits made on a sibling channel since the row was built are kept.
    */
   private IntSlider channel(int x, int y, int width, String label, int current, int shift, final IntSupplier getter, final IntConsumer setter) {
      return this.slider(x, y, width, 0, 255, current, (value) -> {
         return label + ": " + value;
      }, (value) -> {
         // replace only this channel's byte in the packed RGB colour
         setter.accept(getter.getAsInt() & ~(255 << shift) | value << shift);
      });
   }

   /**
    * Every slider built here calls its setter and then ConfigStore.save() on each value change,
    * and unlike toggles it does not rebuild the screen.
    */
   private IntSlider slider(int x, int y, int width, int min, int max, int current, IntFunction<String> formatter, IntConsumer onChange) {
      // The height is fixed at 20, the same as buttons, which the 26 to 30 pixel row spacing on
      // every page relies on.
      return new IntSlider(x, y, width, 20, min, max, current, formatter, (value) -> {
         onChange.accept(value);
         ConfigStore.save();
      });
   }

   /**
    * The ВКЛ or ВЫКЛ text is taken from enabled once at build time, so each action passed here
    * calls reopen() to refresh the label.
    */
   private HolyButton toggle(int x, int y, int width, String label, boolean enabled, Runnable action) {
      return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " + (enabled ? "ВКЛ" : "ВЫКЛ")), (button) -> {
         action.run();
      });
   }

   /**
    * Saves first and then replaces this screen with a new one for the same parent and page, whose
    * layout pass reads the config again through ConfigStore.get().
    */
   private void reopen() {
      ConfigStore.save();
      this.field_230706_i_.func_147108_a(new WorldVisualSettingsScreen(this.parent, this.page));
   }

   /**
    * Draws the background, then the centred title in the fixed colour -724481 half-way across at
    * themedTop() + 13, then the widgets via the superclass; drawing the background first keeps it
    * from covering the title.
    */
   public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
      this.func_230446_a_(stack);
      func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, -724481);
      super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
   }

   /**
    * Hands the stored parent to func_147108_a without a null check, so whatever was passed to the
    * constructor is what gets shown.
    */
   public void func_231175_as__() {
      this.field_230706_i_.func_147108_a(this.parent);
   }

   /**
    * Each constant carries the title text that the constructor uses for the screen, and
    * func_231160_c_ switches on the constant to choose the layout.
    */
   public static enum Page {
      SKY("Небо и туман"),
      CELESTIAL("Солнце и луна"),
      CLOUDS("Облака"),
      CLOUD_VOLUME("Облака: объём"),
      STARS("Звёзды"),
      MOVEMENT_WAVES("Прыжки и волны"),
      MOVEMENT_TRAIL("След в прыжке"),
      CROSSHAIR("Кастомный прицел");

      private final String label;

      private Page(String label) {
         this.label = label;
      }
   }
}
