/*
 * Builds a HUD appearance screen that edits options shared by all extra HUD widgets: a panel
 * background toggle, a panel transparency slider, and RGB sliders for the accent and text colours.
 * Each slider change is written into the shared FilterConfig and saved at once, so Escape only has
 * to return to the parent. The toggle rebuilds the screen so its label updates. A final button
 * opens the layout editor with this screen as its parent.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class HudThemeSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    private int contentWidth;

    public HudThemeSettingsScreen(Screen parent) {
        super(new StringTextComponent("Оформление HUD"));
        this.parent = parent;
    }

    @Override protected void func_231160_c_() {
        FilterConfig c = ConfigStore.get();
        contentWidth = themedContentWidth(352);
        // Same column rounding as the main HUD screen: 352 gives two 172-pixel halves plus an
        // 8-pixel gap.
        int half = (contentWidth - 8) / 2; contentWidth = half * 2 + 8;
        int left = centeredContentLeft(contentWidth), right = left + half + 8;
        // The rows start 42 pixels below the themed top, leaving room for the title and subtitle
        // drawn in render, and never above y = 38.
        int y = Math.max(themedTop() + 42, 38);
        func_230480_a_(new HolyButton(left, y, half, 20, new StringTextComponent("Фон виджетов: " + (c.hudPanelsEnabled() ? "ВКЛ" : "ВЫКЛ")),
                b -> { c.setHudPanelsEnabled(!c.hudPanelsEnabled()); saveAndReopen(); }));
        // Panel alpha ranges from 0 to 240.
        func_230480_a_(new IntSlider(right, y, half, 20, 0, 240, c.hudPanelAlpha(), v -> "Прозрачность: " + v,
                v -> { c.setHudPanelAlpha(v); ConfigStore.save(); }));
        colorRow(left, y + 38, "Акцент", c::hudAccentColor, c::setHudAccentColor);
        colorRow(left, y + 82, "Текст", c::hudTextColor, c::setHudTextColor);
        func_230480_a_(new HolyButton(left, y + 120, contentWidth, 20, new StringTextComponent("Открыть редактор расположения"), b -> field_230706_i_.func_147108_a(new HudEditorScreen(this))));
    }

    /**
     * Lays out three equal sliders, each at least 28 pixels wide, one per channel of the colour
     * supplied by get.
     */
    private void colorRow(int left, int y, String label, IntSupplier get, IntConsumer set) {
        int color = get.getAsInt(), width = Math.max(28, (contentWidth - 16) / 3), step = width + 8;
        func_230480_a_(channel(left, y, width, label + " R", color >> 16 & 255, 16, get, set));
        func_230480_a_(channel(left + step, y, width, label + " G", color >> 8 & 255, 8, get, set));
        func_230480_a_(channel(left + step * 2, y, width, label + " B", color & 255, 0, get, set));
    }
    private IntSlider channel(int x, int y, int width, String label, int value, int shift, IntSupplier get, IntConsumer set) {
        // The current colour is read again when the slider moves rather than taken from the
        // build-time value, so edits made to other channels are kept; e.g. 0x123456 with shift 8
        // and v = 0xFF becomes 0x12FF56.
        return new IntSlider(x, y, width, 20, 0, 255, value, v -> label + ": " + v, v -> { set.accept((get.getAsInt() & ~(255 << shift)) | (v << shift)); ConfigStore.save(); });
    }

    @Override public void func_230430_a_(MatrixStack m, int mouseX, int mouseY, float delta) {
        func_230446_a_(m);
        func_238472_a_(m, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, -724481);
        // The subtitle goes 16 pixels below the title, both centred on the screen.
        func_238471_a_(m, field_230712_o_, "Общие цвета применяются ко всем дополнительным HUD-виджетам", field_230708_k_ / 2, themedTop() + 29, -5659211);
        super.func_230430_a_(m, mouseX, mouseY, delta);
    }
    @Override public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
    /**
     * Saving before the rebuild makes the new screen read the toggled value back from the stored
     * config.
     */
    private void saveAndReopen() { ConfigStore.save(); field_230706_i_.func_147108_a(new HudThemeSettingsScreen(parent)); }
}
