/*
 * Shows two on/off buttons for expansion config keys, and draws only a title before the superclass
 * renders. Each press flips its key, saves and hands func_147108_a a new instance for the same
 * parent so the label shows the new state.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class HeavenHudSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public HeavenHudSettingsScreen(Screen parent) {
        super(new StringTextComponent("HUD персонажа"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        ExpansionConfig config = ConfigStore.get().expansion();
        int contentWidth = themedContentWidth(400);
        int columnWidth = (contentWidth - 8) / 2;
        int left = centeredContentLeft(contentWidth);
        int right = left + columnWidth + 8;
        // The row is 48 px below themedTop(), but never above y 38.
        int top = Math.max(themedTop() + 48, 38);

        func_230480_a_(toggle(left, top, columnWidth, "Рендер игрока", config,
                "heaven_player_render"));
        // The button's text and its key differ: it is labelled as an XP bubble counter but toggles
        // heaven_block_counter.
        func_230480_a_(toggle(right, top, columnWidth, "Счётчик пузырьков XP", config,
                "heaven_block_counter"));
    }

    /**
     * The label is read once, when the button is built, which is why each press rebuilds the
     * screen instead of updating the text in place.
     */
    private HolyButton toggle(int x, int y, int width, String label, ExpansionConfig config, String key) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " +
                (config.enabled(key) ? "ВКЛ" : "ВЫКЛ")), button -> {
            config.toggle(key);
            ConfigStore.save();
            field_230706_i_.func_147108_a(new HeavenHudSettingsScreen(parent));
        });
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        // Calls func_230446_a_ and places the title at themedTop()+13 before super renders the
        // widgets.
        func_230446_a_(matrices);
        func_238472_a_(matrices, field_230712_o_, field_230704_d_, field_230708_k_ / 2,
                themedTop() + 13, 0xFFF4F1FF);
        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
}
