/*
 * Draws a camera-facing textured effect on the last living entity the crosshair hit. Each tick the
 * ray-trace result may replace the shared target field, and each world render picks a path from
 * the mode setting. In "Pruzraku" mode, three loops of ten fading quads orbit a point near the
 * target, moved by time-driven sine and cosine offsets. Any other mode uses
 * renderDefaultTargetEsp, which draws one spinning quad near the target. holyhelperConfigure sets
 * the color, alpha, scale and speed that both paths read.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.MathUtils;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

public class TargestEsp extends Module {

    /**
     * Texture bound once per frame in "Pruzraku" mode and shared by all thirty orbiting quads.
     */
    private final ResourceLocation GHOST_TEXTURE = new ResourceLocation("images/glow.png");
    private final Minecraft mc = Minecraft.func_71410_x();
    int speedrotation = 5;
    int glowing = 1;
    int distance1 = 0;
    int dlina = 1;

    private LivingEntity target;  // Цель, у которой появится кружок
    /**
     * Kept between frames in the range [0, 360) by updateRotation and applied as the spin of the
     * default-mode quad.
     */
    private float rotationAngle = 0;  // Угол вращения
    /**
     * Degrees added per rendered frame, before being multiplied by configuredSpeed.
     */
    private float rotationSpeed = 0.5f;  // Скорость вращения
    /**
     * Set once when the module is built and never changed here, so orbit phases grow with
     * wall-clock time since construction.
     */
    private long lastTime = System.currentTimeMillis();  // Начальное время (для анимации)

    /**
     * Plain 24-bit RGB; the alpha is kept apart in configuredAlpha and packed in only when
     * drawing.
     */
    private int configuredColor = 0x1BAEE1;
    private int configuredAlpha = 190;
    private float configuredScale = 1.0F;
    private float configuredSpeed = 1.0F;

    /**
     * Scale and speed come in as percentages with a floor of 0.25: scale 150 gives 1.5, and speed
     * 10 gives 0.1, which is raised to 0.25. Alpha is clamped to 0..255, and only the low 24 bits
     * of the color are kept.
     */
    public void holyhelperConfigure(int color, int alpha, int scale, int speed) {
        this.configuredColor = color & 0xFFFFFF;
        this.configuredAlpha = Math.max(0, Math.min(255, alpha));
        this.configuredScale = Math.max(0.25F, scale / 100.0F);
        this.configuredSpeed = Math.max(0.25F, speed / 100.0F);
    }
    // Режим отображения
    public ModeSetting tip = new ModeSetting("Tup",  "Pruzraku","Nursulltan", "Pruzraku");

    /**
     * Registers tip as the only setting this module adds.
     */
    public TargestEsp() {
        super("TargestEsp", Category.Visual,0);
        addSetting(tip);  // Добавляем настройку
    }

    /**
     * Accepts any TickEvent, whatever its kind or phase, so it can run more than once per game
     * tick; each run only reassigns the field.
     */
    @SubscribeEvent
    public void onTick(TickEvent event) {
        // Обновляем цель, если игрок смотрит на неё
        if (mc.field_71439_g != null && mc.field_71441_e != null) {
            // Any exception while reading the hit result is swallowed, leaving the previous target
            // in place.
            try {
                if (mc.field_71476_x instanceof EntityRayTraceResult) {
                    Entity entity = ((EntityRayTraceResult) mc.field_71476_x).func_216348_a();

                    // A hit on a non-living entity, or no entity hit, keeps the old target, so the
                    // effect stays on the last living entity aimed at.
                    if (entity instanceof LivingEntity) {
                        target = (LivingEntity) entity;  // Цель обновляется
                    }
                }
            } catch (Exception ignored) {
                // Игнорируем ошибку
            }
        }
    }

    // Основной метод рендеринга
    @SubscribeEvent
    public void onRender3D(RenderWorldLastEvent event) {


        // With a null target this falls to renderDefaultTargetEsp, which returns at once.
        if (this.target != null) {  // Если цель не пустая
            // Проверяем, видима ли цель
            if (tip.isMode("Pruzraku")) {
                // All five checks must pass, including the value compared against 10.0; if any
                // fails, nothing is drawn this frame and the default renderer is not tried.
                if (!this.target.func_82150_aj() && this.mc.field_71439_g.func_70685_l(this.target) && !(this.mc.field_71439_g.func_70032_d(this.target) > 10.0F) && !(this.target.func_110143_aJ() <= 0.0F) && !this.target.func_233643_dh_()) {
                    MatrixStack matrixStack = event.getMatrixStack();
                    Tessellator tessellator = Tessellator.func_178181_a();
                    BufferBuilder buffer = tessellator.func_178180_c();
                    // Pushes a matrix entry that is popped at the end of this branch, so the
                    // translations below do not leak into later renderers.
                    matrixStack.func_227860_a_();

                    Vector3d projectedView = this.mc.field_71460_t.func_215316_n().func_216785_c();
                    double x = MathUtils.interpolate(this.target.field_70142_S, this.target.func_226277_ct_(), event.getPartialTicks());
                    double y = MathUtils.interpolate(this.target.field_70137_T, this.target.func_226278_cu_(), event.getPartialTicks());
                    double z = MathUtils.interpolate(this.target.field_70136_U, this.target.func_226281_cx_(), event.getPartialTicks());
                    Vector3d vector = new Vector3d(x, y, z);
                    // Larger speeds shrink the divisor: speed 1 gives 45, and speed 2 gives 22.5,
                    // so the phase advances twice as fast.
                    double phaseDivisor = 45.0F / configuredSpeed;
                    float baseSize = 0.55f;
                    double orbitRadius = baseSize;
                    // Only the quad size follows configuredScale; the orbit radius stays at 0.55.
                    // For example, scale 1.5 gives an edge of 0.825.
                    double edge = baseSize * configuredScale;
                    // Each layer runs 35 ms behind the one before, so ten layers trail 315 ms
                    // along the orbit.
                    double layerDelayMs = 35.0;
                    double layerCount = 10.0;
                    // Layer alpha is baseAlpha minus 20 per layer: with 190, layer 0 gets 190 and
                    // layer 9 gets 10. With a base of 100, layers 5 to 9 come out at zero or
                    // below, and applyAlpha turns those into 0.
                    double alphaStep = 20.0;
                    int baseAlpha = configuredAlpha;
                    RenderSystem.pushMatrix();
                    RenderSystem.disableLighting();
                    // Depth writes are off so the overlapping translucent quads do not hide one
                    // another; they are turned back on after the loops.
                    RenderSystem.depthMask(false);
                    RenderSystem.enableBlend();
                    RenderSystem.shadeModel(GL11.GL_SMOOTH);
                    RenderSystem.disableCull();
                    RenderSystem.disableAlphaTest();
                    // Source-alpha-times-one blending adds colors together, so overlapping layers
                    // brighten rather than cover each other.
                    RenderSystem.blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
                    // Anchors the orbit at the target position relative to the camera, shifted 0.3
                    // along x and 1.3 up.
                    matrixStack.func_227861_a_(vector.field_72450_a + 0.3F - projectedView.field_72450_a, vector.field_72448_b + 1.3F - projectedView.field_72448_b, vector.field_72449_c - projectedView.field_72449_c);
                    this.mc.func_110434_K().func_110577_a(this.GHOST_TEXTURE);
                    int layer;
                    for(layer = 0; layer < layerCount; ++layer) {
                        Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_();
                        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
                        // At 900 ms after lastTime with speed 1, layer 0 has phase 0.15*900/45 =
                        // 3.0 rad and layer 9 has 0.15*(900-315)/45 = 1.95 rad. One full circle
                        // takes about 1885 ms.
                        double phase = 0.15F * (System.currentTimeMillis() - this.lastTime - layer * layerDelayMs) / phaseDivisor;
                        double sinOffset = Math.sin(phase) * orbitRadius;
                        double cosOffset = Math.cos(phase) * orbitRadius;
                        // The first loop follows the path (sin, cos, -cos); the two later loops
                        // use other sign patterns, so the layers trace three different orbits
                        // around the same anchor.
                        matrixStack.func_227861_a_(sinOffset, cosOffset, -cosOffset);
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        // The Math.min cap never lowers the value, because the subtracted step is
                        // never negative.
                        int colorWithAlpha = this.applyAlpha(this.configuredColor, (int)Math.min(baseAlpha - alphaStep * layer, baseAlpha));
                        float red = (colorWithAlpha >> 16 & 255) / 255.0F;
                        float green = (colorWithAlpha >> 8 & 255) / 255.0F;
                        float blue = (colorWithAlpha & 255) / 255.0F;
                        float alpha = (colorWithAlpha >> 24 & 255) / 255.0F;
                        // The four corners span (0,-edge) to (-edge,0) in the rotated local plane,
                        // with texture coordinates covering the whole image.
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 0.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 0.0F).func_181675_d();
                        // Each layer starts and draws its own buffer, so every quad is emitted
                        // with the matrix as it stands at that moment.
                        tessellator.func_78381_a();
                        // These steps mirror the steps before drawing, in reverse order and with
                        // negated offsets, so each layer starts again from the anchor set before
                        // the loop.
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        rotation.func_195892_e();
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        matrixStack.func_227861_a_(-sinOffset, -cosOffset, cosOffset);
                    }

                    // Same as the first loop except for the orbit path (-sin, sin, -cos) and its
                    // matching undo step.
                    for(layer = 0; layer < layerCount; ++layer) {
                        Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_();
                        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
                        double phase = 0.15F * (System.currentTimeMillis() - this.lastTime - layer * layerDelayMs) / phaseDivisor;
                        double sinOffset = Math.sin(phase) * orbitRadius;
                        double cosOffset = Math.cos(phase) * orbitRadius;
                        matrixStack.func_227861_a_(-sinOffset, sinOffset, -cosOffset);
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        int colorWithAlpha = this.applyAlpha(this.configuredColor, (int)Math.min(baseAlpha - alphaStep * layer, baseAlpha));
                        float red = (colorWithAlpha >> 16 & 255) / 255.0F;
                        float green = (colorWithAlpha >> 8 & 255) / 255.0F;
                        float blue = (colorWithAlpha & 255) / 255.0F;
                        float alpha = (colorWithAlpha >> 24 & 255) / 255.0F;
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 0.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 0.0F).func_181675_d();
                        tessellator.func_78381_a();
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        rotation.func_195892_e();
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        matrixStack.func_227861_a_(sinOffset, -sinOffset, cosOffset);
                    }

                    // Third orbit, using the path (-sin, -sin, cos).
                    for(layer = 0; layer < layerCount; ++layer) {
                        Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_();
                        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
                        double phase = 0.15F * (System.currentTimeMillis() - this.lastTime - layer * layerDelayMs) / phaseDivisor;
                        double sinOffset = Math.sin(phase) * orbitRadius;
                        double cosOffset = Math.cos(phase) * orbitRadius;
                        matrixStack.func_227861_a_(-sinOffset, -sinOffset, cosOffset);
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        int colorWithAlpha = this.applyAlpha(this.configuredColor, (int)Math.min(baseAlpha - alphaStep * layer, baseAlpha));
                        float red = (colorWithAlpha >> 16 & 255) / 255.0F;
                        float green = (colorWithAlpha >> 8 & 255) / 255.0F;
                        float blue = (colorWithAlpha & 255) / 255.0F;
                        float alpha = (colorWithAlpha >> 24 & 255) / 255.0F;
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 0.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), (float)(-edge), 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), (float)(-edge), 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 1.0F).func_181675_d();
                        buffer.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 0.0F, 0.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 0.0F).func_181675_d();
                        tessellator.func_78381_a();
                        matrixStack.func_227861_a_(-edge / 2.0, -edge / 2.0, 0.0);
                        rotation.func_195892_e();
                        matrixStack.func_227863_a_(rotation);
                        matrixStack.func_227861_a_(edge / 2.0, edge / 2.0, 0.0);
                        matrixStack.func_227861_a_(sinOffset, sinOffset, -cosOffset);
                    }

                    RenderSystem.defaultBlendFunc();
                    RenderSystem.disableBlend();
                    RenderSystem.enableCull();
                    RenderSystem.enableAlphaTest();
                    RenderSystem.depthMask(true);
                    RenderSystem.popMatrix();
                    // Pops the entry pushed when this branch began.
                    matrixStack.func_227865_b_();
                }
            }
            else {
                // Every mode other than "Pruzraku" uses the single spinning quad.
                renderDefaultTargetEsp(event);
            }
        }
        else
        {
            renderDefaultTargetEsp(event);
        }
    }
    /**
     * Uses the same five checks as the orbit path, then draws one quad with corners at ±5 near the
     * target. The quad is first turned by the camera rotation, then spun by rotationAngle, and it
     * takes its color from configuredColor and configuredAlpha.
     */
    private void renderDefaultTargetEsp(RenderWorldLastEvent event) {
        // Needed because onRender3D calls this method when target is null.
        if (this.target == null) return;

        // Проверяем, видима ли цель
        if (this.target.func_82150_aj() || !this.mc.field_71439_g.func_70685_l(this.target) || this.mc.field_71439_g.func_70032_d(this.target) > 10.0F ||
                this.target.func_110143_aJ() <= 0.0F || this.target.func_233643_dh_()) {
            // Any failed check skips the frame before the matrix stack is touched, so no push is
            // left unbalanced.
            return;
        }

        MatrixStack matrixStack = event.getMatrixStack();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder bufferBuilder = tessellator.func_178180_c();

        matrixStack.func_227860_a_();
        Vector3d projectedView = this.mc.field_71460_t.func_215316_n().func_216785_c();

        double x = this.target.field_70142_S + (this.target.func_226277_ct_() - this.target.field_70142_S) * event.getPartialTicks() - projectedView.field_72450_a;
        // Besides the camera-relative blend, y adds a value read from the target and subtracts 0.9
        // to place the quad vertically.
        double y = this.target.field_70137_T + (this.target.func_226278_cu_() - this.target.field_70137_T) * event.getPartialTicks() - projectedView.field_72448_b + target.func_213302_cg() - 0.9F;
        double z = this.target.field_70136_U + (this.target.func_226281_cx_() - this.target.field_70136_U) * event.getPartialTicks() - projectedView.field_72449_c;

        matrixStack.func_227861_a_(x, y, z);

        Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_();
        matrixStack.func_227863_a_(rotation);

        // At scale 1 the factor is 0.1, so the ±5 corners give a quad 1.0 unit wide. The negative
        // sign flips all three axes.
        float scale = 0.1F * configuredScale;
        matrixStack.func_227862_a_(-scale, -scale, -scale);

        // Depth testing is off for this quad only and is turned back on after drawing.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);

        // Only "Nursulltan" binds target.png; in any other mode the quad uses whatever texture is
        // currently bound.
        if (tip.isMode("Nursulltan")) {
            ResourceLocation CRIT_TEXTURE = new ResourceLocation("images/target.png");
            this.mc.func_110434_K().func_110577_a(CRIT_TEXTURE);
        }

        // Advances once per drawn frame, so the spin rate follows the frame rate: at speed 1 and
        // 60 fps it is 0.5*60 = 30 degrees per second.
        updateRotation();

        int colorWithAlpha = applyAlpha(configuredColor, configuredAlpha);
        float red = (colorWithAlpha >> 16 & 255) / 255.0F;
        float green = (colorWithAlpha >> 8 & 255) / 255.0F;
        float blue = (colorWithAlpha & 255) / 255.0F;
        float alpha = (colorWithAlpha >> 24 & 255) / 255.0F;

        // Spins about a fixed axis after the camera rotation is applied, so the quad turns within
        // its camera-facing plane.
        matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(this.rotationAngle));

        bufferBuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
        bufferBuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 5.0F, 5.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 0.0F).func_181675_d();
        bufferBuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), 5.0F, -5.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(0.0F, 1.0F).func_181675_d();
        bufferBuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -5.0F, -5.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 1.0F).func_181675_d();
        bufferBuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -5.0F, 5.0F, 0.0F).func_227885_a_(red, green, blue, alpha).func_225583_a_(1.0F, 0.0F).func_181675_d();

        tessellator.func_78381_a();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        matrixStack.func_227865_b_();
    }
    /**
     * Wraps the angle after each step: 359.8 + 0.5 becomes 360.3, and (360.3 + 360) % 360 gives
     * 0.3. The added 360 keeps angles down to -360 from coming out negative under Java's
     * remainder.
     */
    public void updateRotation() {
        this.rotationAngle += this.rotationSpeed * this.configuredSpeed;
        this.rotationAngle = (this.rotationAngle + 360) % 360;
    }

    /**
     * Packs alpha into the top byte over 24-bit RGB: color 0x1BAEE1 with alpha 190 gives
     * 0xBE1BAEE1.
     */
    private int applyAlpha(int color, int alpha) {
        // Отрицательная прозрачность не должна переходить в непрозрачную
        return (Math.max(0, alpha) << 24) | (color & 0xFFFFFF);
    }
}
