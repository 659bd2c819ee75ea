/*
 * Settings screen for friend markers, with two on/off buttons, a radius slider and a button
 * opening the HP colour settings. Each toggle flips its config flag, saves, and then replaces this
 * screen with a fresh instance so the button labels show the new state. The slider writes its
 * value and saves without rebuilding the screen, and Escape returns to the screen this one was
 * opened from.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class TeamSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public TeamSettingsScreen(Screen parent) {
        super(new StringTextComponent("Метки друзей"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        int x = this.field_230708_k_ / 2 - 150;
        // At least 44 keeps the widgets below the two header lines drawn at 14 and 27.
        int y = Math.max(44, this.field_230709_l_ / 2 - 60);

        this.func_230480_a_(this.toggle(x, y, "Стрелки до друзей (до 20 блоков)", config.friendMarkersEnabled(), () -> {
            config.setFriendMarkersEnabled(!config.friendMarkersEnabled());
            this.saveAndReopen();
        }));
        // Radius ranges from 20 to 140; the last lambda stores the value and saves, without
        // reopening the screen.
        this.func_230480_a_(new IntSlider(x, y + 28, 300, 20, 20, 140, config.friendMarkerRadius(), radius -> "Отдаление от центра: " + radius, radius -> { config.setFriendMarkerRadius(radius); ConfigStore.save(); }));
        this.func_230480_a_(this.toggle(x, y + 56, "Цвет стрелки по HP", config.friendMarkerHealthColorEnabled(), () -> {
            config.setFriendMarkerHealthColorEnabled(!config.friendMarkerHealthColorEnabled());
            this.saveAndReopen();
        }));
        // Passes this screen as the parent, so leaving the HP colour screen comes back here.
        this.func_230480_a_(new HolyButton(x, y + 84, 300, 20, new StringTextComponent("Пороги и цвета HP"), button -> this.field_230706_i_.func_147108_a(new HealthColorSettingsScreen(this))));
    }

    private Button toggle(int x, int y, String label, boolean enabled, Runnable action) {
        // The ON/OFF text is fixed when the button is built, which is why each toggle reopens the
        // screen.
        return new HolyButton(x, y, 300, 20, new StringTextComponent(label + ": " + (enabled ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    /**
     * The new instance keeps the original parent, so Escape still leads back past any number of
     * reopens.
     */
    private void saveAndReopen() { ConfigStore.save(); this.field_230706_i_.func_147108_a(new TeamSettingsScreen(this.parent)); }

    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF);
        func_238471_a_(stack, this.field_230712_o_, "Невидимые игроки не отображаются", this.field_230708_k_ / 2, 27, 0xA0A0A0);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
    public boolean func_231177_au__() { return false; }
}
