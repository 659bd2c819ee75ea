// Stand-in for Minecraft 1.16.5's RenderSystem: blend, depth, cull, scissor, fog and colour go to real GL; fixed-function matrix, lighting and alpha calls do nothing.
package com.mojang.blaze3d.systems;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.util.math.vector.Matrix4f;

public class RenderSystem {
    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }

    public static void blendFunc(int source, int destination) {
        GL11.glBlendFunc(source, destination);
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor destination) {
        blendFunc(source.param, destination.param);
    }

    public static void blendFuncSeparate(int source, int destination, int sourceAlpha, int destinationAlpha) {
        GL14.glBlendFuncSeparate(source, destination, sourceAlpha, destinationAlpha);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void depthMask(boolean flag) {
        GL11.glDepthMask(flag);
    }

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    /** Window-pixel rectangle, bottom-left origin. */
    public static void enableScissor(int x, int y, int width, int height) {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x, y, width, height);
    }

    public static void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    public static void color4f(float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
    }

    /**
     * Empty here, while Minecraft's enableTexture turns on GL_TEXTURE_2D, so texturing keeps
     * whatever state GL already has.
     */
    public static void enableTexture() {
    }

    /**
     * Empty here; Minecraft's disables GL_TEXTURE_2D.
     */
    public static void disableTexture() {
    }

    public static void enableAlphaTest() {
    }

    public static void disableAlphaTest() {
    }

    public static void disableLighting() {
    }

    /**
     * The mode is ignored; Minecraft passes it to glShadeModel.
     */
    public static void shadeModel(int mode) {
    }

    /**
     * The width is ignored; Minecraft passes it to glLineWidth, so lines keep GL's current width.
     */
    public static void lineWidth(float width) {
    }

    public static void fogStart(float start) {
        GL11.glFogf(GL11.GL_FOG_START, start);
    }

    public static void fogEnd(float end) {
        GL11.glFogf(GL11.GL_FOG_END, end);
    }

    public static void fogDensity(float density) {
        GL11.glFogf(GL11.GL_FOG_DENSITY, density);
    }

    public static void fogMode(GlStateManager.FogMode mode) {
        GL11.glFogi(GL11.GL_FOG_MODE, mode.param);
    }

    public static void pushMatrix() {
    }

    public static void popMatrix() {
    }

    public static void translatef(float x, float y, float z) {
    }

    public static void translated(double x, double y, double z) {
    }

    public static void scalef(float x, float y, float z) {
    }

    public static void multMatrix(Matrix4f matrix) {
    }
}
