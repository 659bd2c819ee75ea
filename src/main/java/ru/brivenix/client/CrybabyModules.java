/*
 * Builds one instance of each crybaby module and, at the end of every client tick, maps the
 * current HolyHelper config onto them. For each module, sync first passes the relevant colours,
 * sizes and modes through its holyhelper* methods, then switches it on or off from a config flag
 * and, for several modules, a style index. Because setEnable ignores a repeat of the current
 * state, a module is registered on or removed from the event bus only on the tick its selection
 * changes. Some styles are drawn elsewhere, so the style checks here keep each effect drawn by
 * only one side.
 */
package ru.brivenix.client;

import com.norneto.crybaby.Modules.nowrk.DeathCoords;
import com.norneto.crybaby.Modules.player.Gamma;
import com.norneto.crybaby.Modules.player.SwingAnimation;
import com.norneto.crybaby.Modules.player.WorldTweaks;
import com.norneto.crybaby.Modules.visual.BigBoys;
import com.norneto.crybaby.Modules.visual.ChinaHat;
import com.norneto.crybaby.Modules.visual.Crosshair;
import com.norneto.crybaby.Modules.visual.GradientFog;
import com.norneto.crybaby.Modules.visual.HitBubble;
import com.norneto.crybaby.Modules.visual.HitParticles;
import com.norneto.crybaby.Modules.visual.JumpCircle;
import com.norneto.crybaby.Modules.visual.StarSpawner;
import com.norneto.crybaby.Modules.visual.TargestEsp;
import com.norneto.crybaby.Modules.visual.Trails;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.client.screen.ExpansionVisualSettingsScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;

/**
 * Creates the 14 com.norneto.crybaby modules once and, every client tick, switches each one on or
 * off from the HolyHelper setting that selects it and hands it that setting's values through its
 * holyhelper* hooks. BigBoys, Gamma and DeathCoords each follow an on/off flag of their own.
 */
public final class CrybabyModules {
    /**
     * The single instance ClientBootstrap registers on the Forge event bus.
     */
    public static final CrybabyModules INSTANCE = new CrybabyModules();

    // WorldTweaks knows Day (1000) and Night (13000): sunset (about 12000) and midnight are nearer the night.
    private static final String[] TIME_MODES = {"Day", "Night", "Night", "Night"};
    /**
     * Indexed by source_particles_style; styles 0 and 3 both pick the first type.
     */
    private static final String[] AMBIENT_TYPES = {"<3", "Snejunku", "Snejunku2", "<3"};
    /**
     * Indexed by general_target_style modulo 2, so styles 0 and 2 pick the first mode and 1 and 3
     * the second.
     */
    private static final String[] TARGET_MODES = {"Pruzraku", "Nursulltan"};

    final Crosshair crosshair = new Crosshair();
    final ChinaHat chinaHat = new ChinaHat();
    final GradientFog gradientFog = new GradientFog();
    final TargestEsp targetEsp = new TargestEsp();
    final WorldTweaks worldTweaks = new WorldTweaks();
    final StarSpawner starSpawner = new StarSpawner();
    final SwingAnimation swingAnimation = new SwingAnimation();
    final JumpCircle jumpCircle = new JumpCircle();
    final Trails trails = new Trails();
    final HitBubble hitBubble = new HitBubble();
    final HitParticles hitParticles = new HitParticles();
    final BigBoys bigBoys = new BigBoys();
    final Gamma gamma = new Gamma();
    final DeathCoords deathCoords = new DeathCoords();

    private CrybabyModules() {
    }

