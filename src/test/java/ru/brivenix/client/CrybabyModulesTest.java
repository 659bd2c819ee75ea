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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.SwingAnimationMode;

/** Each crybaby module follows the HolyHelper setting that selects it, and gets that setting's values. */
class CrybabyModulesTest {
    private CrybabyModules modules;
    private Minecraft mc;

    @BeforeEach
    void join() {
        // The modules take the game instance when they are made, so the game starts first.
        Launcher.start();
        modules = CrybabyModules.INSTANCE;
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        Launcher.command("join");
        Launcher.command("tick");
    }

    @AfterEach
    void leave() {
        ConfigStore.reset();
        Launcher.command("tick");
        Launcher.command("leave");
    }

    @Test
    void eachSelectingSettingSwitchesItsModuleOnAndOff() {
        Map<Module, Consumer<FilterConfig>> selectors = new LinkedHashMap<>();
        selectors.put(modules.crosshair, c -> { c.setCustomCrosshairEnabled(true); c.expansion().setChoice("crosshair_style", 17, 18); });
        selectors.put(modules.chinaHat, c -> { c.setChinaHatEnabled(true); c.expansion().setChoice("china_hat_style", 1, 3); });
        selectors.put(modules.gradientFog, c -> c.setFogColorEnabled(true));
        selectors.put(modules.targetEsp, c -> c.expansion().setEnabled("general_target_indicator", true));
        selectors.put(modules.worldTweaks, c -> c.expansion().setEnabled("general_time_override", true));
        selectors.put(modules.starSpawner, c -> c.expansion().setEnabled("rebalance_ambient", true));
        selectors.put(modules.swingAnimation, c -> { c.setSwingAnimationEnabled(true); c.setSwingAnimationMode(SwingAnimationMode.REBALANCE_TWO); });
        selectors.put(modules.jumpCircle, c -> { c.setJumpVisualEnabled(true); c.expansion().setChoice("movement_wave_style", 1, 2); });
        selectors.put(modules.trails, c -> { c.setMovementTrailEnabled(true); c.expansion().setChoice("movement_trail_style", 2, 3); });
        selectors.put(modules.hitBubble, c -> { c.expansion().setEnabled("beta_hit_effects", true); c.expansion().setChoice("beta_hit_style", 1, 4); });
        selectors.put(modules.hitParticles, c -> { c.expansion().setEnabled("beta_hit_effects", true); c.expansion().setChoice("beta_hit_style", 2, 4); });
        for (Map.Entry<Module, Consumer<FilterConfig>> selector : selectors.entrySet()) {
            Module module = selector.getKey();
            assertFalse(module.isEnable(), module.getName() + " starts off");
            selector.getValue().accept(ConfigStore.get());
            Launcher.command("tick");
            assertTrue(module.isEnable(), module.getName() + " on");
            ConfigStore.reset();
            Launcher.command("tick");
            assertFalse(module.isEnable(), module.getName() + " off again");
        }
        for (Module unselected : new Module[] {modules.bigBoys, modules.gamma, modules.deathCoords}) {
            assertFalse(unselected.isEnable(), unselected.getName());
        }
    }

    @Test
    void timeModePinsTheWorldTimeOnlyWhileSelected() {
        ConfigStore.get().expansion().setEnabled("general_time_override", true);
        ConfigStore.get().expansion().setChoice("general_time_mode", 2, 4);
        Launcher.command("tick");
        assertEquals(13000L, mc.field_71441_e.func_72820_D());
        ConfigStore.get().expansion().setChoice("general_time_mode", 0, 4);
        Launcher.command("tick 2");
        assertEquals(1000L, mc.field_71441_e.func_72820_D());
        ConfigStore.get().expansion().setEnabled("general_time_override", false);
        Launcher.command("tick");
        mc.field_71441_e.func_72877_b(5000L);
        Launcher.command("tick");
        assertEquals(5001L, mc.field_71441_e.func_72820_D(), "time runs on once the module is off");
    }

    @Test
    void crosshairSettingsReachTheCrosshairModuleThatReplacesTheVanillaOne() throws Exception {
        FilterConfig config = ConfigStore.get();
        config.setCustomCrosshairEnabled(true);
        config.setCustomCrosshairSize(14);
        config.setCustomCrosshairColor(0x123456);
        config.expansion().setChoice("crosshair_style", ExpansionRuntime.MODULE_STYLE, ExpansionRuntime.crosshairStyleCount());
        Launcher.command("tick");
        assertEquals(14, field(modules.crosshair, "configuredSize"));
        assertEquals(0xFF123456, field(modules.crosshair, "configuredColor"));
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(new MatrixStack(), 1.0F, mc.func_228018_at_());
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(new MatrixStack(), parent,
                RenderGameOverlayEvent.ElementType.CROSSHAIRS)), "the module hides the vanilla crosshair");
    }

    @Test
    void fogColourAndBlendTintTheFogThroughGradientFog() {
        FilterConfig config = ConfigStore.get();
        config.setFogColorEnabled(true);
        config.setFogColor(0xFF0000);
        config.setFogBlend(100);
        Launcher.command("tick");
        mc.field_71439_g.func_70012_b(0.5, 256.0, 0.5, 0.0F, 0.0F);
        EntityViewRenderEvent.FogColors fog = new EntityViewRenderEvent.FogColors(mc.field_71460_t,
                mc.field_71460_t.func_215316_n(), 1.0F, 0.2F, 0.2F, 0.2F);
        MinecraftForge.EVENT_BUS.post(fog);
        // At the build limit the height gradient reaches the configured colour in full.
        assertEquals(1.0F, fog.getRed());
        assertEquals(0.0F, fog.getBlue());
    }

    @Test
    void swingTypesNineToFourteenAreTheModuleStyles() throws Exception {
        FilterConfig config = ConfigStore.get();
        config.setSwingAnimationEnabled(true);
        config.setSwingAnimationMode(SwingAnimationMode.REBALANCE_SPIN);
        config.setSwingAnimationStrength(50);
        Launcher.command("tick");
        assertTrue(modules.swingAnimation.isEnable());
        assertEquals("Style6", ((ModeSetting) field(modules.swingAnimation, "animationMode")).getMode());
        assertEquals(5.0, ((NumberSetting) field(modules.swingAnimation, "swingPower")).getValue(), 1e-6);
        config.setSwingAnimationMode(SwingAnimationMode.REVERSE);
        Launcher.command("tick");
        assertFalse(modules.swingAnimation.isEnable(), "types 1-8 stay with AdvancedFeatureRuntime");
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
