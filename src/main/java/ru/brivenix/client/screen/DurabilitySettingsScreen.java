/*
 * Builds a settings page with two on/off toggles, one for tools and one for armour, each followed
 * by a 1–200 threshold slider, plus a button that goes back to the parent screen. All widgets read
 * and write the shared FilterConfig from ConfigStore.get(). Each toggle flips its flag, saves, and
 * swaps in a fresh copy of this screen so its label is rebuilt from the new value. Sliders save on
 * every change without a rebuild. Rendering draws the title and hint first, then the widgets, then
 * a tooltip for whichever toggle is under the cursor.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/**
 * Durability warning settings for tools and armour.
 */
public final class DurabilitySettingsScreen extends HolySettingsScreen {
    /**
     * Restored on exit, and handed to every rebuilt copy so the way back survives any number of
     * toggles.
     */
    private final Screen parent;
    /**
     * Kept only for the hover checks in the render method, and null until the widget build has
     * run.
     */
    private Button toolsButton;
    private Button armorButton;

    public DurabilitySettingsScreen(Screen parent) {
        super(new StringTextComponent("Помощники прочности"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Centres the 300-px-wide widgets by starting 150 px left of the middle.
        int left = this.field_230708_k_ / 2 - 150;
        // The floor of 52 keeps the rows below the title at y 14 and the hint at y 28; for
        // example, height 240 gives 120 - 70 = 50, which is raised to 52.
        int top = Math.max(52, this.field_230709_l_ / 2 - 70);
        // The returned widget is stored so render can test whether the cursor is over it.
        toolsButton = func_230480_a_(toggle(left, top, "Tools HP Helper", config.toolsHpHelperEnabled(), () -> {
            config.setToolsHpHelperEnabled(!config.toolsHpHelperEnabled());
            saveAndReopen();
        }));
        // The slider starts at the stored threshold and writes each new value straight to config
        // and disk.
        func_230480_a_(new IntSlider(left, top + 24, 300, 20, 1, 200, config.toolsHpThreshold(),
                v -> "Лимит основной руки: " + v, v -> {
                    config.setToolsHpThreshold(v);
                    ConfigStore.save();
                }));
        armorButton = func_230480_a_(toggle(left, top + 58, "Armor HP Helper", config.armorHpHelperEnabled(), () -> {
            config.setArmorHpHelperEnabled(!config.armorHpHelperEnabled());
            saveAndReopen();
        }));
        func_230480_a_(new IntSlider(left, top + 82, 300, 20, 1, 200, config.armorHpThreshold(),
                v -> "Лимит брони: " + v, v -> {
                    config.setArmorHpThreshold(v);
                    ConfigStore.save();
                }));
        // Runs the same exit path as func_231175_as__, which shows the parent.
        func_230480_a_(new HolyButton(left, top + 116, 300, 20, new StringTextComponent("Готово"), button -> func_231175_as__()));
    }

    /**
     * The ON/OFF text is fixed when the button is built, which is why toggling rebuilds the whole
     * screen.
     */
    private Button toggle(int x, int y, String label, boolean value, Runnable action) {
        return new HolyButton(x, y, 300, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    private void saveAndReopen() {
        ConfigStore.save();
        // The new instance reads config again, so both toggle labels match the saved state.
        this.field_230706_i_.func_147108_a(new DurabilitySettingsScreen(parent));
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mx, int my, float delta) {
        func_230446_a_(matrices);
        func_238472_a_(matrices, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF);
        func_238471_a_(matrices, this.field_230712_o_, "Предупреждение появляется при остатке ≤ выбранного значения", this.field_230708_k_ / 2, 28, 0xB8B8B8);
        super.func_230430_a_(matrices, mx, my, delta);
        // The else-if shows at most one tooltip, and the tools toggle is checked first.
        if (toolsButton != null && toolsButton.func_230449_g_()) {
            func_238652_a_(matrices, new StringTextComponent("Предупреждает, когда в основной руке осталось мало прочности"), mx, my);
        } else if (armorButton != null && armorButton.func_230449_g_()) {
            func_238652_a_(matrices, new StringTextComponent("Предупреждает, когда у надетой брони осталось мало прочности"), mx, my);
        }
    }

    @Override
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(parent);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
