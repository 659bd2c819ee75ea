/*
 * Builds a settings page for the minimap from the shared FilterConfig: two columns of on/off
 * buttons, range sliders, and red, green and blue sliders for three color entries. Each toggle
 * flips its config value, saves, and replaces the screen with a fresh instance, so button labels
 * are rebuilt from the new values; slider changes save at once without rebuilding. The parent is
 * carried into each new instance, so closing returns to where the page was first opened.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class MinimapSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    private int contentWidth;
    private int columnWidth;

    public MinimapSettingsScreen(Screen parent) {
        super(new StringTextComponent("Миникарта"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Rounds the width down to two equal columns plus an 8 px gap, e.g. 441 gives 216 px
        // columns and a 440 px total, so the full-width opacity slider ends at the right column's
        // edge.
        contentWidth = themedContentWidth(440);
        columnWidth = (contentWidth - 8) / 2;
        contentWidth = columnWidth * 2 + 8;
        int left = centeredContentLeft(contentWidth);
        int right = left + columnWidth + 8;
        // Rows are 28 px apart, and the first row sits at least 28 px from the top.
        int y = Math.max(themedTop() + 38, 28);
        func_230480_a_(toggle(left, y, columnWidth, "Миникарта", config.minimapEnabled(), () -> {
            config.setMinimapEnabled(!config.minimapEnabled());
            reopen();
        }));
        func_230480_a_(toggle(right, y, columnWidth, "Сущности", config.minimapShowEntities(), () -> {
            config.setMinimapShowEntities(!config.minimapShowEntities());
            reopen();
        }));

        func_230480_a_(toggle(left, y + 28, columnWidth, "Вращать по игроку", config.minimapRotate(), () -> {
            config.setMinimapRotate(!config.minimapRotate());
            reopen();
        }));
        func_230480_a_(toggle(right, y + 28, columnWidth, "Координаты",
                config.minimapShowCoordinates(), () -> {
                    config.setMinimapShowCoordinates(!config.minimapShowCoordinates());
                    reopen();
                }));

        func_230480_a_(slider(left, y + 56, columnWidth, 80, 220,
                config.minimapSize(),
                value -> "Размер: " + value + " px", config::setMinimapSize));
        func_230480_a_(slider(right, y + 56, columnWidth, 12, 64,
                config.minimapRange(),
                value -> "Радиус: " + value + " блоков", config::setMinimapRange));

        func_230480_a_(slider(left, y + 84, contentWidth, 80, 255,
                config.minimapOpacity(),
                value -> "Прозрачность карты: " + value, config::setMinimapOpacity));

        colorRow(left, y + 114, "Мирные", config::minimapPassiveColor, config::setMinimapPassiveColor);
        colorRow(left, y + 142, "Злые", config::minimapHostileColor, config::setMinimapHostileColor);
        colorRow(left, y + 170, "Игроки", config::minimapPlayerColor, config::setMinimapPlayerColor);
    }

    /**
     * Splits the content width into three columns 8 px apart, one per channel and each at least 28
     * px wide; the starting values are the 8-bit fields at bits 16, 8 and 0 of the stored color.
     */
    private void colorRow(int x, int y, String label, IntSupplier get, IntConsumer set) {
        int color = get.getAsInt();
        int colGap = 8;
        int colWidth = Math.max(28, (contentWidth - colGap * 2) / 3);
        int step = colWidth + colGap;
        func_230480_a_(channel(x, y, colWidth, label + " R", (color >> 16) & 255, 16, get, set));
        func_230480_a_(channel(x + step, y, colWidth, label + " G", (color >> 8) & 255, 8, get, set));
        func_230480_a_(channel(x + step * 2, y, colWidth, label + " B", color & 255, 0, get, set));
    }

    /**
     * On change it reads the stored color afresh rather than the value captured at construction,
     * since the other two channel sliders may have changed it since; it clears this channel's 8
     * bits and ORs in the new value. Example: shift 8, stored 0xAABBCC and v 0x11 give 0xAA11CC.
     * Bits above 23 are kept.
     */
    private IntSlider channel(int x, int y, int width, String label, int value, int shift, IntSupplier get,
                              IntConsumer set) {
        return slider(x, y, width, 0, 255, value, v -> label + ": " + v,
                v -> set.accept(get.getAsInt() & ~(255 << shift) | (v << shift)));
    }

    /**
     * Wraps the setter so every slider change is saved right away.
     */
    private IntSlider slider(int x, int y, int width, int min, int max, int value,
            IntFunction<String> label, IntConsumer set) {
        return new IntSlider(x, y, width, 20, min, max, value, label, v -> {
            set.accept(v);
            ConfigStore.save();
        });
    }

    /**
     * The label is fixed when the button is made, so it reflects a change only after reopen()
     * rebuilds the screen.
     */
    private HolyButton toggle(int x, int y, int width, String label, boolean value, Runnable action) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")),
                button -> action.run());
    }

    /**
     * Saves, then swaps in a new instance with the same parent so init runs again against the
     * updated config.
     */
    private void reopen() {
        ConfigStore.save();
        field_230706_i_.func_147108_a(new MinimapSettingsScreen(parent));
    }

    /**
     * Background first, then title and hint, then the widgets drawn by super on top.
     */
    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2,
                themedTop() + 13, 0xFFF4F1FF);
        this.func_238471_a_(stack, this.field_230712_o_,
                "TAB — головы игроков. Инвиз и присевшие игроки всегда скрыты.",
                this.field_230708_k_ / 2, themedBottom() - 14, 0xFFA9A5B5);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    /**
     * Goes back to the original parent, not to an instance this one replaced.
     */
    @Override
    public void func_231175_as__() {
        field_230706_i_.func_147108_a(parent);
    }
}
