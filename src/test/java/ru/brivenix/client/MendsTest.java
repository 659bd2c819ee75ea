package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.matrix.MatrixStack;
import holyhelper.launcher.Launcher;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/** The mends of issue 14, each through the running game. */
class MendsTest {
    private Minecraft mc;
    private FilterConfig config;

    @BeforeEach
    void joinWithDefaults() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        config = ConfigStore.get();
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void friendHitboxTurnsFromTheHighToTheLowHpColourWithTheDefaultPercentThresholds() {
        config.addFriend("Friend_01");
        config.setFriendHitboxEnabled(true);
        config.setFriendHitboxHealthColorEnabled(true);
        PlayerEntity friend = mc.field_71441_e.func_217369_A().stream().filter(p -> p.func_195047_I_().equals("Friend_01")).findFirst().get();
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        PlayerHitboxRuntime.INSTANCE.onWorldRender(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(config.healthGradientHighColor(), buffer.lastColor(), "20 of 20 HP");
        friend.func_70606_j(friend.func_110138_aP() * config.healthGradientLow() / 100.0F);
        PlayerHitboxRuntime.INSTANCE.onWorldRender(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(config.healthGradientLowColor(), buffer.lastColor(), "at the low threshold");
    }

    @Test
    void hudSwitchedOffDrawsNoModule() {
        Launcher.command("tick");
        assertTrue(Launcher.command("screen").contains("text \"holyhelper\""));
        config.setHudEnabled(false);
        Launcher.command("tick");
        assertFalse(Launcher.command("screen").contains("text \"holyhelper\""));
    }

    @Test
    void betaJumpPulseFollowsItsOwnFlag() {
        config.expansion().setEnabled("beta_jump_visuals", true);
        Launcher.command("tick");
        Launcher.command("key SPACE");
        Launcher.command("tick 2");
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        BetaVisualRuntime.INSTANCE.world(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(0xFF315B, buffer.lastColor(), "the pulse ring in the default jump colour");
    }

    @Test
    void armourLayerHeadsAreWrappedForBigHeads() throws Exception {
        Launcher.command("tick");
        Field layers = LivingRenderer.class.getDeclaredField("field_177097_h");
        layers.setAccessible(true);
        Object armour = ((List<?>) layers.get(mc.func_175598_ae().standInPlayerRenderer())).get(0);
        Field inner = armour.getClass().getDeclaredField("field_215337_a");
        inner.setAccessible(true);
        assertNotEquals(ModelRenderer.class, ((BipedModel<?>) inner.get(armour)).field_78116_c.getClass());
    }

    @Test
    void clientSetupLeavesKeyBindingsAndGlfwToItsQueuedWork() {
        long window = mc.func_228018_at_().func_198092_i();
        GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window, null);
        GLFW.glfwSetKeyCallback(window, keys);
        int bindings = mc.field_71474_y.field_74324_K.length;
        // Forge posts setup on a worker thread: during the event itself nothing may touch GLFW.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        GLFWKeyCallback after = GLFW.glfwSetKeyCallback(window, keys);
        assertEquals(keys.address(), after.address());
        assertEquals(bindings, mc.field_71474_y.field_74324_K.length);
    }
}
