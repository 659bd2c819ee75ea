// Stand-in for Minecraft 1.16.5's Style: colour and bold/italic/underline/strikethrough/obfuscated flags of a text run.
package net.minecraft.util.text;

public final class Style {
    public static final Style field_240709_b_ = new Style(null, 0, 0);
    private static final TextFormatting[] FLAGS = {TextFormatting.BOLD, TextFormatting.ITALIC,
            TextFormatting.UNDERLINE, TextFormatting.STRIKETHROUGH, TextFormatting.OBFUSCATED};

    private final Color color;
    /** Bit i stands for FLAGS[i]: "set" marks flags given explicitly, "on" their value. */
    private final int set;
    private final int on;

    private Style(Color color, int set, int on) {
        this.color = color;
        this.set = set;
        this.on = on & set;
    }

    public Color func_240711_a_() {
        return color;
    }

    public boolean func_150223_b() {
        return (on & bit(TextFormatting.BOLD)) != 0;
    }

    public Style func_240718_a_(Color color) {
        return new Style(color, set, on);
    }

    public Style func_240713_a_(Boolean bold) {
        return with(TextFormatting.BOLD, bold);
    }

    /** Applies a colour (which also clears the flags), a flag, or RESET. */
    public Style func_240712_a_(TextFormatting formatting) {
        if (formatting == TextFormatting.RESET) return field_240709_b_;
        if (formatting.func_96302_c()) return new Style(Color.func_240744_a_(formatting), 0, 0);
        return with(formatting, true);
    }

    /** This style with unset parts taken from the parent. */
    public Style func_240717_a_(Style parent) {
        if (this == field_240709_b_) return parent;
        return new Style(color != null ? color : parent.color, set | parent.set, (on & set) | (parent.on & ~set));
    }

    private Style with(TextFormatting formatting, Boolean value) {
        int bit = bit(formatting);
        if (value == null) return new Style(color, set & ~bit, on);
        return new Style(color, set | bit, value ? on | bit : on & ~bit);
    }

    private static int bit(TextFormatting formatting) {
        for (int i = 0; i < FLAGS.length; i++) if (FLAGS[i] == formatting) return 1 << i;
        return 0;
    }
}
