/*
 * Copies the game's main framebuffer into a private backdrop framebuffer, then draws shader quads
 * that sample that copy under UI surfaces. Each surface gets its own rectangle, corner radius and
 * edge colour, while tint, distortion and glass colour come from the config. Screen-space UI calls
 * beginFrame and then drawSurface. A world-space pass, switched on by setWorldSpacePass, sends
 * drawSurface to drawWorldSurface and copies the backdrop only once per pass. The world fragment
 * pass runs prepareWorldFragmentBackdrop, beginWorldFragmentPass, configureWorldFragment for each
 * surface, then endWorldFragmentPass. All state is static: prepared gates drawing, and the first
 * runtime or linkage error clears available for good.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import me.onimula.helpers.util.render.Shader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.math.vector.Matrix4f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

import ru.brivenix.config.ConfigStore;

/**
 * Optical transmission material.
 *
 * The renderer copies the backdrop behind UI surfaces, then redraws that backdrop under the
 * surfaces through a glass shader with tint and controlled distortion.
 */
public final class LiquidGlassRenderer {
    private static final Logger LOGGER = LogManager.getLogger("HolyHelper");
    /**
     * Extra GUI pixels added on every side of the screen-space draw quad; a surface from x=10 to
     * x=50 is drawn from 7 with width 46.
     */
    private static final int EFFECT_MARGIN = 3;

    /**
     * The four shaders are created together in ensurePipeline, so a null copyShader means none of
     * them exist yet.
     */
    private static Shader copyShader;
    private static Shader glassShader;
    private static Shader worldGlassShader;
    private static Shader worldFragmentGlassShader;
    /**
     * Kept at the window's pixel size by setup, so blits and the screen-space rect uniforms line
     * up with the main framebuffer one to one.
     */
    private static Framebuffer backdrop;

    /**
     * True only after a backdrop copy succeeded for the current frame or world pass; drawSurface
     * and drawWorldSurface return false without it.
     */
    private static boolean prepared;
    /**
     * Only disable clears this and nothing in this class sets it back, so one failure turns off
     * every glass path.
     */
    private static boolean available = true;
    private static boolean warningLogged;
    /**
     * When set, drawSurface skips its func_147610_a(false) call on the main framebuffer and keeps
     * whatever target the caller selected.
     */
    private static boolean snapshotPass;
    /**
     * Checked only by drawWorldSurface; screen-space drawing ignores it.
     */
    private static boolean uiCapturePass;
    /**
     * Changes beginFrame into a once-per-pass copy and sends drawSurface to drawWorldSurface.
     */
    private static boolean worldSpacePass;
    /**
     * Pose applied to each world quad vertex; while it is null, world preparation and world
     * drawing both return early.
     */
    private static Matrix4f worldPose;

    private LiquidGlassRenderer() {
    }

    static void setSnapshotPass(boolean enabled) {
        snapshotPass = enabled;
    }

    /** While enabled, world-space glass surfaces are not drawn. */
    static void setUiCapturePass(boolean enabled) {
        uiCapturePass = enabled;
    }

    static void setWorldSpacePass(boolean enabled) {
        // Only a false-to-true change resets prepared, so repeated enable calls inside one pass do
        // not force another backdrop copy.
        boolean enteringPass = enabled && !worldSpacePass;
        worldSpacePass = enabled;
        if (enteringPass) {
            prepared = false;
        }
        if (!enabled) {
            worldPose = null;
            prepared = false;
        }
    }

    /** Enables world-space rendering with the world matrix used for the surface quads. */
    static void setWorldSpacePass(boolean enabled, Matrix4f pose) {
        // The pose is replaced on every call, but prepared is reset only on entry, so a new pose
        // within a pass reuses the existing copy.
        boolean enteringPass = enabled && !worldSpacePass;
        worldSpacePass = enabled;
        if (enteringPass) {
            prepared = false;
        }
        worldPose = enabled ? pose : null;
        if (!enabled) {
            prepared = false;
        }
    }

    /** Copies the world/UI backdrop once for the current interface frame. */
    public static void beginFrame() {
        beginFrame(false);
    }

