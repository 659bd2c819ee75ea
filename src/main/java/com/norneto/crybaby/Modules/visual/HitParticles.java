/*
 * Spawns a burst of billboard particles whenever the local player attacks a living entity, then
 * animates and draws them until they expire. onAttack appends particles around the target's
 * bounding-box center. onClientTick advances each particle's motion, drag, gravity and block
 * bounces. onRenderWorld prunes particles older than configuredDuration and draws the rest in one
 * batched quad draw. The shared particles list and the configured values set by
 * holyhelperConfigure are read live, so count applies to the next burst while duration, size and
 * color also change particles already on screen.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.ColorUtil;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

public class HitParticles extends Module {
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Appended by onAttack, stepped by onClientTick, pruned by onRenderWorld and emptied by
     * onDisable.
     */
    private final List<HitParticle> particles = new ArrayList<>();
    private final Random random = new Random();

    private final ModeSetting fallModeSetting = new ModeSetting("Fall Mode", "Def", "Def", "New");
    private final ModeSetting particleType = new ModeSetting("Type", "<3", "<3", "Snejunku", "Snejunku2", "Star");

    /**
     * Defaults used until holyhelperConfigure is called.
     */
    private int configuredCount = 10;
    private long configuredDuration = 1200L;
    private float configuredSize = 0.2F;
    private int configuredColor = 0xFF5C74;

    public void holyhelperSetParticleType(String mode) {
        particleType.setMode(mode);
    }

    /**
     * Clamps raw values. A count of 100 becomes 40. Duration is multiplied by 50 ms, so 10 gives
     * 500 ms, and anything below 4 floors at 200 ms. A size of 50 gives 0.1, and a size of 10
     * gives 0.02, which is raised to 0.03. The color keeps only its low 24 bits because render
     * supplies the alpha.
     */
    public void holyhelperConfigure(int count, int duration, int size, int color) {
        configuredCount = Math.max(1, Math.min(40, count));
        configuredDuration = Math.max(200, duration * 50L);
        configuredSize = Math.max(0.03F, 0.2F * size / 100.0F);
        configuredColor = color & 0xFFFFFF;
    }

    public HitParticles() {
        super("Hit Particles", Category.Visual, 0);
        addSetting(fallModeSetting);
        addSetting(particleType);
    }

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        // Nothing spawns while either client reference is null, since the particles later query
        // blocks through one of them.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (event.getPlayer() != mc.field_71439_g) return;

        if (!(event.getTarget() instanceof LivingEntity)) return;

        LivingEntity target = (LivingEntity) event.getTarget();
        Vector3d center = target.func_174813_aQ().func_189972_c();

        // Read once per burst, and each particle stores it, so switching the mode later does not
        // change the physics of particles already spawned.
        String fallMode = fallModeSetting.getMode();

        for (int i = 0; i < configuredCount; i++) {
            // Offsets spread spawn points over ±0.5 blocks horizontally. Drift motion stays within
            // ±0.005 per tick.
            double offsetX = (random.nextDouble() - 0.5) * 1.0;
            double offsetZ = (random.nextDouble() - 0.5) * 1.0;
            double motionX = (random.nextDouble() - 0.5) * 0.01;
            double motionZ = (random.nextDouble() - 0.5) * 0.01;

            double particleY, motionY;
            // New starts 0.1 above the bottom of the box and launches upward at 0.03 to 0.05 per
            // tick, so particles arc back down. Def starts at the center with vertical motion
            // within ±0.001.
            if ("New".equals(fallMode)) {
                particleY = center.field_72448_b - target.func_213302_cg() / 2.0f + 0.1;
                motionY = 0.03 + random.nextDouble() * 0.02;
            } else {
                particleY = center.field_72448_b;
                motionY = (random.nextDouble() - 0.5) * 0.002;
            }

            particles.add(new HitParticle(
                    center.field_72450_a + offsetX,
                    particleY,
                    center.field_72449_c + offsetZ,
                    motionX,
                    motionY,
                    motionZ,
                    particleType.getMode(),
                    fallMode
            ));
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Expiry is wall-clock based, so a shorter configured duration prunes existing particles
        // at once.
        particles.removeIf(particle -> particle.getAge() > configuredDuration);

        renderParticles(event.getMatrixStack());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each particle advances exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        for (HitParticle particle : particles) {
            particle.tick();
        }
    }

    private void renderParticles(MatrixStack matrixStack) {
        matrixStack.func_227860_a_();
        RenderSystem.enableBlend();
        // depthMask is turned off on the next lines so overlapping translucent quads don't hide
        // each other; every state change here is undone after the draw.
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); // Additive blending GL_ONE for brightness
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        // The texture comes from the current Type setting, not from the type stored on each
        // particle, so switching type retextures live particles. Their scale still follows the
        // type stored at spawn. An unknown mode yields null and draws untextured quads.
        ResourceLocation currentTexture = getTextureForType(particleType.getMode());
        if (currentTexture != null) {
            mc.func_110434_K().func_110577_a(currentTexture);
        } else {
            RenderSystem.disableTexture();
        }

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // GL_QUADS takes four vertices per particle, all flushed in a single draw call.
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);

        for (HitParticle particle : particles) {
            particle.render(buffer, matrixStack);
        }

        // Flushes every quad queued by the render calls above in one draw.
        tessellator.func_78381_a();

        if (currentTexture == null) {
            RenderSystem.enableTexture();
        }
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        matrixStack.func_227865_b_();
    }

    private ResourceLocation getTextureForType(String mode) {
        if ("<3".equals(mode)) {
            return new ResourceLocation("images/heart.png");
        }
        if ("Snejunku".equals(mode)) {
            return new ResourceLocation("images/snowflake.png");
        }
        if ("Snejunku2".equals(mode)) {
            return new ResourceLocation("images/firefly.png");
        }
        if ("Star".equals(mode)) {
            return new ResourceLocation("images/star.png");
        }
        return null;
    }

    @Override
    public void onDisable() {
        particles.clear();
        super.onDisable();
    }

    /**
     * A non-static inner class, because render reads mc and the enclosing module's configured
     * size, color and duration.
     */
    private class HitParticle {
        private double posX, posY, posZ;
        /**
         * The position from the previous tick, which render blends with the current one using the
         * partial tick.
         */
        private double prevX, prevY, prevZ;
        private double motionX, motionY, motionZ;
        private final long spawnTime;
        private boolean onGround = false;
        private int bounceCount = 0;
        private final String particleType;
        private final String fallMode;

        public HitParticle(double x, double y, double z, double mx, double my, double mz, String type, String fallMode) {
            this.posX = x;
            this.posY = y;
            this.posZ = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            this.motionX = mx;
            this.motionY = my;
            this.motionZ = mz;
            this.spawnTime = System.currentTimeMillis();
            this.particleType = type;
            this.fallMode = fallMode;
        }

        public long getAge() {
            return System.currentTimeMillis() - spawnTime;
        }

        /**
         * prev is copied before any movement so interpolation spans exactly one tick. The
         * collision check runs first so a bounce can flip motionY before the step is applied. Once
         * onGround is set, position stops changing and prev equals pos, so the particle stays
         * still until it expires.
         */
        public void tick() {
            prevX = posX;
            prevY = posY;
            prevZ = posZ;

            if (!onGround) {
                checkGroundCollision();
            }

            if (!onGround) {
                posX += motionX;
                posY += motionY;
                posZ += motionZ;

                if ("New".equals(fallMode)) {
                    // Gravity is subtracted before drag. For example, a Def particle with motionY
                    // 0 ends the tick at -0.0001 × 0.99 = -0.000099.
                    motionY -= 0.0001;
                } else {
                    motionY -= 0.0001;
                }

                motionX *= 0.99;
                motionY *= 0.99;
                motionZ *= 0.99;
            }
        }

        private void checkGroundCollision() {
            // Only falling particles are tested, so rising particles pass through blocks.
            if (motionY >= 0) return;

            double nextY = posY + motionY;
            // Probes the block at the position this tick's step would reach. Any block other than
            // the three excluded ones counts as solid.
            BlockPos below = new BlockPos(posX, nextY, posZ);
            Block block = mc.field_71441_e.func_180495_p(below).func_177230_c();

            if (block != Blocks.field_150350_a && block != Blocks.field_150355_j && block != Blocks.field_150353_l) {
                // The top face of the probed block.
                double groundY = below.func_177956_o() + 1;
                if (nextY < groundY) {
                    // New allows 3 bounces, each keeping 0.7 of the speed, so motionY -0.02
                    // becomes +0.014. Def allows 1 bounce at 0.3. After the limit, the particle is
                    // snapped 0.125 above the surface and frozen.
                    int maxBounces = "New".equals(fallMode) ? 3 : 1;
                    if (bounceCount < maxBounces) {
                        double bounceMultiplier = "New".equals(fallMode) ? 0.7 : 0.3;
                        motionY = -motionY * bounceMultiplier;
                        posY = groundY + 0.125;
                        bounceCount++;
                    } else {
                        onGround = true;
                        posY = groundY + 0.125;
                    }
                }
            }
        }

        public void render(BufferBuilder buffer, MatrixStack matrixStack) {
            long age = getAge();
            // Alpha stays at 1 for the first 75% of the lifetime, then falls linearly to 0. With
            // 1200 ms, fading starts at 900, and at age 1050 alpha is 1 − 150/300 = 0.5. The max()
            // keeps the divisor at least 1.
            float fadeOutStart = configuredDuration * 0.75F;
            float alpha = age <= fadeOutStart ? 1.0F : 1.0F - (age - fadeOutStart) / Math.max(1.0F, configuredDuration - fadeOutStart);

            if (alpha <= 0) return;

            // Alpha is folded into the packed color, but only r, g and b are unpacked. The float
            // alpha is passed to each vertex separately.
            int color = ColorUtil.setAlpha(configuredColor, (int)(alpha * 255));
            float r = ((color >> 16) & 0xFF) / 255.0f;
            float g = ((color >> 8) & 0xFF) / 255.0f;
            float b = (color & 0xFF) / 255.0f;

            Vector3d camera = mc.field_71460_t.func_215316_n().func_216785_c();
            // Interpolates between the last two tick positions and subtracts the camera position,
            // because the event's matrix stack is camera-relative.
            double renderX = prevX + (posX - prevX) * mc.func_184121_ak() - camera.field_72450_a;
            double renderY = prevY + (posY - prevY) * mc.func_184121_ak() - camera.field_72448_b;
            double renderZ = prevZ + (posZ - prevZ) * mc.func_184121_ak() - camera.field_72449_c;

            matrixStack.func_227860_a_();
            matrixStack.func_227861_a_(renderX, renderY, renderZ);
            // Rotates by the orientation quaternion from the render manager so the flat quad faces
            // the camera.
            matrixStack.func_227863_a_(mc.func_175598_ae().func_229098_b_());

            float baseScale = configuredSize;
            // With the default size of 0.2, a heart is 0.16 blocks wide and a Snejunku particle is
            // 0.24.
            if ("<3".equals(particleType)) {
                baseScale *= 0.8F;
            } else if ("Snejunku".equals(particleType)) {
                baseScale *= 1.2F;
            } else if ("Star".equals(particleType)) {
                baseScale *= 1.0F;
            }
            matrixStack.func_227862_a_(baseScale, baseScale, baseScale);

            Matrix4f matrix = matrixStack.func_227866_c_().func_227870_a_();

            // A unit quad centered on the particle. The v coordinate is 1 at the bottom edge so
            // the texture appears upright.
            buffer.func_227888_a_(matrix, -0.5f, -0.5f, 0.f).func_227885_a_(r, g, b, alpha).func_225583_a_(0.f, 1.f).func_181675_d();
            buffer.func_227888_a_(matrix, 0.5f, -0.5f, 0.f).func_227885_a_(r, g, b, alpha).func_225583_a_(1.f, 1.f).func_181675_d();
            buffer.func_227888_a_(matrix, 0.5f, 0.5f, 0.f).func_227885_a_(r, g, b, alpha).func_225583_a_(1.f, 0.f).func_181675_d();
            buffer.func_227888_a_(matrix, -0.5f, 0.5f, 0.f).func_227885_a_(r, g, b, alpha).func_225583_a_(0.f, 0.f).func_181675_d();

            matrixStack.func_227865_b_();
        }
    }
}
