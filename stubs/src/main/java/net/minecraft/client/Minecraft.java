// Stand-in for Minecraft 1.16.5's Minecraft: the client singleton, its window, screen, world and the tick/frame loop.
package net.minecraft.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IngameGui;
import net.minecraft.client.gui.fonts.FontResourceManager;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.multiplayer.PlayerController;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderTypeBuffers;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.resources.IResourceManager;
import net.minecraft.resources.SimpleReloadableResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.Session;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.DrawHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class Minecraft {
    /** The game runs on macOS (framebuffers then clear with a check of errors). */
    public static final boolean field_142025_a = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public ClientPlayerEntity field_71439_g;
    public ClientWorld field_71441_e;
    public Screen field_71462_r;
    public PlayerController field_71442_b;
    public RayTraceResult field_71476_x;
    public ServerData field_71422_O;
    private final SoundHandler field_147127_av = new SoundHandler();
    public String field_71426_K = "";
    public final GameSettings field_71474_y;
    public final FontRenderer field_71466_p;
    public final IngameGui field_71456_v;
    public final GameRenderer field_71460_t;
    public final WorldRenderer field_71438_f;
    public final KeyboardListener field_195559_v;
    public final MouseHelper field_71417_B;
    private final MainWindow field_195558_d;
    private final IResourceManager field_110451_am;
    private final TextureManager field_71446_o;
    private final FontResourceManager field_211504_aD;
    private final Framebuffer field_147124_at;
    private final RenderTypeBuffers field_228006_P_;
    private final ItemRenderer field_175621_X;
    private final EntityRendererManager field_175616_W;
    private Session field_71449_j;
    /**
     * Partial ticks stay at 1 here, while Minecraft interpolates them from its timer each frame,
     * so nothing drawn is blended between ticks.
     */
    private final float renderPartialTicks = 1.0F;
    private volatile boolean running = true;
    private int framesThisSecond;
    private long secondStart = System.currentTimeMillis();

    public Minecraft() {
        instance = this;
        field_195558_d = new MainWindow();
        field_71474_y = new GameSettings();
        // The session is a fixed offline player here, while Minecraft takes it from the launch
        // arguments.
        field_71449_j = new Session("Player", "00000000-0000-0000-0000-000000000000", "0", "legacy");
        field_110451_am = new SimpleReloadableResourceManager();
        field_71446_o = new TextureManager(field_110451_am);
        field_211504_aD = new FontResourceManager();
        field_71466_p = new FontRenderer(field_211504_aD);
        field_147124_at = new Framebuffer(field_195558_d.func_198109_k(), field_195558_d.func_198091_l(), true, field_142025_a);
        field_228006_P_ = new RenderTypeBuffers();
        field_175621_X = new ItemRenderer();
        field_175616_W = new EntityRendererManager(field_175621_X);
        field_71460_t = new GameRenderer();
        field_71438_f = new WorldRenderer();
        field_71456_v = new IngameGui();
        field_195559_v = new KeyboardListener(this);
        field_71417_B = new MouseHelper(this);
        field_195559_v.func_197968_a(field_195558_d.func_198092_i());
        field_71417_B.func_198029_a(field_195558_d.func_198092_i());
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public MainWindow func_228018_at_() {
        return field_195558_d;
    }

    public IResourceManager func_195551_G() {
        return field_110451_am;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public Framebuffer func_147110_a() {
        return field_147124_at;
    }

    public RenderTypeBuffers func_228019_au_() {
        return field_228006_P_;
    }

    public ItemRenderer func_175599_af() {
        return field_175621_X;
    }

    public EntityRendererManager func_175598_ae() {
        return field_175616_W;
    }

    public Session func_110432_I() {
        return field_71449_j;
    }

    public ClientPlayNetHandler func_147114_u() {
        return field_71439_g == null ? null : field_71439_g.field_71174_a;
    }

    public SoundHandler func_147118_V() {
        return field_147127_av;
    }

    public ServerData func_147104_D() {
        return field_71422_O;
    }

    public float func_184121_ak() {
        return renderPartialTicks;
    }

    public void func_71400_g() {
        running = false;
    }

    /** False once the game was asked to shut down. */
    public boolean standInRunning() {
        return running;
    }

    public void func_147108_a(Screen screen) {
        // Only a missing world gives a fallback screen here; Minecraft also swaps a null screen
        // for the death screen, or respawns the player, when the player should be dead.
        if (screen == null && field_71441_e == null) {
            screen = new MainMenuScreen();
        }
        Screen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.getGui();
        if (old != null && screen != old) {
            old.func_231164_f_();
        }
        field_71462_r = screen;
        if (screen != null) {
            KeyBinding.func_74506_a();
            screen.func_231158_b_(this, field_195558_d.func_198107_o(), field_195558_d.func_198087_p());
        } else {
            field_71417_B.func_198034_i();
        }
    }

    /** One client tick: tick events, the screen, key bindings, the player and the world. */
    public void standInTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) {
            field_71462_r.func_231023_e_();
        }
        if (field_71462_r == null && field_71439_g != null) {
            processKeyBinds();
        }
        if (field_71441_e != null) {
            for (AbstractClientPlayerEntity player : field_71441_e.func_217369_A()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            }
            field_71441_e.standInTick();
            if (field_71441_e != null) {
                for (AbstractClientPlayerEntity player : field_71441_e.func_217369_A()) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Only the perspective, inventory, chat, command and attack bindings are read here; Minecraft
     * also handles hotbar slots, drop, swap hands, use, pick block, screenshot and others.
     */
    private void processKeyBinds() {
        while (field_71474_y.field_151457_aa.func_151468_f()) {
            PointOfView[] views = PointOfView.values();
            field_71474_y.func_243229_a(views[(field_71474_y.func_243230_g().ordinal() + 1) % views.length]);
        }
        while (field_71474_y.field_151445_Q.func_151468_f()) {
            func_147108_a(new InventoryScreen(field_71439_g));
        }
        while (field_71474_y.field_74310_D.func_151468_f()) {
            func_147108_a(new ChatScreen(""));
        }
        if (field_71462_r == null && field_71474_y.field_74323_J.func_151468_f()) {
            func_147108_a(new ChatScreen("/"));
        }
        // An attack only reaches an entity target here; Minecraft also starts breaking a targeted
        // block and swings the arm.
        while (field_71474_y.field_74312_F.func_151468_f()) {
            if (field_71476_x instanceof EntityRayTraceResult && field_71442_b != null) {
                field_71442_b.func_78764_a(field_71439_g, ((EntityRayTraceResult) field_71476_x).func_216348_a());
            }
        }
    }

    /** One frame: render events in the game's order, the HUD, the screen, then the buffer swap. */
    public void standInFrame() {
        FontRenderer.standInClearFrame();
        field_147124_at.func_147610_a(true);
        GL11.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, renderPartialTicks));
        float partial = renderPartialTicks;
        MatrixStack matrix = new MatrixStack();
        if (field_71441_e != null && field_71439_g != null) {
            ActiveRenderInfo info = field_71460_t.func_215316_n();
            // The fog colour starts from a fixed sky blue here, while Minecraft computes it from
            // biome, weather and time of day before the event can change it.
            EntityViewRenderEvent.FogColors fog = new EntityViewRenderEvent.FogColors(field_71460_t, info, partial, 0.75F, 0.85F, 1.0F);
            MinecraftForge.EVENT_BUS.post(fog);
            GL11.glClearColor(fog.getRed(), fog.getGreen(), fog.getBlue(), 1.0F);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
            // the land fog: linear from three quarters of the render distance to its end, unless a density replaces it
            float far = field_71474_y.field_151451_c * 16.0F;
            EntityViewRenderEvent.FogDensity density = new EntityViewRenderEvent.FogDensity(field_71460_t, info, partial, 0.1F);
            if (MinecraftForge.EVENT_BUS.post(density)) {
                RenderSystem.fogDensity(density.getDensity());
            } else {
                RenderSystem.fogStart(far * 0.75F);
                RenderSystem.fogEnd(far);
                RenderSystem.fogMode(GlStateManager.FogMode.LINEAR);
                MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent(field_71460_t, info, partial, far));
            }
            IRenderTypeBuffer buffers = field_228006_P_.func_228487_b_();
            // Every entity gets full brightness here, while Minecraft looks up the packed light at
            // each entity's position.
            int light = 15728880;
            Vector3d camera = info.func_216785_c();
            // All loaded entities are drawn with no frustum or distance culling, unlike
            // Minecraft's renderer.
            for (Entity entity : field_71441_e.func_217416_b()) {
                if (entity == field_71439_g && field_71474_y.func_243230_g().func_243192_a()) continue;
                field_175616_W.func_229084_a_(entity, entity.func_226277_ct_() - camera.field_72450_a, entity.func_226278_cu_() - camera.field_72448_b,
                        entity.func_226281_cx_() - camera.field_72449_c, entity.field_70177_z, partial, matrix, buffers, light);
            }
            if (field_71476_x instanceof BlockRayTraceResult && field_71476_x.func_216346_c() == RayTraceResult.Type.BLOCK) {
                MinecraftForge.EVENT_BUS.post(new DrawHighlightEvent.HighlightBlock(field_71438_f, info,
                        (BlockRayTraceResult) field_71476_x, partial, matrix, buffers));
            }
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(field_71438_f, matrix, partial));
            if (field_71474_y.func_243230_g().func_243192_a() && !field_71474_y.field_74319_N) {
                float swing = field_71439_g.func_70678_g(partial);
                renderHand(Hand.MAIN_HAND, field_71439_g.func_184614_ca(), swing, ItemCameraTransforms.TransformType.FIRST_PERSON_RIGHT_HAND, matrix, buffers, light, partial);
                renderHand(Hand.OFF_HAND, field_71439_g.func_184592_cb(), 0.0F, ItemCameraTransforms.TransformType.FIRST_PERSON_LEFT_HAND, matrix, buffers, light, partial);
            }
            if (!field_71474_y.field_74319_N || field_71462_r != null) {
                renderHud(matrix, partial);
            }
        }
        Screen screen = field_71462_r;
        if (screen != null) {
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            MatrixStack screenMatrix = new MatrixStack();
            int mouseX = (int) (field_71417_B.func_198024_e() * field_195558_d.func_198107_o() / field_195558_d.func_198109_k());
            int mouseY = (int) (field_71417_B.func_198026_f() * field_195558_d.func_198087_p() / field_195558_d.func_198091_l());
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(screen, screenMatrix, mouseX, mouseY, partial))) {
                screen.func_230430_a_(screenMatrix, mouseX, mouseY, partial);
            }
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, screenMatrix, mouseX, mouseY, partial));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, renderPartialTicks));
        int width = field_195558_d.func_198109_k();
        int height = field_195558_d.func_198091_l();
        field_147124_at.func_147609_e();
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, field_147124_at.field_147616_f);
        GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GLFW.glfwSwapBuffers(field_195558_d.func_198092_i());
        GLFW.glfwPollEvents();
        framesThisSecond++;
        long now = System.currentTimeMillis();
        if (now - secondStart >= 1000L) {
            field_71426_K = framesThisSecond + " fps";
            framesThisSecond = 0;
            secondStart = now;
        }
    }

    /** A first-person hand: RenderHandEvent may cancel it, else its item is drawn with the pose the event left. */
    private void renderHand(Hand hand, ItemStack stack, float swing, ItemCameraTransforms.TransformType type, MatrixStack matrix,
            IRenderTypeBuffer buffers, int light, float partial) {
        matrix.func_227860_a_();
        // Equip progress is always 0 here, while Minecraft passes the hand's current equip
        // animation.
        if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, matrix, buffers, light, partial, field_71439_g.field_70125_A, swing, 0.0F, stack))) {
            field_175621_X.func_229110_a_(stack, type, light, OverlayTexture.field_229196_a_, matrix, buffers);
        }
        matrix.func_227865_b_();
    }

    private void renderHud(MatrixStack matrix, float partial) {
        // Only the ALL and CROSSHAIRS overlay events are posted here and no HUD is drawn;
        // Minecraft's Forge in-game GUI also posts events for the hotbar, health, food, chat and
        // other elements.
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(matrix, partial, field_195558_d);
        if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(matrix, parent, RenderGameOverlayEvent.ElementType.ALL))) return;
        if (!field_71474_y.field_74319_N
                && !MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(matrix, parent, RenderGameOverlayEvent.ElementType.CROSSHAIRS))) {
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(matrix, parent, RenderGameOverlayEvent.ElementType.CROSSHAIRS));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(matrix, parent, RenderGameOverlayEvent.ElementType.ALL));
    }
}
