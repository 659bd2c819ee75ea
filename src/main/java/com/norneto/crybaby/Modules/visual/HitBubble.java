/*
 * Adds a bubble at the centre of each entity the local player attacks, with a short cooldown
 * between bubbles. Each frame after world rendering, expired bubbles are removed and the rest are
 * drawn as textured squares that face the camera. Each square grows in, holds, then shrinks and
 * fades over the configured duration. Attack events add to the shared list and render events
 * remove from and iterate it. Disabling the module empties the list.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.MathUtils;
import com.norneto.crybaby.utils.TimerUtil;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

public class HitBubble extends Module {


    boolean rotationOwn = false; //собственное вращение пузыря
    boolean rotationC = false; //вращение пузыря по взгляду камеры
    /**
     * Bubble lifetime in milliseconds, used as the denominator of every bubble's progress.
     */
    int duration = 1000;
    private float configuredSize = 1f;
    private int configuredColor = 0xFF5C74;

    /**
     * A copy-on-write list, so removeIf and the render loop work on snapshots, and a bubble added
     * mid-iteration does not break the loop.
     */
    private final CopyOnWriteArrayList<Bubble> bubbles = new CopyOnWriteArrayList<>();
    private final TimerUtil cooldown = new TimerUtil();

    private ResourceLocation bubbleTexture;

    public void holyhelperConfigure(int durationTicks, int size, int color) {
        // Ticks are turned into milliseconds at 50 each: 20 ticks gives 1000 ms, with a floor of
        // 200 ms. The size is a percentage, so 100 gives a scale of 1.0, with a floor of 0.25.
        this.duration = Math.max(200, durationTicks * 50);
        this.configuredSize = Math.max(0.25f, size / 100f);
        this.configuredColor = color & 0x00FFFFFF;
    }

    public HitBubble() {
        super("HitBubble", Category.Visual, 0);
    }

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        if (!cooldown.hasReached(15.0)) {
            return;
        }
        // The timer is reset before the player checks, so any attack event that gets past the
        // cooldown restarts it, even one that adds no bubble.
        cooldown.reset();
        if (mc.field_71439_g == null) {
            return;
        }

        if (event.getPlayer() != mc.field_71439_g) {
            return;
        }

        // Y is raised by half the target's height, which centres the bubble vertically on the
        // entity.
        Vector3d vector3d = new Vector3d(event.getTarget().func_226277_ct_(), event.getTarget().func_226278_cu_() + event.getTarget().func_213302_cg() / 2.0, event.getTarget().func_226281_cx_());
        // The camera rotation at the moment of the hit is stored with the bubble. It is applied
        // only when rotationC is true.
        bubbles.add(new Bubble(vector3d, event.getTarget().func_213302_cg(), mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_(), configuredColor));

    }

    @SubscribeEvent
    public void on3DRender(RenderWorldLastEvent event) {
        MatrixStack matrixStack = event.getMatrixStack();


        // Expired bubbles are pruned before drawing, so a bubble whose progress reaches 1 is never
        // rendered.
        bubbles.removeIf(Bubble::needToRemove);
        for (Bubble bubble : bubbles) {
            if (bubble == null) {
                continue;
            }

            // The render matrix is relative to the camera, so the bubble is placed by its offset
            // from the camera position.
            Vector3d cameraPos = mc.field_71460_t.func_215316_n().func_216785_c();
            double dx = bubble.pos.func_82615_a() - cameraPos.func_82615_a();
            double dy = bubble.pos.func_82617_b() - cameraPos.func_82617_b();
            double dz = bubble.pos.func_82616_c() - cameraPos.func_82616_c();

            // Push matrix for transformations
            matrixStack.func_227860_a_();
            matrixStack.func_227861_a_(dx, dy, dz);

            // Apply camera rotation
            matrixStack.func_227863_a_(mc.field_71460_t.func_215316_n().func_227995_f_());

            //вращение пузыря
            if (rotationC) {
                // Stacked on the current camera rotation, the stored hit-time rotation adds an
                // extra turn.
                matrixStack.func_227863_a_(bubble.quaternion);
            }

            float lifeProgress = bubble.getLifeProgers();

            // Calculate animation phases
            float size;
            float alpha;

            // Example at progress 0.15 (half of the first phase): size 0.03 → 0.2 at 0.5 gives
            // 0.115, and alpha is 0.5. At 0.85 the last phase is also half done, giving size 0.11
            // and alpha 0.5.
            if (lifeProgress <= 0.3f) {
                // Появление
                size = MathUtils.lerp(0.03f, 0.2f, lifeProgress / 0.3f);
                alpha = MathUtils.lerp(0.0f, 1.0f, lifeProgress / 0.3f);
            } else if (lifeProgress <= 0.7f) {
                // Стабильность
                size = 0.3f;
                alpha = 1.0f;
            } else {
                // Исчезновение
                size = MathUtils.lerp(0.2f, 0.02f, (lifeProgress - 0.7f) / 0.3f);
                alpha = MathUtils.lerp(1.0f, 0.0f, (lifeProgress - 0.7f) / 0.3f);
            }

            // Apply size scaling
            size *= configuredSize;

            // Rotate the bubble
            if (rotationOwn) {
                // The spin angle grows linearly from 0 at birth to 720 at the end of the life.
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(lifeProgress * 360f * 2.0f));
            }

            // Scale the bubble
            matrixStack.func_227862_a_(size, size, size);

            // Apply OpenGL states
            GlStateManager.func_227740_m_();
            // Standard alpha blending, so the fading alpha computed above shows as transparency.
            GlStateManager.func_227676_b_(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GlStateManager.func_227731_j_();
            GlStateManager.func_227605_A_();

            // Bind texture
            mc.func_110434_K().func_110577_a(getBubbleTexture());

            // Render the bubble
            BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
            // GL_QUADS: the four vertices below form one textured, coloured square.
            builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);

            // Use the bubble's color for rendering
            // Параметры цвета
            int color = bubble.color;
            float red = ((color >> 16) & 0xFF) / 255.0f;
            float green = ((color >> 8) & 0xFF) / 255.0f;
            float blue = (color & 0xFF) / 255.0f;

            // Размер квадрата
            float halfSize = 2.0f;

            // Each channel is boosted by 1.8 and capped at 1. The default 0xFF5C74 becomes red
            // 1.0, green 92/255 × 1.8 ≈ 0.65 and blue 116/255 × 1.8 ≈ 0.82.
            float brightRed = Math.min(1.0f, red * 1.8f);
            float brightGreen = Math.min(1.0f, green * 1.8f);
            float brightBlue = Math.min(1.0f, blue * 1.8f);

            // The texture coordinates map the whole texture once onto the square.
            builder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -halfSize, -halfSize, 0).func_225583_a_(0, 0).func_227885_a_(brightRed, brightGreen, brightBlue, alpha).func_181675_d();
            builder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -halfSize, halfSize, 0).func_225583_a_(0, 1).func_227885_a_(brightRed, brightGreen, brightBlue, alpha).func_181675_d();
            builder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), halfSize, halfSize, 0).func_225583_a_(1, 1).func_227885_a_(brightRed, brightGreen, brightBlue, alpha).func_181675_d();
            builder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), halfSize, -halfSize, 0).func_225583_a_(1, 0).func_227885_a_(brightRed, brightGreen, brightBlue, alpha).func_181675_d();

            // Draws the quad built above while the blend state is still set.
            Tessellator.func_178181_a().func_78381_a();

            // Reset OpenGL states
            GlStateManager.func_227734_k_();
            GlStateManager.func_227771_z_();
            GlStateManager.func_227619_H_();
            GlStateManager.func_227737_l_();

            // Every push inside the loop must meet this pop, or transforms would pile up on later
            // bubbles and on the rest of the frame.
            matrixStack.func_227865_b_();
        }


    }

    /**
     * The texture location is created once on first use and reused for every bubble.
     */
    private ResourceLocation getBubbleTexture() {
        if (bubbleTexture == null) {
            bubbleTexture = new ResourceLocation("images/bubbles1.png");
        }
        return bubbleTexture;
    }

    /**
     * Returned as float so the division in getLifeProgers is done in floating point.
     */
    private float getMaxLifeTime() {
        return duration;
    }

    @Override
    public void onDisable() {
        // Clearing here keeps old bubbles from reappearing when the module is enabled again.
        bubbles.clear();
        super.onDisable();
    }

    private class Bubble {
        final Vector3d pos;
        final float BbHeight; // height
        final int color;
        final long bornTime;
        final Quaternion quaternion;


        public Bubble(Vector3d pos, float height, Quaternion quaternion, int color) {
            this.pos = pos;
            this.BbHeight = height;
            this.quaternion = quaternion;
            this.color = color;
            this.bornTime = System.currentTimeMillis();

        }

        public float getLifeProgers() {
            // Elapsed milliseconds over the duration, capped at 1. For example, 500 ms into a 1000
            // ms life gives 0.5.
            return Math.min(1f, ((System.currentTimeMillis() - bornTime) / getMaxLifeTime()));
        }

        public boolean needToRemove() {
            return getLifeProgers() >= 1.0f;
        }

    }
}
