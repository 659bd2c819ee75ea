/*
 * Lists up to seven markers from the shared config, each row with an edit button, an on/off toggle
 * and a delete button, plus Add and Done buttons below. Toggle and delete change the config, save
 * it, and then open a fresh list screen with the same parent, so labels and row indices are
 * rebuilt from the current list. Add saves a new marker and goes straight to its edit screen.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.MarkerConfig;

public final class MarkerListScreen extends HolySettingsScreen {
    private final Screen parent;

    public MarkerListScreen(Screen parent) {
        super(new StringTextComponent("Метки"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        int left = this.field_230708_k_ / 2 - 155;
        int y = Math.max(34, this.field_230709_l_ / 2 - 105);
        int count = Math.min(config.markers().size(), 7);
        for (int i = 0; i < count; i++) {
            MarkerConfig marker = config.markers().get(i);
            // Row position captured for the delete button; the lambda needs an effectively final
            // copy of i.
            int index = i;
            this.func_230480_a_(new HolyButton(left, y + i * 24, 194, 20, new StringTextComponent(marker.name() + "  [" + marker.x() + ", " + marker.y() + ", " + marker.z() + "]"), button ->
                    this.field_230706_i_.func_147108_a(new MarkerEditScreen(this, marker))));
            this.func_230480_a_(new HolyButton(left + 198, y + i * 24, 56, 20, new StringTextComponent(marker.enabled() ? "ВКЛ" : "ВЫКЛ"), button -> {
                marker.setEnabled(!marker.enabled());
                ConfigStore.save();
                this.field_230706_i_.func_147108_a(new MarkerListScreen(parent));
            }));
            this.func_230480_a_(new HolyButton(left + 258, y + i * 24, 52, 20, new StringTextComponent("Удал."), button -> {
                // Guards against the list having shrunk since this screen was built, which would
                // make remove throw.
                if (index < config.markers().size()) {
                    config.markers().remove(index);
                    ConfigStore.save();
                }
                this.field_230706_i_.func_147108_a(new MarkerListScreen(parent));
            }));
        }
        // The footer sits below all seven possible rows (7 x 24 = 168) however many are shown,
        // plus an 8-pixel gap.
        int bottom = y + 168 + 8;
        Button add = this.func_230480_a_(new HolyButton(left, bottom, 152, 20, new StringTextComponent("＋ Добавить метку"), button -> addMarker(config)));
        // Adding is disabled once seven markers exist, matching the number of rows shown.
        add.field_230693_o_ = config.markers().size() < 7;
        this.func_230480_a_(new HolyButton(left + 158, bottom, 152, 20, new StringTextComponent("Готово"), button -> this.func_231175_as__()));
    }

    private void addMarker(FilterConfig config) {
        MarkerConfig marker = new MarkerConfig();
        // With no player, the new marker keeps MarkerConfig's default coordinates. Otherwise it
        // takes the player's block position, floored so that -0.5 becomes -1 and not 0.
        if (this.field_230706_i_.field_71439_g != null) {
            marker.setX((int) Math.floor(this.field_230706_i_.field_71439_g.func_226277_ct_()));
            marker.setY((int) Math.floor(this.field_230706_i_.field_71439_g.func_226278_cu_()));
            marker.setZ((int) Math.floor(this.field_230706_i_.field_71439_g.func_226281_cx_()));
        }
        // Numbered from the current size before adding, so with three markers it becomes "Метка
        // 4"; after deletions, numbers can repeat.
        marker.setName("Метка " + (config.markers().size() + 1));
        config.markers().add(marker);
        ConfigStore.save();
        // The parent is a new list screen, so leaving the editor shows the list with the added
        // row.
        this.field_230706_i_.func_147108_a(new MarkerEditScreen(new MarkerListScreen(parent), marker));
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrix);
        this.func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF);
        // Only rows 0-6 get buttons, so this note appears when the config holds more markers than
        // that.
        if (ConfigStore.get().markers().size() > 7) {
            this.func_238471_a_(matrix, this.field_230712_o_, "Показаны первые 7 меток", this.field_230708_k_ / 2, Math.max(24, this.field_230709_l_ / 2 + 92), 0xFFAA55);
        }
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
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
