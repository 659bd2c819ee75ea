/*
 * Checks that each crybaby module is switched on only while the HolyHelper setting that selects it
 * is on, and that the setting's values reach the module's fields. Before each test the game
 * starts, the module set is taken, the config is reset, a world is joined and one tick runs.
 * Modules only see a config change after a tick, which is why every change below is followed by
 * tick before anything is checked. Module state such as targets, particles and configured sizes is
 * private, so small reflection helpers read and write it by field name. Teardown resets the config
 * and ticks before leaving, so the modules see the reset while the world still exists.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.ClickGui.settings.NumberSetting;
import com.norneto.crybaby.Modules.Module;
import holyhelper.launcher.Launcher;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.Texture;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.SwingAnimationMode;

/** Each crybaby module follows the HolyHelper setting that selects it, and gets that setting's values. */
class CrybabyModulesTest {
    /**
     * Both are taken after Launcher.start, for the current test.
     */
    private CrybabyModules m;
    private Minecraft mc;

    /** A module, the setting that selects it, and whether it just acted on its own events. */
    private record Row(Module module, Consumer<FilterConfig> select, BooleanSupplier acts) {
    }

    @BeforeEach
    void join() {
        // The modules take the game instance when they are made, so the game starts first.
        Launcher.start();
        m = CrybabyModules.INSTANCE;
        mc = Minecraft.func_71410_x();
        // The reset comes before join, so the world is entered with every module's setting at its
        // default.
        ConfigStore.reset();
        Launcher.command("join");
        // One tick lets the modules settle on the default config before a test changes it.
        Launcher.command("tick");
    }

    @AfterEach
    void leave() {
        ConfigStore.reset();
        Launcher.command("tick");
        Launcher.command("leave");
    }