    /**
     * Copies the backdrop. Ordinary UI preparation requires liquid glass to be enabled in the theme,
     * while a preview can force the optical backend regardless of that setting.
     */
    public static void beginFrame(boolean preview) {
        // In a world pass the copy is made at most once; later calls return early until the pass
        // is left or entered again.
        if (worldSpacePass) {
            if (prepared) {
                return;
            }
            // The preview flag has no effect here; the theme setting and a pose are both required.
            if (!available || !MenuTheme.liquidGlass() || worldPose == null) {
                return;
            }
            Minecraft mc = Minecraft.func_71410_x();
            try {
                ensurePipeline(mc);
                setup(backdrop, mc);
                // A direct framebuffer blit is used here instead of the copy shader used by the UI
                // path.
                copyWorldBackdrop(mc);
                prepared = true;
            } catch (RuntimeException | LinkageError e) {
                disable(e);
            }
            return;
        }
        // Reset on every UI call, so an early return or a failure leaves drawSurface refusing to
        // draw instead of sampling an old frame.
        prepared = false;
        // Preview skips only the theme check; after disable has run, even a preview does nothing.
        if (!available || (!preview && !MenuTheme.liquidGlass())) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            ensurePipeline(mc);
            setup(backdrop, mc);
            // The backdrop is selected before the copy shader draws, and the main framebuffer is
            // selected again afterwards so that later UI drawing is not sent into the backdrop.
            backdrop.func_147610_a(true);
            copyShader.load();
            copyShader.setUniformi("sampler1", 0);
            // Copy the live backdrop.
            mc.func_147110_a().func_147612_c();
            Shader.draw();
            copyShader.unload();
            mc.func_147110_a().func_147606_d();
            mc.func_147110_a().func_147610_a(true);
            prepared = true;
        } catch (RuntimeException | LinkageError e) {
            disable(e);
        }
    }

    /**
     * Returns true only when the glass was drawn; false means the surface was skipped or drawing
     * failed, and either way nothing was drawn.
     */
    public static boolean drawSurface(int left, int top, int right, int bottom, int radius, boolean active, int edgeColor) {
        if (worldSpacePass) {
            return drawWorldSurface(left, top, right, bottom, radius, active, edgeColor);
        }
        // Empty or inverted rectangles are rejected; right == left returns false before any GL
        // work.
        if (!prepared || !available || right <= left || bottom <= top) return false;
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // GUI units become framebuffer pixels with y measured from the bottom; at scale 2 and
            // height 1080, left 20, top 100, right 220, bottom 150 give rect (40, 780, 400, 100).
            double scale = mc.func_228018_at_().func_198100_s();
            float screenWidth = mc.func_228018_at_().func_198109_k();
            float screenHeight = mc.func_228018_at_().func_198091_l();
            float bufferLeft = (float) (left * scale);
            float bufferTop = (float) (screenHeight - bottom * scale);
            float bufferWidth = (float) ((right - left) * scale);
            float bufferHeight = (float) ((bottom - top) * scale);
            float bufferRadius = (float) (radius * scale);
            // The alpha bits of edgeColor are dropped, and the uniform's alpha is fixed at 1.0
            // below.
            int color = edgeColor & 0xFFFFFF;
            float red = ((color >> 16) & 0xFF) / 255.0F;
            float green = ((color >> 8) & 0xFF) / 255.0F;
            float blue = (color & 0xFF) / 255.0F;

            if (!snapshotPass) {
                mc.func_147110_a().func_147610_a(false);
            }
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            com.mojang.blaze3d.platform.GlStateManager.func_227644_a_(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

            glassShader.load();
            glassShader.setUniformi("sampler1", 0);
            glassShader.setUniformf("resolution", screenWidth, screenHeight);
            glassShader.setUniformf("rect", bufferLeft, bufferTop, bufferWidth, bufferHeight);
            glassShader.setUniformf("cornerRadius", bufferRadius);
            glassShader.setUniformf("edgeColor", red, green, blue, 1.0F);
            glassShader.setUniformf("hover", active ? 1 : 0);
            // Settings are read on every draw, so edits apply to the next surface; each percentage
            // is divided by 100 before it is sent to the shader.
            int tint = ConfigStore.get().expansion().value("glass_tint", 12, 1, 100);
            int refraction = ConfigStore.get().expansion().value("glass_distortion", 70, 0, 100);
            int glassColor = ConfigStore.get().expansion().color("glass_color", 0xD9ECFF);
            int glassColorStrength = ConfigStore.get().expansion().value("glass_color_strength", 18, 1, 100);
            glassShader.setUniformf("tintAmount", tint / 100.0F);
            glassShader.setUniformf("colorAmount", glassColorStrength / 100.0F);
            glassShader.setUniformf("distortionAmount", refraction / 100.0F);
            // The colour is unpacked as 0xRRGGBB; the default 0xD9ECFF gives about (0.851, 0.925,
            // 1.0).
            glassShader.setUniformf("tintColor", ((glassColor >> 16) & 0xFF) / 255.0F,
                    ((glassColor >> 8) & 0xFF) / 255.0F, (glassColor & 0xFF) / 255.0F);
            // Wraps every 120000 ms, so time stays between 0 and 120 seconds and the float keeps
            // its fractional precision.
            glassShader.setUniformf("time", (System.currentTimeMillis() % 120000L) / 1000.0F);
            GL30.glActiveTexture(GL13.GL_TEXTURE0);
            backdrop.func_147612_c();
            // The quad is drawn in GUI units and grown by the margin, while the rect uniform keeps
            // the unenlarged size in buffer pixels.
            Shader.draw(left - EFFECT_MARGIN, top - EFFECT_MARGIN,
                    right - left + EFFECT_MARGIN * 2, bottom - top + EFFECT_MARGIN * 2);
            backdrop.func_147606_d();
            glassShader.unload();
            RenderSystem.disableBlend();
            return true;
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    /**
     * Objects are created once and lazily; a later window resize is handled by setup, not here.
     */
    private static void ensurePipeline(Minecraft mc) {
        if (copyShader == null) {
            copyShader = new Shader("holy_liquid_copy.frag");
            glassShader = new Shader("holy_liquid_glass.frag");
            worldGlassShader = new Shader("holy_liquid_glass_world.frag");
            worldFragmentGlassShader = new Shader("holy_liquid_fragment_world.frag");
        }
        if (backdrop == null) {
            backdrop = new Framebuffer(
                    mc.func_228018_at_().func_198109_k(),
                    mc.func_228018_at_().func_198091_l(), false, Minecraft.field_142025_a);
        }
    }

    /** Copies the main framebuffer into the backdrop with a single blit. */
    private static void copyWorldBackdrop(Minecraft mc) {
        // Source and target are the same size, so GL_NEAREST copies the pixels one to one without
        // filtering.
        Framebuffer main = mc.func_147110_a();
        int width = mc.func_228018_at_().func_198109_k();
        int height = mc.func_228018_at_().func_198091_l();
        // boundFramebufferId selects each wrapper and reads the GL id back, which is why explicit
        // read and draw bindings follow.
        int sourceFramebuffer = boundFramebufferId(main);
        int targetFramebuffer = boundFramebufferId(backdrop);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sourceFramebuffer);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, targetFramebuffer);
        GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // Afterwards the main framebuffer is the read and draw target again, with a viewport that
        // covers the whole window.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sourceFramebuffer);
        GL11.glViewport(0, 0, width, height);
    }

    private static int boundFramebufferId(Framebuffer target) {
        target.func_147610_a(false);
        return GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
    }

    /**
     * Coordinates are in pose space and not scaled by the GUI factor; surfaceSize and cornerRadius
     * are passed in those same units.
     */
    private static boolean drawWorldSurface(int left, int top, int right, int bottom, int radius, boolean active, int edgeColor) {
        if (uiCapturePass || !prepared || !available || worldPose == null || right <= left || bottom <= top) return false;
        Minecraft mc = Minecraft.func_71410_x();
        try {
            float surfaceWidth = right - left;
            float surfaceHeight = bottom - top;
            int color = edgeColor & 0xFFFFFF;
            int glassColor = ConfigStore.get().expansion().color("glass_color", 0xD9ECFF);
            int tint = ConfigStore.get().expansion().value("glass_tint", 12, 1, 100);
            int refraction = ConfigStore.get().expansion().value("glass_distortion", 70, 0, 100);
            int colorStrength = ConfigStore.get().expansion().value("glass_color_strength", 18, 1, 100);

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableTexture();
            // Culling is turned off so the quad is drawn whichever side faces the camera.
            RenderSystem.disableCull();

            worldGlassShader.load();
            worldGlassShader.setUniformi("sampler1", 0);
            worldGlassShader.setUniformf("resolution", mc.func_228018_at_().func_198109_k(), mc.func_228018_at_().func_198091_l());
            worldGlassShader.setUniformf("surfaceSize", surfaceWidth, surfaceHeight);
            worldGlassShader.setUniformf("cornerRadius", radius);
            worldGlassShader.setUniformf("edgeColor", ((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, 1.0F);
            worldGlassShader.setUniformf("hover", active ? 1 : 0);
            worldGlassShader.setUniformf("tintAmount", tint / 100.0F);
            worldGlassShader.setUniformf("colorAmount", colorStrength / 100.0F);
            worldGlassShader.setUniformf("distortionAmount", refraction / 100.0F);
            worldGlassShader.setUniformf("tintColor", ((glassColor >> 16) & 0xFF) / 255.0F, ((glassColor >> 8) & 0xFF) / 255.0F, (glassColor & 0xFF) / 255.0F);
            worldGlassShader.setUniformf("time", (System.currentTimeMillis() % 120000L) / 1000.0F);
            GL30.glActiveTexture(GL13.GL_TEXTURE0);
            backdrop.func_147612_c();

            BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
            // Vertices go top-left, bottom-left, bottom-right, top-right, with uv corners so that
            // (0,0) is (left, top) and (1,1) is (right, bottom).
            buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
            buffer.func_227888_a_(worldPose, left, top, 0.0F).func_225583_a_(0.0F, 0.0F).func_225586_a_(255, 255, 255, 255).func_181675_d();
            buffer.func_227888_a_(worldPose, left, bottom, 0.0F).func_225583_a_(0.0F, 1.0F).func_225586_a_(255, 255, 255, 255).func_181675_d();
            buffer.func_227888_a_(worldPose, right, bottom, 0.0F).func_225583_a_(1.0F, 1.0F).func_225586_a_(255, 255, 255, 255).func_181675_d();
            buffer.func_227888_a_(worldPose, right, top, 0.0F).func_225583_a_(1.0F, 0.0F).func_225586_a_(255, 255, 255, 255).func_181675_d();
            Tessellator.func_178181_a().func_78381_a();

            backdrop.func_147606_d();
            worldGlassShader.unload();
            // The colour is reset to opaque white so later drawing is not tinted by leftover
            // state.
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
            return true;
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    /**
     * Copies the current world into the backdrop framebuffer for the world fragment pass.
     */
    static boolean prepareWorldFragmentBackdrop(float opacity, int diffuseTexture, float maximumDistance) {
        // The same guard as beginWorldFragmentPass, so the two calls agree on whether a pass takes
        // place; it does not touch prepared or worldSpacePass.
        if (!available || !MenuTheme.liquidGlass() || opacity <= 0.0F
                || diffuseTexture <= 0 || maximumDistance <= 0.0001F) {
            return false;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            ensurePipeline(mc);
            setup(backdrop, mc);
            copyWorldBackdrop(mc);
            return true;
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    /**
     * Binds the fragment glass shader with the backdrop on texture unit 0 and the given diffuse
     * texture on texture unit 1.
     */
    static boolean beginWorldFragmentPass(float opacity, int diffuseTexture, float maximumDistance) {
        // Nothing is copied here; the shader samples whatever prepareWorldFragmentBackdrop last
        // blitted into backdrop.
        if (!available || !MenuTheme.liquidGlass() || opacity <= 0.0F
                || diffuseTexture <= 0 || maximumDistance <= 0.0001F) {
            return false;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            ensurePipeline(mc);
            mc.func_147110_a().func_147610_a(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableTexture();
            worldFragmentGlassShader.load();
            worldFragmentGlassShader.setUniformi("sampler1", 0);
            worldFragmentGlassShader.setUniformi("sampler2", 1);
            worldFragmentGlassShader.setUniformf("resolution",
                    mc.func_228018_at_().func_198109_k(), mc.func_228018_at_().func_198091_l());
            int glassColor = ConfigStore.get().expansion().color("glass_color", 0xD9ECFF);
            int tint = ConfigStore.get().expansion().value("glass_tint", 12, 1, 100);
            int refraction = ConfigStore.get().expansion().value("glass_distortion", 70, 0, 100);
            int colorStrength = ConfigStore.get().expansion().value("glass_color_strength", 18, 1, 100);
            worldFragmentGlassShader.setUniformf("tintAmount", tint / 100.0F);
            worldFragmentGlassShader.setUniformf("colorAmount", colorStrength / 100.0F);
            worldFragmentGlassShader.setUniformf("distortionAmount", refraction / 100.0F);
            // Both values are clamped to 0..1, so a maximumDistance of 5.0 becomes a scatter of
            // 1.0.
            worldFragmentGlassShader.setUniformf("opacity", Math.max(0.0F, Math.min(1.0F, opacity)));
            worldFragmentGlassShader.setUniformf("scatter", Math.max(0.0F, Math.min(1.0F, maximumDistance)));
            worldFragmentGlassShader.setUniformf("tintColor",
                    ((glassColor >> 16) & 0xFF) / 255.0F, ((glassColor >> 8) & 0xFF) / 255.0F,
                    (glassColor & 0xFF) / 255.0F);
            // Backdrop goes on unit 0 and diffuseTexture on unit 1, matching sampler1 and
            // sampler2; unit 0 is left active at the end.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            backdrop.func_147612_c();
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            com.mojang.blaze3d.platform.GlStateManager.func_227760_t_(diffuseTexture);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            return true;
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    /**
     * Sets per-surface uniforms on the loaded fragment shader, so it belongs between
     * beginWorldFragmentPass and endWorldFragmentPass.
     */
    static void configureWorldFragment(float normalX, float normalY, int surfaceId) {
        if (worldFragmentGlassShader == null) return;
        // The vector is normalised, so (3, 4) becomes (0.6, 0.8); a vector of near-zero length is
        // passed on unchanged.
        float length = (float) Math.sqrt(normalX * normalX + normalY * normalY);
        if (length > 0.0001F) {
            normalX /= length;
            normalY /= length;
        }
        worldFragmentGlassShader.setUniformf("fragmentVector", normalX, normalY);
        // Golden-ratio steps give each surface a distinct, stable light phase.
        worldFragmentGlassShader.setUniformf("lightPhase", (surfaceId * 0.618034F) % 1.0F);
    }

    /**
     * Unbinds the diffuse texture and the backdrop and unloads the shader; the finally block
     * restores unit 0, the main framebuffer and the colour even if one of those steps throws.
     */
    static void endWorldFragmentPass() {
        if (worldFragmentGlassShader == null) return;
        // Unlike the other entry points, exceptions here are not caught and disable is not called.
        try {
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            com.mojang.blaze3d.platform.GlStateManager.func_227760_t_(0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            if (backdrop != null) backdrop.func_147606_d();
            worldFragmentGlassShader.unload();
        } finally {
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            Minecraft.func_71410_x().func_147110_a().func_147610_a(false);
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void setup(Framebuffer target, Minecraft mc) {
        int width = mc.func_228018_at_().func_198109_k();
        int height = mc.func_228018_at_().func_198091_l();
        // A size change, such as a window going from 1920x1080 to 1280x720, reallocates the
        // target; otherwise func_216493_b is called on the existing buffer.
        if (target.field_147622_a != width || target.field_147620_b != height) {
            target.func_216491_a(width, height, Minecraft.field_142025_a);
        } else {
            target.func_216493_b(Minecraft.field_142025_a);
        }
    }

    /**
     * Clears both flags so every drawing method returns false from now on; the warning and its
     * stack trace are logged only once.
     */
    private static void disable(Throwable error) {
        prepared = false;
        available = false;
        if (!warningLogged) {
            warningLogged = true;
            LOGGER.warn("The optical Liquid Glass shader is unavailable; using the transparent compatibility material", error);
        }
    }
}
