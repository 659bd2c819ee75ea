/*
 * Builds a single settings page for the auction alert, editing the shared FilterConfig from
 * ConfigStore.get(). Toggles and the sound cycle button save and rebuild the screen so their
 * labels refresh, while the volume and cooldown sliders save on every change without a rebuild. A
 * test button calls AdvancedFeatureRuntime.INSTANCE.previewAuctionSound(), as the sound button
 * does after each cycle.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.AdvancedFeatureRuntime;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class AuctionAlertSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public AuctionAlertSettingsScreen(Screen parent) {
        super(new StringTextComponent("Уведомление аукциона"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Uses the same two-column split as the other settings pages: the 8-pixel gap is removed,
        // the rest is halved, and the total is rebuilt from the rounded column width.
        int columnWidth = (this.themedContentWidth(352) - 8) / 2;
        int width = columnWidth * 2 + 8;
        int x = this.centeredContentLeft(width);
        int right = x + columnWidth + 8;
        // Centres the block around half of field_230709_l_ but never starts above 42. A value of
        // 240 gives 120 - 86 = 34, which is raised to 42.
        int y = Math.max(42, this.field_230709_l_ / 2 - 86);

        this.func_230480_a_(this.toggle(x, y, columnWidth, "Звук аукциона", config.auctionAlertEnabled(), () -> {
            config.setAuctionAlertEnabled(!config.auctionAlertEnabled());
            this.saveAndReopen();
        }));
        this.func_230480_a_(this.toggle(right, y, columnWidth, "Toast", config.auctionAlertNotification(), () -> {
            config.setAuctionAlertNotification(!config.auctionAlertNotification());
            this.saveAndReopen();
        }));

        // After cycling, the newly set sound is saved and previewed before the screen is rebuilt
        // so the label shows it.
        this.func_230480_a_(new HolyButton(x, y + 28, width, 20, new StringTextComponent("Звук: " + config.auctionAlertSound().label()), button -> {
            config.setAuctionAlertSound(config.auctionAlertSound().next());
            ConfigStore.save();
            AdvancedFeatureRuntime.INSTANCE.previewAuctionSound();
            this.field_230706_i_.func_147108_a(new AuctionAlertSettingsScreen(this.parent));
        }));

        // Volume runs from 0 to 100 percent and the cooldown from 5 to 200 ticks. Both are written
        // and saved on each slider change.
        this.func_230480_a_(new IntSlider(x, y + 56, columnWidth, 20, 0, 100,
                config.auctionAlertVolume(), value -> "Громкость: " + value + "%", value -> {
            config.setAuctionAlertVolume(value);
            ConfigStore.save();
        }));
        this.func_230480_a_(new IntSlider(right, y + 56, columnWidth, 20, 5, 200,
                config.auctionAlertCooldownTicks(), value -> "КД: " + value + " т.", value -> {
            config.setAuctionAlertCooldownTicks(value);
            ConfigStore.save();
        }));

        // This button changes no setting and only triggers the preview.
        this.func_230480_a_(new HolyButton(x, y + 84, width, 20, new StringTextComponent("Проверить звук и уведомление"), button ->
                AdvancedFeatureRuntime.INSTANCE.previewAuctionSound()));
    }

    private HolyButton toggle(int x, int y, int width, String label, boolean value, Runnable action) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    /**
     * Builds a fresh copy of this screen for the same parent so the toggle labels are read again
     * from the saved config.
     */
    private void saveAndReopen() {
        ConfigStore.save();
        this.field_230706_i_.func_147108_a(new AuctionAlertSettingsScreen(this.parent));
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrices);
        func_238472_a_(matrices, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, 0xFFF4F1FF);
        // The hint line is always drawn here, 14 pixels above themedBottom(), before the
        // superclass render call.
        func_238471_a_(matrices, this.field_230712_o_,
                "Срабатывает только на новые подходящие лоты в открытом аукционе", this.field_230708_k_ / 2,
                this.themedBottom() - 14, 0xFFA9A5B5);
        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(this.parent);
    }
}
