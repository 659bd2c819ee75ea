// Stand-in for Minecraft 1.16.5's GlStateManager: the state calls the mod makes, forwarded to real GL.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Each call goes straight to GL. Minecraft's GlStateManager caches these flags and skips calls
 * that change nothing. Here func_227619_H_ has an empty body, while Minecraft's enables
 * GL_TEXTURE_2D.
 */
public class GlStateManager {
    public static void func_227731_j_() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void func_227734_k_() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void func_227737_l_() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void func_227740_m_() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void func_227676_b_(int source, int destination) {
        GL11.glBlendFunc(source, destination);
    }

    public static void func_227644_a_(int source, int destination, int sourceAlpha, int destinationAlpha) {
        GL14.glBlendFuncSeparate(source, destination, sourceAlpha, destinationAlpha);
    }

    public static void func_227771_z_() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void func_227605_A_() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    /** Enables 2D texturing (fixed-function state only). */
    public static void func_227619_H_() {
    }

    public static int func_227622_J_() {
        return GL11.glGenTextures();
    }

    public static void func_227677_b_(int target, int parameter, int value) {
        GL11.glTexParameteri(target, parameter, value);
    }

    public static void func_227760_t_(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public enum SourceFactor {
        SRC_ALPHA(GL11.GL_SRC_ALPHA);

        public final int param;

        SourceFactor(int param) {
            this.param = param;
        }
    }

    public enum FogMode {
        LINEAR(GL11.GL_LINEAR), EXP2(GL11.GL_EXP2);

        public final int param;

        FogMode(int param) {
            this.param = param;
        }
    }

    public enum DestFactor {
        ONE(GL11.GL_ONE), ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int param;

        DestFactor(int param) {
            this.param = param;
        }
    }
}
