/*
 * Draws a field of falling textured quads around the player while the module is enabled. Each
 * rendered frame first drops expired or landed particles, then tops the shared list back up toward
 * the configured maximum, then draws everything in one buffered pass. Client ticks, only in their
 * END phase, advance positions and fade. Both handlers return early when player or world is null
 * or the in-game menu screen is open, which freezes the effect.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.ColorUtil;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

public class StarSpawner extends Module {
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Registered as a setting but not read anywhere in this class.
     */
    private final ModeSetting fallModeSetting = new ModeSetting("Tup", "Def", new String[] { "Def"});
    private final ModeSetting particleType = new ModeSetting("Vud", "<3", new String[] { "<3", "Snejunku", "Snejunku2" });
    /**
     * Shared between the render handler (removal, spawning, drawing) and the tick handler
     * (movement).
     */
    private final List<ParticleBase> particles = new ArrayList<>();
    private final Random random = new Random();
    private int configuredMaxParticles = 750;
    private int configuredSpawnCount = 5;
    private long configuredLifetime = 5000L;
    private float configuredSize = 0.8F;
    private float configuredSpeed = 1.0F;
    private int configuredColor = 0x8187FF;

    public void holyhelperSetParticleType(String value) {
        particleType.setMode(value);
    }

    /**
     * Arguments are percentages of the defaults. For example amount=200 gives a 1500 cap and 10
     * spawns per frame, while amount=0 clamps to 50 and 1. A lifetime of 5 would be 250 ms and is
     * raised to 500.
     */
    public void holyhelperConfigure(int amount, int size, int speed, int lifetime, int color) {
        configuredMaxParticles = Math.max(50, (750 * amount) / 100);
        configuredSpawnCount = Math.max(1, (5 * amount) / 100);
        configuredLifetime = Math.max(500L, (5000L * lifetime) / 100L);
        configuredSize = Math.max(0.1F, (0.8F * size) / 100.0F);
        // Speed is a plain factor, not scaled from a default: 150 becomes 1.5.
        configuredSpeed = Math.max(0.1F, speed / 100.0F);
        // Any top byte is dropped here because render supplies its own alpha byte.
        configuredColor = color & 0xFFFFFF;
    }

    public StarSpawner() {
        super("Snow", Category.Visual, 0);
        this.addSetting(particleType);
        this.addSetting(fallModeSetting);
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r instanceof IngameMenuScreen) return;

        // Pruning runs before spawning so slots freed this frame are refilled in the same frame.
        particles.removeIf(p -> p.getAge() >= configuredLifetime || p.isOnGround());
        if (particles.size() < configuredMaxParticles) {
            spawnParticles();
        }

        renderParticles(event.getMatrixStack());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Both phases fire each tick; filtering to END moves every particle once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r instanceof IngameMenuScreen) return;

        for (ParticleBase particle : particles) {
            particle.tick();
        }
    }

    private void spawnParticles() {
        PlayerEntity player = mc.field_71439_g;
        // The loop stops at whichever limit comes first: the per-frame spawn count or the list
        // cap.
        for (int i = 0; i < configuredSpawnCount && particles.size() < configuredMaxParticles; i++) {
            double x = player.func_226277_ct_() + randomDouble(-48, 48);
            // Vertical spread is lopsided, 20 below to 48 above the player, so most particles
            // start higher up.
            double y = player.func_226278_cu_() + randomDouble(-20, 48);
            double z = player.func_226281_cx_() + randomDouble(-48, 48);
            double motionX = randomDouble(-0.4, 0.4) * configuredSpeed;
            double motionY = randomDouble(-0.1, 0.1) * configuredSpeed;
            double motionZ = randomDouble(-0.4, 0.4) * configuredSpeed;
            particles.add(new ParticleBase(x, y, z, motionX, motionY, motionZ));
        }
    }

    private double randomDouble(double min, double max) {
        return min + (max - min) * random.nextDouble();
    }

    private void renderParticles(MatrixStack matrixStack) {
        matrixStack.func_227860_a_();

        RenderSystem.enableBlend();
        // A destination factor of ONE makes overlapping quads add their colour rather than cover
        // each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        // Depth writes are off so translucent quads don't hide ones drawn later behind them. Depth
        // writes, cull and blend are restored after the draw.
        RenderSystem.depthMask(false);

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder bufferBuilder = tessellator.func_178180_c();

        bufferBuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);

        // Particles that landed during ticks since the last prune are skipped here and removed on
        // the next frame.
        for (ParticleBase particle : particles) {
            if (!particle.isOnGround()) {
                particle.render(bufferBuilder, matrixStack);
            }
        }

        tessellator.func_78381_a();

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        matrixStack.func_227865_b_();
    }

    private class ParticleBase {
        private double posX, posY, posZ;
        /**
         * Position from the previous tick, used for smoothing between ticks.
         */
        private double prevX, prevY, prevZ;
        private double motionX, motionY, motionZ;
        /**
         * Wall-clock milliseconds, so lifetime and fade don't depend on tick rate.
         */
        private final long spawnTime;
        private float alpha = 1.0f;
        private boolean onGround = false;

        public ParticleBase(double x, double y, double z, double motionX, double motionY, double motionZ) {
            this.posX = x;
            this.posY = y;
            this.posZ = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            this.motionX = motionX;
            this.motionY = motionY;
            this.motionZ = motionZ;
            this.spawnTime = System.currentTimeMillis();
        }

        public long getAge() {
            return System.currentTimeMillis() - spawnTime;
        }

        public boolean isOnGround() {
            return onGround;
        }

        public void tick() {
            // The collision check runs before moving, so a particle stops where it stood once the
            // block below counts as ground.
            checkGroundCollision();
            if (onGround) return;

            prevX = posX;
            prevY = posY;
            prevZ = posZ;

            posX += motionX;
            posY += motionY;
            posZ += motionZ;

            // Damping by 0.9 per tick shrinks the start velocity to about 35% after 10 ticks. The
            // small downward pull added next then becomes the main motion.
            motionX *= 0.9;
            motionY *= 0.9;
            motionZ *= 0.9;

            motionY -= 0.001;

            long currentAge = getAge();
            // The last tenth of lifetime is the fade window. With 5000 ms the fade starts at 4500,
            // and an age of 4750 gives progress 250/500 = 0.5, so alpha is 0.5.
            long fadeStartTime = (configuredLifetime * 9) / 10;
            if (currentAge > fadeStartTime) {
                // The max(1, …) guards against division by zero if lifetime is under 10.
                float fadeProgress = (float)(currentAge - fadeStartTime) / Math.max(1L, configuredLifetime - fadeStartTime);
                alpha = 1.0f - fadeProgress;
            }
        }

        private void checkGroundCollision() {
            // Samples the block 0.2 below the particle. Any block other than the three excluded
            // ones in the check marks it grounded for good.
            BlockPos particlePos = new BlockPos(posX, posY - 0.2, posZ);
            Block block = mc.field_71441_e.func_180495_p(particlePos).func_177230_c();

            if (block != Blocks.field_150350_a && block != Blocks.field_150355_j && block != Blocks.field_150353_l) {
                onGround = true;
            }
        }

        public void render(BufferBuilder bufferBuilder, MatrixStack matrixStack) {
            if (onGround) return;

            long currentAge = getAge();
            if (currentAge > configuredLifetime) return;

            float partialTicks = mc.func_184121_ak();

            double interpX = interpolate(prevX, posX, partialTicks);
            double interpY = interpolate(prevY, posY, partialTicks);
            double interpZ = interpolate(prevZ, posZ, partialTicks);

            float particleSize = configuredSize;
            // Shrinks linearly to zero across the lifetime, for both size and opacity. At half of
            // a 5000 ms life it is 0.5, so a fully opaque particle gets alpha byte int(255 × 0.5)
            // = 127 and scale 0.8 × 0.5 = 0.4.
            float sizeMultiplier = 1.0f - (float)currentAge / configuredLifetime;
            int color = ColorUtil.setAlpha(configuredColor, (int)(alpha * 255 * sizeMultiplier));

            // The packed ARGB colour is unpacked into 0–1 floats for the vertex colour.
            float red = ((color >> 16) & 0xFF) / 255.0F;
            float green = ((color >> 8) & 0xFF) / 255.0F;
            float blue = (color & 0xFF) / 255.0F;
            float particleAlpha = ((color >> 24) & 0xFF) / 255.0F;

            ResourceLocation texture = getTextureForType();
            // Modes with no matching texture pass nothing on and draw with whatever texture is
            // already current.
            if (texture != null) {
                mc.func_110434_K().func_110577_a(texture);
            }

            matrixStack.func_227860_a_();

            ActiveRenderInfo camera = mc.field_71460_t.func_215316_n();
            Vector3d cameraPos = camera.func_216785_c();
            // Positions are made relative to the camera because the stack given to the render
            // event is camera-relative.
            matrixStack.func_227861_a_(interpX - cameraPos.field_72450_a,
                    interpY - cameraPos.field_72448_b,
                    interpZ - cameraPos.field_72449_c);

            matrixStack.func_227863_a_(mc.func_175598_ae().func_229098_b_());
            matrixStack.func_227862_a_(particleSize * sizeMultiplier, particleSize * sizeMultiplier, particleSize * sizeMultiplier);

            // The matrix is taken after translate, rotate and scale, so the fixed ±0.5 corners
            // below come out at world size and place.
            Matrix4f matrix = matrixStack.func_227866_c_().func_227870_a_();

            // Each vertex chain supplies position, colour, then texture coordinate and ends the
            // vertex. This order must match the vertex format given when the buffer was begun.
            bufferBuilder.func_227888_a_(matrix, -0.5f, -0.5f, 0).func_227885_a_(red, green, blue, particleAlpha).func_225583_a_(0, 1).func_181675_d();
            bufferBuilder.func_227888_a_(matrix, 0.5f, -0.5f, 0).func_227885_a_(red, green, blue, particleAlpha).func_225583_a_(1, 1).func_181675_d();
            bufferBuilder.func_227888_a_(matrix, 0.5f, 0.5f, 0).func_227885_a_(red, green, blue, particleAlpha).func_225583_a_(1, 0).func_181675_d();
            bufferBuilder.func_227888_a_(matrix, -0.5f, 0.5f, 0).func_227885_a_(red, green, blue, particleAlpha).func_225583_a_(0, 0).func_181675_d();

            matrixStack.func_227865_b_();
        }

        private ResourceLocation getTextureForType() {
            String type = particleType.getMode();
            if ("<3".equals(type)) {
                return new ResourceLocation("images/heart.png");
            } else if ("Snejunku".equals(type)) {
                return new ResourceLocation("images/snowflake.png");
            } else if ("Snejunku2".equals(type)) {
                return new ResourceLocation("images/firefly.png");
            }
            return null;
        }
    }

    /**
     * Linear blend by partial tick: prev 10, current 12 and partialTicks 0.25 give 10.5.
     */
    private double interpolate(double prev, double current, float partialTicks) {
        return prev + (current - prev) * partialTicks;
    }

    @Override
    public void onDisable() {
        // Clearing means re-enabling starts with an empty field instead of stale particles.
        particles.clear();
        super.onDisable();
    }
}
