/*
 * Edits a two-stop health colour gradient. Two sliders set the low and high thresholds, and under
 * each stands a column of red, green and blue sliders for that stop's colour. Every slider writes
 * to the shared config and saves immediately. The render method recomputes the fixed layout to
 * label each column and fill a small swatch from the stored colours, read again each frame so the
 * swatch follows the sliders.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class HealthColorSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public HealthColorSettingsScreen(Screen parent) {
        super(new StringTextComponent("HP-цвет"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Columns are a fixed 170 px on either side of centre with a 10 px gap, not the themed
        // layout; top is 68 px above the vertical middle but no higher than 42.
        int left = field_230708_k_ / 2 - 175;
        int right = field_230708_k_ / 2 + 5;
        int top = Math.max(42, field_230709_l_ / 2 - 68);
        // Low runs from 1 to 79 and high from 2 to 80; each slider writes only its own value.
        func_230480_a_(new IntSlider(left, top, 170, 20, 1, 79, config.healthGradientLow(),
                value -> "Низкий HP: " + value, value -> { config.setHealthGradientLow(value); ConfigStore.save(); }));
        func_230480_a_(new IntSlider(right, top, 170, 20, 2, 80, config.healthGradientHigh(),
                value -> "Высокий HP: " + value, value -> { config.setHealthGradientHigh(value); ConfigStore.save(); }));
        colorControls(left, top + 34, true, config);
        colorControls(right, top + 34, false, config);
    }

    private void colorControls(int x, int y, boolean low, FilterConfig config) {
        int color = low ? config.healthGradientLowColor() : config.healthGradientHighColor();
        // Each channel reads the stored colour through getColor and keeps the other two bytes with
        // a mask; a low colour of 0x102030 with green set to 0xFF gives 0x10FF30.
        func_230480_a_(colorSlider(x, y, "R", (color >> 16) & 255,
                value -> setColor(config, low, getColor(config, low) & 0x00FFFF | (value << 16))));
        func_230480_a_(colorSlider(x, y + 24, "G", (color >> 8) & 255,
                value -> setColor(config, low, getColor(config, low) & 0xFF00FF | (value << 8))));
        func_230480_a_(colorSlider(x, y + 48, "B", color & 255,
                value -> setColor(config, low, getColor(config, low) & 0xFFFF00 | value)));
    }

    private IntSlider colorSlider(int x, int y, String name, int value, IntConsumer set) {
        return new IntSlider(x, y, 170, 20, 0, 255, value, v -> name + ": " + v,
                v -> { set.accept(v); ConfigStore.save(); });
    }

    /**
     * getColor and setColor choose the low or high stop, so one colorControls method serves both
     * columns.
     */
    private int getColor(FilterConfig config, boolean low) {
        return low ? config.healthGradientLowColor() : config.healthGradientHighColor();
    }

    private void setColor(FilterConfig config, boolean low, int color) {
        if (low) config.setHealthGradientLowColor(color);
        else config.setHealthGradientHighColor(color);
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrices);
        func_238472_a_(matrices, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 10, 0xFFFFFF);
        int left = field_230708_k_ / 2 - 175;
        int right = field_230708_k_ / 2 + 5;
        // This matches the layout, with labels at top+24 sitting between the threshold sliders and
        // the channel sliders at top+34.
        int top = Math.max(42, field_230709_l_ / 2 - 68);
        field_230712_o_.func_238405_a_(matrices, "Цвет низкого HP", left, top + 24, 0xB8B8B8);
        field_230712_o_.func_238405_a_(matrices, "Цвет высокого HP", right, top + 24, 0xB8B8B8);
        // The stored 24-bit colour is ORed with 0xFF000000 before it is passed, over x offsets 145
        // to 169 of the column.
        AbstractGui.func_238467_a_(matrices, left + 145, top + 26, left + 169, top + 31,
                0xFF000000 | ConfigStore.get().healthGradientLowColor());
        AbstractGui.func_238467_a_(matrices, right + 145, top + 26, right + 169, top + 31,
                0xFF000000 | ConfigStore.get().healthGradientHighColor());
        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }

    @Override
    public boolean func_231177_au__() { return false; }
}
