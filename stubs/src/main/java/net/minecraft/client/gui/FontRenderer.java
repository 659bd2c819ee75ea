// Stand-in for Minecraft 1.16.5's FontRenderer: 6 px per visible character, 9 px lines; records every string drawn in the frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.fonts.FontResourceManager;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.text.ITextProperties;
import net.minecraft.util.text.TextFormatting;

public class FontRenderer {
    /**
     * Every visible code point is 6 px wide here, in measuring and in trimming alike; Minecraft
     * measures each glyph of the font.
     */
    private static final int CHAR_WIDTH = 6;
    private static final ResourceLocation DEFAULT_FONT = new ResourceLocation("minecraft", "default");
    private static final List<Drawn> DRAWN = new ArrayList<>();

    public final int field_78288_b = 9;
    private final FontResourceManager fonts;

    public FontRenderer() {
        this(null);
    }

    public FontRenderer(FontResourceManager fonts) {
        this.fonts = fonts;
    }

    /** Strings drawn since the frame started, in drawing order. */
    public static List<Drawn> standInDrawn() {
        return new ArrayList<>(DRAWN);
    }

    public static void standInClearFrame() {
        DRAWN.clear();
    }

    /** The font the default font is currently renamed to. */
    public ResourceLocation standInActiveFont() {
        return fonts == null ? DEFAULT_FONT : fonts.standInResolve(DEFAULT_FONT);
    }

    public int func_238405_a_(MatrixStack matrixStack, String text, float x, float y, int color) {
        // Only records the text and its position; the matrix and color are ignored, whereas
        // Minecraft renders the text.
        return draw(text, x, y);
    }

    public int func_243246_a_(MatrixStack matrixStack, ITextProperties text, float x, float y, int color) {
        return draw(text.getString(), x, y);
    }

    public int func_238407_a_(MatrixStack matrixStack, IReorderingProcessor text, float x, float y, int color) {
        return draw(plain(text), x, y);
    }

    /** Text placed in the world (name tags); recorded like the rest. */
    public int func_228079_a_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            IRenderTypeBuffer buffer, boolean transparent, int backgroundColor, int packedLight) {
        // Shadow, transparency, background color and light are ignored here as well.
        return draw(text, x, y);
    }

    public int func_78256_a(String text) {
        if (text == null) return 0;
        String shown = visible(text);
        return shown.codePointCount(0, shown.length()) * CHAR_WIDTH;
    }

    public int func_238414_a_(ITextProperties text) {
        return func_78256_a(text.getString());
    }

    /** The longest start (or, reversed, end) of the text that fits the width. */
    public String func_238413_a_(String text, int width, boolean reverse) {
        int fit = 0;
        int used = 0;
        while (fit < text.length()) {
            int index = reverse ? text.length() - 1 - fit : fit;
            boolean code = text.charAt(index) == '\u00a7' || index > 0 && text.charAt(index - 1) == '\u00a7';
            if (!code && used + CHAR_WIDTH > width) break;
            if (!code) used += CHAR_WIDTH;
            fit++;
        }
        return reverse ? text.substring(text.length() - fit) : text.substring(0, fit);
    }

    public String func_238412_a_(String text, int width) {
        return func_238413_a_(text, width, false);
    }

    private int draw(String text, float x, float y) {
        String shown = visible(text);
        DRAWN.add(new Drawn(shown, x, y));
        return (int) x + func_78256_a(shown);
    }

    private static String visible(String text) {
        return TextFormatting.func_110646_a(text);
    }

    private static String plain(IReorderingProcessor text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /** One drawn string: its text without formatting codes and where it was drawn. */
    public static final class Drawn {
        public final String text;
        public final float x;
        public final float y;

        Drawn(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "\"" + text + "\" at " + Math.round(x) + "," + Math.round(y);
        }
    }
}