    @Test
    void eachSelectingSettingSwitchesItsModuleAndItsEventsOnAndOff() {
        // Each row pairs a setting change with a check that is true only if the module acted on
        // its own event. Checks that tick use tick's constant true so they chain with &&. For the
        // crosshair, acting means the overlay event came back cancelled, the result of
        // EVENT_BUS.post.
        List<Row> rows = List.of(
                new Row(m.crosshair, c -> { c.setCustomCrosshairEnabled(true); c.expansion().setChoice("crosshair_style", ExpansionRuntime.MODULE_STYLE, ExpansionRuntime.crosshairStyleCount()); },
                        () -> MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(new MatrixStack(),
                                new RenderGameOverlayEvent(new MatrixStack(), 1F, mc.func_228018_at_()), RenderGameOverlayEvent.ElementType.CROSSHAIRS))),
                new Row(m.chinaHat, c -> { c.setChinaHatEnabled(true); c.expansion().setChoice("china_hat_style", 1, 3); }, () -> {
                    // The texture binding is cleared first, so finding the glow texture bound
                    // after the world-render event shows that the hat drew with it. If there is no
                    // glow texture, the check fails.
                    GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
                    MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1F));
                    Texture glow = mc.func_110434_K().func_229267_b_(new ResourceLocation("images/glow.png"));
                    return glow != null && GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D) == glow.func_110552_b();
                }),
                new Row(m.gradientFog, c -> c.setFogColorEnabled(true), () -> {
                    // Every fog colour starts at 0.2, so a changed blue value shows that the
                    // gradient fog ran.
                    EntityViewRenderEvent.FogColors fog = new EntityViewRenderEvent.FogColors(mc.field_71460_t, mc.field_71460_t.func_215316_n(), 1F, 0.2F, 0.2F, 0.2F);
                    MinecraftForge.EVENT_BUS.post(fog);
                    return fog.getBlue() != 0.2F;
                }),
                new Row(m.targetEsp, c -> c.expansion().setEnabled("general_target_indicator", true), () -> {
                    set(m.targetEsp, "target", null);
                    // target was cleared just before, so it is non-null after a tick only if the
                    // module picked a target on its own.
                    return tick(1) && field(m.targetEsp, "target") != null;
                }),
                new Row(m.worldTweaks, c -> c.expansion().setEnabled("general_time_override", true), () -> {
                    // The world is put at 5000. After one tick the value read back should be 5001
                    // unless the module changed it.
                    mc.field_71441_e.func_72877_b(5000L);
                    return tick(1) && mc.field_71441_e.func_72820_D() != 5001L;
                }),
                new Row(m.starSpawner, c -> c.expansion().setEnabled("rebalance_ambient", true), () -> tick(1) && size(m.starSpawner, "particles") > 0),
                new Row(m.swingAnimation, c -> { c.setSwingAnimationEnabled(true); c.setSwingAnimationMode(SwingAnimationMode.REBALANCE_SPIN); }, () -> {
                    set(m.swingAnimation, "lastUpdateTime", 0L);
                    // lastUpdateTime was zeroed just before, so a non-zero value after a tick
                    // shows that the animation updated.
                    return tick(1) && (long) field(m.swingAnimation, "lastUpdateTime") != 0L;
                }),
                new Row(m.trails, c -> { c.setMovementTrailEnabled(true); c.expansion().setChoice("movement_trail_style", 2, 3); }, () -> tick(2) && size(m.trails, "points") > 0),
                new Row(m.hitBubble, c -> { c.expansion().setEnabled("beta_hit_effects", true); c.expansion().setChoice("beta_hit_style", 1, 4); },
                        () -> hit() && size(m.hitBubble, "bubbles") > 0),
                new Row(m.hitParticles, c -> { c.expansion().setEnabled("beta_hit_effects", true); c.expansion().setChoice("beta_hit_style", 2, 4); },
                        () -> hit() && size(m.hitParticles, "particles") > 0),
                // Last, as the jump leaves the player in the air.
                new Row(m.jumpCircle, c -> { c.setJumpVisualEnabled(true); c.expansion().setChoice("movement_wave_style", 1, 2); }, () -> {
                    // Space is pressed and two ticks run, so the jump's circle can be recorded.
                    Launcher.command("key SPACE");
                    return tick(2) && size(m.jumpCircle, "jumpCircles") > 0;
                }));
        for (Row row : rows) {
            String name = row.module().getName();
            // The change goes to the live config, and the tick after it is what lets the module
            // see it.
            row.select().accept(ConfigStore.get());
            tick(1);
            assertTrue(row.module().isEnable() && row.acts().getAsBoolean(), name + " on and acting");
            // The reset clears this row's selection before the off check, so it cannot keep the
            // next row's module on.
            ConfigStore.reset();
            tick(1);
            // The same check now has to fail. For the size checks this means the module empties
            // its list when it is switched off.
            assertFalse(row.module().isEnable() || row.acts().getAsBoolean(), name + " off and still");
        }
    }

    @Test
    void styleZeroStaysWithHolyHelperAndUnselectedModulesStayOff() {
        // The HolyHelper switches are turned on but no module style is chosen, so drawing stays
        // with HolyHelper. bigBoys, gamma and deathCoords have no selecting setting here and must
        // stay off as well.
        FilterConfig config = ConfigStore.get();
        config.setCustomCrosshairEnabled(true);
        config.setChinaHatEnabled(true);
        config.setJumpVisualEnabled(true);
        config.setMovementTrailEnabled(true);
        config.setSwingAnimationEnabled(true);
        config.expansion().setEnabled("beta_hit_effects", true);
        tick(1);
        for (Module module : new Module[] {m.crosshair, m.chinaHat, m.jumpCircle, m.trails, m.swingAnimation, m.hitBubble,
                m.hitParticles, m.bigBoys, m.gamma, m.deathCoords}) {
            assertFalse(module.isEnable(), module.getName());
        }
    }

    @Test
    void settingValuesReachTheModuleHooks() {
        FilterConfig c = ConfigStore.get();
        ExpansionConfig x = c.expansion();
        c.setCustomCrosshairSize(14);
        c.setChinaHatRadius(100);
        c.setFogBlend(30);
        // setValue takes a value followed by its minimum and maximum, and setChoice takes an index
        // followed by the number of choices.
        x.setValue("general_target_alpha", 100, 0, 255);
        x.setChoice("general_target_style", 1, 4);
        x.setValue("source_particles_density", 200, 10, 200);
        x.setChoice("source_particles_style", 1, 4);
        c.setSwingAnimationMode(SwingAnimationMode.REBALANCE_SPIN);
        c.setSwingAnimationStrength(50);
        c.setLandingWaveRings(5);
        c.setMovementTrailIntervalTicks(4);
        x.setValue("beta_hit_duration", 1000, 180, 1500);
        x.setValue("beta_hit_particles", 30, 4, 48);
        tick(1);
        assertEquals(14, field(m.crosshair, "configuredSize"));
        assertEquals(100, field(m.chinaHat, "configuredRadius"));
        assertEquals(30, field(m.gradientFog, "configuredBlend"));
        assertEquals(100, field(m.targetEsp, "configuredAlpha"));
        // Target style choice 1 arrives as the tip mode Nursulltan.
        assertEquals("Nursulltan", m.targetEsp.tip.getMode());
        // Density 200, the top of its 10–200 range, arrives as 1500 maximum particles.
        assertEquals(1500, field(m.starSpawner, "configuredMaxParticles"));
        assertEquals("Snejunku", ((ModeSetting) field(m.starSpawner, "particleType")).getMode());
        // REBALANCE_SPIN arrives as the mode Style6, and a strength of 50 arrives as a swing power
        // of 5.0.
        assertEquals("Style6", ((ModeSetting) field(m.swingAnimation, "animationMode")).getMode());
        assertEquals(5.0, ((NumberSetting) field(m.swingAnimation, "swingPower")).getValue(), 1e-6);
        assertEquals(5, field(m.jumpCircle, "configuredRings"));
        assertEquals(4, field(m.trails, "intervalTicks"));
        // A duration of 1000, inside 180–1500, arrives unchanged.
        assertEquals(1000, field(m.hitBubble, "duration"));
        assertEquals(30, field(m.hitParticles, "configuredCount"));
    }

    @Test
    void deathCoordsSendsOneLinePerDeath() {
        // The player is held at 0 for three ticks, set back to 20, then put at 0 again. This
        // counts as two deaths, and the test expects exactly two lines starting "Ты умер", so a
        // death held over several ticks must not repeat the line.
        ConfigStore.get().expansion().setEnabled("death_coords", true);
        mc.field_71439_g.func_70606_j(0.0F);
        tick(3);
        mc.field_71439_g.func_70606_j(20.0F);
        tick(1);
        mc.field_71439_g.func_70606_j(0.0F);
        tick(2);
        // Counts only chat lines that start with the death text.
        assertEquals(2, mc.field_71456_v.func_146158_b().standInLines().stream().filter(line -> line.getString().startsWith("Ты умер")).count());
    }

    @Test
    void timeModePinsTheWorldTimeWhileSelected() {
        ExpansionConfig x = ConfigStore.get().expansion();
        x.setEnabled("general_time_override", true);
        // Mode 2 of 4 pins the time at 13000. Because the time is pinned rather than advanced, the
        // value stays exact after the ticks.
        x.setChoice("general_time_mode", 2, 4);
        tick(1);
        assertEquals(13000L, mc.field_71441_e.func_72820_D());
        // Switching to mode 0 moves the pinned time to 1000 within two ticks.
        x.setChoice("general_time_mode", 0, 4);
        tick(2);
        assertEquals(1000L, mc.field_71441_e.func_72820_D());
    }

    private static boolean tick(int count) {
        // The command output is discarded. The method always returns true, so it can sit inside &&
        // checks.
        Launcher.command("tick " + count);
        return true;
    }

    /** The player attacks what is under the crosshair (Friend_01, straight ahead on joining). */
    private static boolean hit() {
        // Ends with tick, whose true lets the hit checks chain with &&.
        Launcher.command("click 320 180");
        return tick(1);
    }

    private static int size(Object owner, String name) {
        // Fails with a ClassCastException if the field is not a Collection.
        return ((Collection<?>) field(owner, name)).size();
    }

    /**
     * Checked reflection exceptions become AssertionError, so the BooleanSupplier lambdas, which
     * cannot throw checked exceptions, can call this helper.
     */
    private static Object field(Object owner, String name) {
        try {
            return declared(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so a
        // field declared in a parent class is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
