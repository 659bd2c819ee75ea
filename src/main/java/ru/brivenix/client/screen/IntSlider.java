/*
 * Provides an integer slider widget built on AbstractSlider that maps the fraction stored by the
 * base class onto a minimum–maximum range. The caller supplies a function that formats the label
 * and a consumer that receives each new integer value. The slider paints itself with MenuTheme, as
 * a glass surface or as nested rounded rectangles, and adds its own track, fill and knob.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.AbstractSlider;
import net.minecraft.util.text.StringTextComponent;

final class IntSlider extends AbstractSlider {
    private final int minimum;
    private final int maximum;
    private final IntFunction<String> label;
    private final IntConsumer consumer;

    IntSlider(int x, int y, int width, int height, int minimum, int maximum, int value,
              IntFunction<String> label, IntConsumer consumer) {
        // The start value is clamped into range and turned into a 0–1 fraction, e.g. 150 in
        // 50..250 gives 0.5; the Math.max keeps a range with equal ends from dividing by zero.
        super(x, y, width, height, new StringTextComponent(""),
                (clamp(value, minimum, maximum) - minimum) / (double) Math.max(1, maximum - minimum));
        this.minimum = minimum;
        this.maximum = maximum;
        this.label = label;
        this.consumer = consumer;
        // Called once here so the label shows the starting value before any drag.
        func_230979_b_();
    }

    int intValue() {
        // Turns the fraction back into an integer by rounding: 0.5 in 50..250 gives 150, and a
        // zero-width range always gives the minimum.
        return minimum + (int) Math.round(field_230683_b_ * (maximum - minimum));
    }

    @Override
    protected void func_230979_b_() {
        func_238482_a_(new StringTextComponent(label.apply(intValue())));
    }

    @Override
    protected void func_230972_a_() {
        // Passes the rounded value to the caller's consumer, then redraws the label so the text
        // matches.
        consumer.accept(intValue());
        func_230979_b_();
    }

    @Override
    public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTick) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Hover is taken straight from the widget's bounds, with the right and bottom edges
        // excluded.
        boolean hovered = mouseX >= field_230690_l_ && mouseX < field_230690_l_ + field_230688_j_
                && mouseY >= field_230691_m_ && mouseY < field_230691_m_ + field_230689_k_;
        if (MenuTheme.liquidGlass()) {
            // On hover the glass surface widens by 2% of the width, at least 2 pixels per side; a
            // 172-pixel slider grows by 3.
            int growth = hovered ? Math.max(2, Math.round(field_230688_j_ * 0.02F)) : 0;
            MenuTheme.drawGlassSurface(matrix, field_230690_l_ - growth, field_230691_m_ - (hovered ? 1 : 0),
                    field_230690_l_ + field_230688_j_ + growth, field_230691_m_ + field_230689_k_ + (hovered ? 1 : 0),
                    Math.max(8, field_230689_k_ / 2), hovered, hovered ? MenuTheme.accent() : -1193678849);
        } else {
            MenuTheme.roundedRectRadius(matrix, field_230690_l_ - 1, field_230691_m_ - 1, field_230690_l_ + field_230688_j_ + 1, field_230691_m_ + field_230689_k_ + 1, 9, hovered ? MenuTheme.accent() : -12236199);
            MenuTheme.roundedRectRadius(matrix, field_230690_l_ + 1, field_230691_m_ + 1, field_230690_l_ + field_230688_j_ - 1, field_230691_m_ + field_230689_k_ - 1, 7, hovered ? -231392693 : -232116676);
        }
        int trackLeft = field_230690_l_ + 11, trackRight = field_230690_l_ + field_230688_j_ - 11;
        // The track is inset 11 pixels on each side and lies 5 pixels above the bottom; fill is
        // the x where the filled part ends and the knob is centred.
        int y = field_230691_m_ + field_230689_k_ - 5, fill = trackLeft + (int) Math.round((trackRight - trackLeft) * field_230683_b_);
        MenuTheme.roundedRectRadius(matrix, trackLeft, y - 1, trackRight, y + 2, 2, -11841696);
        MenuTheme.roundedRectRadius(matrix, trackLeft, y - 1, fill, y + 2, 2, MenuTheme.accent());
        // The knob is 7 pixels wide and 8 tall, placed around the fill position.
        MenuTheme.roundedRectRadius(matrix, fill - 3, y - 3, fill + 4, y + 5, 3, -724481);
        // The label is cut to fit within the width minus 12 and centred horizontally, 4 pixels
        // below the top.
        String text = MenuTheme.fit(minecraft.field_71466_p, func_230458_i_().getString(), field_230688_j_ - 12);
        minecraft.field_71466_p.func_238405_a_(matrix, text, field_230690_l_ + (field_230688_j_ - minecraft.field_71466_p.func_78256_a(text)) / 2.0F, field_230691_m_ + 4, -724481);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
