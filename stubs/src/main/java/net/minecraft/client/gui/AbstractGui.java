// Stand-in for Minecraft 1.16.5's AbstractGui: fill and blit draw nothing; the string helpers go to the recording font.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

public abstract class AbstractGui {
    /**
     * Draws nothing here, nor does the blit below; Minecraft fills the rectangle with the color.
     */
    public static void func_238467_a_(MatrixStack matrixStack, int minX, int minY, int maxX, int maxY, int color) {
    }

    public static void func_238466_a_(MatrixStack matrixStack, int x, int y, int width, int height, float uOffset,
            float vOffset, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public static void func_238471_a_(MatrixStack matrixStack, FontRenderer font, String text, int x, int y, int color) {
        font.func_238405_a_(matrixStack, text, x - font.func_78256_a(text) / 2, y, color);
    }

    public static void func_238472_a_(MatrixStack matrixStack, FontRenderer font, ITextComponent text, int x, int y, int color) {
        font.func_243246_a_(matrixStack, text, x - font.func_238414_a_(text) / 2, y, color);
    }
}
