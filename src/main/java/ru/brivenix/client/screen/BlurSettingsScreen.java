/*
 * Edits four groups of blur settings (menu, inventory, container, crafting), each as a row with an
 * on-off button and a strength slider, plus a button that returns to the parent. Every change is
 * saved at once. Toggles reopen the screen so their labels show the new state, and slider moves
 * reapply the blur to whichever screen is current.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class BlurSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public BlurSettingsScreen(Screen parent) { super(new StringTextComponent("Н" + "а" + "с" + "т" + "р" + "о" + "й" + "к" + "и" + " " + "б" + "л" + "ю" + "р" + "а")); this.parent = parent; }

    @Override protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        int left = this.field_230708_k_ / 2 - 150;
        // Rows sit 34 pixels apart around the vertical centre, and never closer than 38 pixels to
        // the top.
        int top = Math.max(38, this.field_230709_l_ / 2 - 82);
        this.row(left, top, "М" + "е" + "н" + "ю", config.blurEnabled(), config.blurStrength(), config::setBlurEnabled, config::setBlurStrength);
        this.row(left, top + 34, "И" + "н" + "в" + "е" + "н" + "т" + "а" + "р" + "ь", config.blurInventoryEnabled(), config.blurInventoryStrength(), config::setBlurInventoryEnabled, config::setBlurInventoryStrength);
        this.row(left, top + 68, "С" + "у" + "н" + "д" + "у" + "к" + "и", config.blurContainerEnabled(), config.blurContainerStrength(), config::setBlurContainerEnabled, config::setBlurContainerStrength);
        this.row(left, top + 102, "К" + "р" + "а" + "ф" + "т", config.blurCraftingEnabled(), config.blurCraftingStrength(), config::setBlurCraftingEnabled, config::setBlurCraftingStrength);
        this.func_230480_a_(new HolyButton(left, top + 142, 300, 20, new StringTextComponent("Г" + "о" + "т" + "о" + "в" + "о"), b -> this.func_231175_as__()));
    }

    /**
     * The toggle writes the negation of the value captured when the row was built, so the screen
     * must be rebuilt after each click; otherwise a second click would write the same value again.
     * A 116-pixel button, a 6-pixel gap and a 178-pixel slider fill the 300-pixel row.
     */
    private void row(int left, int y, String name, boolean enabled, int strength, Consumer<Boolean> toggle, IntConsumer setStrength) { this.func_230480_a_(new HolyButton(left, y, 116, 20, new StringTextComponent(name + ": " + (enabled ? "В" + "К" + "Л" : "В" + "Ы" + "К" + "Л")), b -> { toggle.accept(!enabled); ConfigStore.save(); this.field_230706_i_.func_147108_a(new BlurSettingsScreen(this.parent)); })); this.func_230480_a_(new IntSlider(left + 122, y, 178, 20, 1, 10, strength, value -> "Ж" + "ё" + "с" + "т" + "к" + "о" + "с" + "т" + "ь: " + value, value -> { setStrength.accept(value); ConfigStore.save(); BlurController.reloadFor(this.field_230706_i_.field_71462_r); })); }
    @Override public void func_230430_a_(MatrixStack stack, int mx, int my, float partial) { this.func_230446_a_(stack); this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF); super.func_230430_a_(stack, mx, my, partial); }
    @Override public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
    @Override public boolean func_231177_au__() { return false; }
}
