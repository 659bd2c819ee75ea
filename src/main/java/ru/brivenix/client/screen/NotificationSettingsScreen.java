/*
 * Settings screen for toast notifications. Each control writes straight into the shared config
 * from ConfigStore and saves at once. The on/off button rebuilds the screen so its label updates,
 * while the sliders leave the screen open.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.NotificationManager;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class NotificationSettingsScreen extends HolySettingsScreen {
    private final Screen parent;

    public NotificationSettingsScreen(Screen parent) {
        super(new StringTextComponent("Уведомления HolyHelper"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Both halves are rounded down first and the total is rebuilt from them, so the two
        // columns are equal and the gap is exactly 8 pixels. For example, a content width of 353
        // gives halves of 172 and a total of 352.
        int width = (themedContentWidth(352) - 8) / 2, totalWidth = width * 2 + 8, left = centeredContentLeft(totalWidth), rightLeft = left + width + 8, top = Math.max(40, this.field_230709_l_ / 2 - 88);
        this.func_230480_a_(new HolyButton(left, top, width, 20, new StringTextComponent("Уведомления: " + (config.notificationsEnabled() ? "ВКЛ" : "ВЫКЛ")), b -> {
            config.setNotificationsEnabled(!config.notificationsEnabled());
            ConfigStore.save();
            // The new copy is given the original parent, not this screen, so closing it still
            // leads back to where the user came from.
            this.field_230706_i_.func_147108_a(new NotificationSettingsScreen(parent));
        }));
        // Duration is limited to 2 through 10 seconds.
        this.func_230480_a_(new IntSlider(rightLeft, top, width, 20, 2, 10, config.notificationDurationSeconds(), value -> "Время: " + value + " сек.", value -> {
            config.setNotificationDurationSeconds(value);
            ConfigStore.save();
        }));
        // Each channel slider gets a third of the width left after two 8-pixel gaps, but never
        // less than 28 pixels. With a total of 352 that is 112 pixels per slider and a step of
        // 120.
        int color = config.notificationAccentColor(), channelWidth = Math.max(28, (totalWidth - 16) / 3), step = channelWidth + 8;
        this.func_230480_a_(channel(left, top + 30, channelWidth, "R", color >> 16 & 0xFF, 16, config));
        this.func_230480_a_(channel(left + step, top + 30, channelWidth, "G", color >> 8 & 0xFF, 8, config));
        this.func_230480_a_(channel(left + step * 2, top + 30, channelWidth, "B", color & 0xFF, 0, config));
        this.func_230480_a_(new HolyButton(left, top + 60, totalWidth, 20, new StringTextComponent("Показать тестовое уведомление"), b -> NotificationManager.INSTANCE.show("HolyHelper", "Уведомления работают")));
    }

    // Slider for one 8-bit channel of the accent colour, stored at the given bit shift
    private IntSlider channel(int x, int y, int width, String label, int value, int shift, FilterConfig config) {
        return new IntSlider(x, y, width, 20, 0, 255, value, channel -> label + ": " + channel, channel -> {
            // Only this channel's byte is replaced, and the stored colour is re-read on every
            // change so edits to the other channels survive. For example, 0x123456 with G set to
            // 0xAB at shift 8 becomes 0x120056 | 0xAB00 = 0x12AB56.
            config.setNotificationAccentColor((config.notificationAccentColor() & ~(255 << shift)) | channel << shift);
            ConfigStore.save();
        });
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        func_238471_a_(stack, this.field_230712_o_, "Toast появляется справа снизу и не блокирует управление", this.field_230708_k_ / 2, themedBottom() - 14, 0xFFA9A5B5);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        // Closing returns to the screen passed in at construction.
        this.field_230706_i_.func_147108_a(parent);
    }
}
