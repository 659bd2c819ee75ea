/*
 * Lays out two columns of integer sliders, one for the main hand and one for the off hand, each
 * with scale and X, Y and Z offsets stored in the shared config. A full-width on/off button sits
 * above them. The button flips the hand-view flag, saves and builds a new instance so its label
 * updates, while each slider calls its setter and saves on every change. The render method
 * recomputes the same column geometry to centre a heading over each column, so the arithmetic in
 * both methods has to stay in step.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class HandSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public HandSettingsScreen(Screen parent) {
        super(new StringTextComponent("Положение рук"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        int gap = 8;
        // Rounding the column down and rebuilding the total width from it keeps both columns plus
        // the gap aligned with the full-width button.
        int columnWidth = (themedContentWidth(400) - gap) / 2;
        int totalWidth = columnWidth * 2 + gap;
        int left = centeredContentLeft(totalWidth);
        int right = left + columnWidth + gap;
        // This is the first slider row; the button sits 28 px above it and the headings 11 px
        // above it.
        int top = Math.max(themedTop() + 62, 54);
        // This runs on every layout pass, including each one that follows the button rebuilding
        // the screen.
        config.expansion().setChoice("hand_view_style", 0, 1);
        func_230480_a_(new HolyButton(left, top - 28, totalWidth, 20,
                new StringTextComponent("Настройка рук: " + (config.handViewEnabled() ? "ВКЛ" : "ВЫКЛ")), button -> {
                    config.setHandViewEnabled(!config.handViewEnabled());
                    ConfigStore.save();
                    field_230706_i_.func_147108_a(new HandSettingsScreen(parent));
                }));

        handControls(left, top, columnWidth, true, config);
        handControls(right, top, columnWidth, false, config);
    }

    /**
     * The main flag picks which hand's getter and setter each slider uses. Rows are 28 px apart:
     * scale 25 to 250 %, then X, Y and Z from -200 to 200.
     */
    private void handControls(int left, int top, int width, boolean main, FilterConfig config) {
        func_230480_a_(slider(left, top, width, 25, 250,
                main ? config.mainHandScale() : config.offHandScale(), value -> "Размер: " + value + "%", value -> {
            if (main) config.setMainHandScale(value); else config.setOffHandScale(value);
            ConfigStore.save();
        }));
        func_230480_a_(slider(left, top + 28, width, -200, 200,
                main ? config.mainHandX() : config.offHandX(), value -> "X: " + value, value -> {
            if (main) config.setMainHandX(value); else config.setOffHandX(value);
            ConfigStore.save();
        }));
        func_230480_a_(slider(left, top + 56, width, -200, 200,
                main ? config.mainHandY() : config.offHandY(), value -> "Y: " + value, value -> {
            if (main) config.setMainHandY(value); else config.setOffHandY(value);
            ConfigStore.save();
        }));
        func_230480_a_(slider(left, top + 84, width, -200, 200,
                main ? config.mainHandZ() : config.offHandZ(), value -> "Z: " + value, value -> {
            if (main) config.setMainHandZ(value); else config.setOffHandZ(value);
            ConfigStore.save();
        }));
    }

    private IntSlider slider(int x, int y, int width, int min, int max, int value,
            IntFunction<String> text, IntConsumer set) {
        // Unlike the helper in the visual settings screen, this one does not save; every setter
        // lambda in handControls calls ConfigStore.save() itself.
        return new IntSlider(x, y, width, 20, min, max, value, text, set);
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrices);
        func_238472_a_(matrices, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        // This geometry must match func_231160_c_ so each heading is centred over its own column.
        int gap = 8;
        int columnWidth = (themedContentWidth(400) - gap) / 2;
        int left = centeredContentLeft(columnWidth * 2 + gap);
        int right = left + columnWidth + gap;
        int top = Math.max(themedTop() + 62, 54);
        func_238471_a_(matrices, field_230712_o_, "Основная рука", left + columnWidth / 2,
                top - 11, 0xFFA9A5B5);
        func_238471_a_(matrices, field_230712_o_, "Вторая рука", right + columnWidth / 2,
                top - 11, 0xFFA9A5B5);
        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }

    @Override
    public boolean func_231177_au__() { return false; }
}
