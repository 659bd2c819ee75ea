/*
 * Builds a two-column settings page that edits one of two parallel sets of hitbox options in the
 * shared FilterConfig: the regular player set or the friends set, fixed by friendsPage at
 * construction. Each widget reads its value through a private accessor that branches on
 * friendsPage, and writes back through the matching setter followed by ConfigStore.save(). Toggles
 * and the flow-mode button rebuild the screen through saveAndReopen so their labels show the new
 * state, while sliders save in place without reopening. The parent screen is passed along on every
 * reopen and on the switch between the two pages, and closing this page shows it.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HitboxFlowMode;

public final class HitboxSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * Chooses which FilterConfig field family every accessor below reads and writes; it never
     * changes on an instance, so switching pages constructs a new screen.
     */
    private final boolean friendsPage;

    public HitboxSettingsScreen(Screen parent) {
        this(parent, false);
    }

    public static HitboxSettingsScreen friends(Screen parent) {
        return new HitboxSettingsScreen(parent, true);
    }

    /**
     * Private so that callers pick a page through the one-argument constructor (regular players)
     * or friends().
     */
    private HitboxSettingsScreen(Screen parent, boolean friendsPage) {
        super(new StringTextComponent(friendsPage ? "Хитбоксы друзей" : "Обычные хитбоксы игроков"));
        this.parent = parent;
        this.friendsPage = friendsPage;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig c = ConfigStore.get();
        // Two 150-wide columns with an 8 px gap, centred: with width 400, left is 46 and right is
        // 204. The top row sits at least at 38, below the title and colour swatch; with height
        // 300, y = max(38, 64) = 64, and the seventh row ends at y + 164.
        int left = field_230708_k_ / 2 - 154; int right = field_230708_k_ / 2 + 4; int y = Math.max(38, field_230709_l_ / 2 - 86);
        // Snapshot used only for the sliders' starting positions; the lambdas re-read color(c) so
        // each channel edit keeps the other two channels' latest values.
        int color = color(c);
        func_230480_a_(toggle(left, y, enabled(c), friendsPage ? "Отдельно для друзей" : "Кастомный хитбокс", () -> { setEnabled(c, !enabled(c)); saveAndReopen(); }));
        // Keeps the low 16 bits (G and B) and places v in bits 16–23, e.g. 0x123456 with v = 255
        // gives 0xFF3456; the masks drop any bits above 24.
        func_230480_a_(colorSlider(left, y + 24, "R", (color >> 16) & 255, v -> { setColor(c, (color(c) & 0xFFFF) | (v << 16)); ConfigStore.save(); }));
        func_230480_a_(colorSlider(left, y + 48, "G", (color >> 8) & 255, v -> { setColor(c, (color(c) & 0xFF00FF) | (v << 8)); ConfigStore.save(); }));
        func_230480_a_(colorSlider(left, y + 72, "B", color & 255, v -> { setColor(c, (color(c) & 0xFFFF00) | v); ConfigStore.save(); }));
        func_230480_a_(toggle(left, y + 96, rainbow(c), "Rainbow", () -> { setRainbow(c, !rainbow(c)); saveAndReopen(); }));
        func_230480_a_(new IntSlider(left, y + 120, 150, 20, 1, 10, rainbowSpeed(c), v -> "Скорость: " + v, v -> { setRainbowSpeed(c, v); ConfigStore.save(); }));
        func_230480_a_(new IntSlider(left, y + 144, 150, 20, 1, 10, lineWidth(c), v -> "Толщина граней: " + v, v -> { setLineWidth(c, v); ConfigStore.save(); }));

        func_230480_a_(toggle(right, y, fillEnabled(c), "Закрашивание", () -> { setFillEnabled(c, !fillEnabled(c)); saveAndReopen(); }));
        // Alpha is stored as 0–255 but shown as a percent: 128 shows as round(50.2) = 50, and 50 %
        // writes back round(127.5) = 128.
        func_230480_a_(new IntSlider(right, y + 24, 150, 20, 0, 100, Math.round(fillAlpha(c) * 100F / 255F), v -> "Плотность заливки: " + v + "%", v -> { setFillAlpha(c, Math.round(v * 255F / 100F)); ConfigStore.save(); }));
        // next() cycles the mode; the reopen is needed because the label is fixed when the button
        // is built.
        func_230480_a_(new HolyButton(right, y + 48, 150, 20, new StringTextComponent("Переливание: " + flow(c).label()), b -> { setFlow(c, flow(c).next()); saveAndReopen(); }));
        func_230480_a_(toggle(right, y + 72, healthColorEnabled(c), "HP-цвет", () -> { setHealthColorEnabled(c, !healthColorEnabled(c)); saveAndReopen(); }));
        func_230480_a_(new HolyButton(right, y + 96, 150, 20, new StringTextComponent("Пороги и цвета HP"), b -> field_230706_i_.func_147108_a(new HealthColorSettingsScreen(this))));
        // Opens the other page with the same parent, so closing it still returns to where this one
        // came from.
        func_230480_a_(new HolyButton(right, y + 120, 150, 20, new StringTextComponent(friendsPage ? "Обычные игроки" : "Настроить друзей"), b -> field_230706_i_.func_147108_a(new HitboxSettingsScreen(parent, !friendsPage))));
        func_230480_a_(new HolyButton(right, y + 144, 150, 20, new StringTextComponent("Готово"), b -> func_231175_as__()));
    }

    /**
     * The label captures the value at build time, so each action passed here must rebuild the
     * screen to show the new state.
     */
    private Button toggle(int x, int y, boolean value, String name, Runnable action) {
        return new HolyButton(x, y, 150, 20, new StringTextComponent(name + ": " + (value ? "ВКЛ" : "ВЫКЛ")), b -> action.run());
    }

    private IntSlider colorSlider(int x, int y, String channel, int value, IntConsumer setter) {
        return new IntSlider(x, y, 150, 20, 0, 255, value, v -> channel + ": " + v, setter);
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTick) {
        func_230446_a_(ms);
        func_238472_a_(ms, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 14, 0xFFFFFF);
        // Preview swatch of the current colour under the title
        AbstractGui.func_238467_a_(ms, field_230708_k_ / 2 - 10, 27, field_230708_k_ / 2 + 10, 33, 0xFF000000 | color(ConfigStore.get()));
        // Drawn last so the widgets sit over the backdrop, title and swatch.
        super.func_230430_a_(ms, mouseX, mouseY, partialTick);
    }

    /**
     * Each getter/setter pair below routes to the friend or regular field of FilterConfig
     * depending on friendsPage.
     */
    private boolean enabled(FilterConfig c) { return friendsPage ? c.friendHitboxEnabled() : c.customHitboxEnabled(); }
    private void setEnabled(FilterConfig c, boolean value) { if (friendsPage) c.setFriendHitboxEnabled(value); else c.setCustomHitboxEnabled(value); }
    private int color(FilterConfig c) { return friendsPage ? c.friendHitboxColor() : c.hitboxColor(); }
    private void setColor(FilterConfig c, int value) { if (friendsPage) c.setFriendHitboxColor(value); else c.setHitboxColor(value); }
    private boolean rainbow(FilterConfig c) { return friendsPage ? c.friendHitboxRainbow() : c.hitboxRainbow(); }
    private void setRainbow(FilterConfig c, boolean value) { if (friendsPage) c.setFriendHitboxRainbow(value); else c.setHitboxRainbow(value); }
    private int rainbowSpeed(FilterConfig c) { return friendsPage ? c.friendHitboxRainbowSpeed() : c.hitboxRainbowSpeed(); }
    private void setRainbowSpeed(FilterConfig c, int value) { if (friendsPage) c.setFriendHitboxRainbowSpeed(value); else c.setHitboxRainbowSpeed(value); }
    private int lineWidth(FilterConfig c) { return friendsPage ? c.friendHitboxLineWidth() : c.hitboxLineWidth(); }
    private void setLineWidth(FilterConfig c, int value) { if (friendsPage) c.setFriendHitboxLineWidth(value); else c.setHitboxLineWidth(value); }
    private boolean fillEnabled(FilterConfig c) { return friendsPage ? c.friendHitboxFillEnabled() : c.hitboxFillEnabled(); }
    private void setFillEnabled(FilterConfig c, boolean value) { if (friendsPage) c.setFriendHitboxFillEnabled(value); else c.setHitboxFillEnabled(value); }
    private int fillAlpha(FilterConfig c) { return friendsPage ? c.friendHitboxFillAlpha() : c.hitboxFillAlpha(); }
    private void setFillAlpha(FilterConfig c, int value) { if (friendsPage) c.setFriendHitboxFillAlpha(value); else c.setHitboxFillAlpha(value); }
    private HitboxFlowMode flow(FilterConfig c) { return friendsPage ? c.friendHitboxFlowMode() : c.hitboxFlowMode(); }
    private void setFlow(FilterConfig c, HitboxFlowMode value) { if (friendsPage) c.setFriendHitboxFlowMode(value); else c.setHitboxFlowMode(value); }
    private boolean healthColorEnabled(FilterConfig c) { return friendsPage ? c.friendHitboxHealthColorEnabled() : c.hitboxHealthColorEnabled(); }
    private void setHealthColorEnabled(FilterConfig c, boolean value) { if (friendsPage) c.setFriendHitboxHealthColorEnabled(value); else c.setHitboxHealthColorEnabled(value); }
    /**
     * Saves first, then swaps in a fresh instance of the same page whose init reads the updated
     * config.
     */
    private void saveAndReopen() { ConfigStore.save(); field_230706_i_.func_147108_a(new HitboxSettingsScreen(parent, friendsPage)); }
    /**
     * Both the Done button and the base class's corner close button call this, so they return to
     * the parent.
     */
    @Override public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
    @Override public boolean func_231177_au__() { return false; }
}