    /** Last in the tick, so a module switched off here gets none of this tick's events any more. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so the config is applied once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) sync(ConfigStore.get());
    }

    /** Values are handed over before a module is switched on, so its first events use them. */
    void sync(FilterConfig c) {
        // The config is read anew every tick; calling setEnable with an unchanged state returns at
        // once, so only changes register or unregister a module.
        ExpansionConfig expansion = c.expansion();

        crosshair.holyhelperConfigure(c.customCrosshairColor(), c.customCrosshairRainbow(), c.customCrosshairRainbowSpeed(),
                c.customCrosshairSize(), c.customCrosshairGap(), c.customCrosshairThickness(), c.customCrosshairDot(),
                c.customCrosshairOutline(), c.customCrosshairDynamic());
        // The module draws only for the last crosshair style, the one ExpansionRuntime skips, so a
        // single crosshair is shown.
        crosshair.setEnable(c.customCrosshairEnabled()
                && expansion.choice("crosshair_style", 0, ExpansionRuntime.crosshairStyleCount()) == ExpansionRuntime.MODULE_STYLE);

        // ru.brivenix draws hat style 0 itself (AdvancedWorldRenderer); the other styles are this module's.
        chinaHat.holyhelperConfigure(c.chinaHatColor(), c.chinaHatRainbow(), c.chinaHatRainbowSpeed(), c.chinaHatAlpha(),
                c.chinaHatRadius(), c.chinaHatHeight(), c.chinaHatSegments(), c.chinaHatOutline());
        chinaHat.setEnable(c.chinaHatEnabled() && expansion.choice("china_hat_style", 0, 3) != 0);

        gradientFog.holyhelperConfigure(c.fogColor(), c.fogBlend());
        gradientFog.setEnable(c.fogColorEnabled());

        int targetStyle = expansion.choice("general_target_style", 0, 4);
        // Example: targetStyle 3 gives 3 % 2 = 1, so the mode becomes "Nursulltan".
        targetEsp.tip.setMode(TARGET_MODES[targetStyle % TARGET_MODES.length]);
        targetEsp.holyhelperConfigure(expansion.color("general_target_color", 0x1BAEE1), expansion.value("general_target_alpha", 190, 0, 255),
                expansion.value("general_target_size", 100, 25, 250), expansion.value("general_target_speed", 100, 25, 250));
        targetEsp.setEnable(expansion.enabled("general_target_indicator"));

        // Example: general_time_mode 2 picks "Night".
        worldTweaks.holyhelperSetTimeMode(TIME_MODES[expansion.choice("general_time_mode", 0, TIME_MODES.length)]);
        worldTweaks.setEnable(expansion.enabled("general_time_override"));

        starSpawner.holyhelperSetParticleType(AMBIENT_TYPES[expansion.choice("source_particles_style", 0, AMBIENT_TYPES.length)]);
        starSpawner.holyhelperConfigure(expansion.value("source_particles_density", 100, 10, 200), expansion.value("source_particles_size", 100, 25, 250),
                expansion.value("source_particles_speed", 100, 10, 200), expansion.value("source_particles_lifetime", 100, 10, 200),
                expansion.color("source_particles_color", 0x8187FF));
        starSpawner.setEnable(expansion.enabled("rebalance_ambient"));

        // "Тип 9".."Тип 14" (ordinals 8..13) are Style1..Style6, which AdvancedFeatureRuntime leaves alone.
        int swing = c.swingAnimationMode().ordinal() - 7;
        // Example: ordinal 8 gives "Style1" and ordinal 13 "Style6"; a lower ordinal such as 3
        // gives "Style-4", which is still passed in, but the range check below keeps the module
        // off.
        swingAnimation.holyhelperSetAnimationMode("Style" + swing);
        swingAnimation.holyhelperConfigure(c.swingAnimationStrength(), c.swingAnimationSpeed());
        swingAnimation.setEnable(c.swingAnimationEnabled() && swing >= 1 && swing <= 6);

        // Wave style 0 is the FilterConfig jump wave drawn by ru.brivenix; the others are this module's circles.
        int waveStyle = expansion.choice("movement_wave_style", 0, ExpansionVisualSettingsScreen.MOVEMENT_STYLES.length);
        // Jump circles and trails share the movementEffects colour, rainbow and line-width
        // settings.
        jumpCircle.holyhelperConfigure(c.movementEffectsColor(), c.movementEffectsRainbow(), c.movementEffectsRainbowSpeed(),
                c.jumpVisualRadius(), c.jumpVisualDurationTicks(), c.landingWaveRings(), c.movementEffectsLineWidth());
        jumpCircle.setEnable(c.jumpVisualEnabled() && waveStyle != 0);

        trails.holyhelperConfigure(c.movementEffectsColor(), c.movementEffectsRainbow(), c.movementEffectsRainbowSpeed(),
                c.movementTrailSize(), c.movementTrailDurationTicks(), c.movementTrailIntervalTicks(), c.movementEffectsLineWidth());
        trails.setEnable(c.movementTrailEnabled() && expansion.choice("movement_trail_style", 0, 3) != 0);

        // Hit effects "Пузырь" (1) and "Звёзды" (2) add these sprites; "Комбо" (3) both.
        int hitStyle = expansion.choice("beta_hit_style", 0, 4);
        // Milliseconds become ticks at 50 ms each with integer division: the default 650 gives 13,
        // the minimum 180 gives 3.
        int hitTicks = expansion.value("beta_hit_duration", 650, 180, 1500) / 50;
        int hitSize = expansion.value("beta_hit_size", 100, 30, 220);
        int hitColor = expansion.color("beta_hit_color", 0xFF5C74);
        // The bubble and the star particles share one duration, size and colour.
        hitBubble.holyhelperConfigure(hitTicks, hitSize, hitColor);
        // With hit effects on, style 1 shows only bubbles, 2 only stars, 3 both and 0 neither;
        // style 2 and above enable the particles.
        hitBubble.setEnable(expansion.enabled("beta_hit_effects") && (hitStyle == 1 || hitStyle == 3));
        hitParticles.holyhelperSetParticleType("Star");
        hitParticles.holyhelperConfigure(expansion.value("beta_hit_particles", 18, 4, 48), hitTicks, hitSize, hitColor);
        hitParticles.setEnable(expansion.enabled("beta_hit_effects") && hitStyle >= 2);

        // These three have no values to pass and follow their own switches only.
        bigBoys.setEnable(expansion.enabled("big_boys"));
        gamma.setEnable(expansion.enabled("gamma"));
        deathCoords.setEnable(expansion.enabled("death_coords"));
    }
}
