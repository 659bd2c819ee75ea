// Stand-in for Minecraft 1.16.5's Color: an RGB text colour.
package net.minecraft.util.text;

public final class Color {
    private final int color;

    private Color(int color) {
        this.color = color & 0xFFFFFF;
    }

    public static Color func_240743_a_(int color) {
        return new Color(color);
    }

    /**
     * A formatting that is not a colour throws NullPointerException here; Minecraft returns null.
     */
    public static Color func_240744_a_(TextFormatting formatting) {
        return func_240743_a_(formatting.func_211163_e());
    }

    public int func_240742_a_() {
        return color;
    }
}
