/*
 * Builds the client HUD settings screen: an on/off toggle, a side selector, a client-name text
 * field, a main-module scale slider and a button into the layout editor. Every widget writes
 * straight into the shared FilterConfig returned by ConfigStore.get(), and ConfigStore.save()
 * persists it. The toggle and side buttons rebuild the screen through saveAndReopen so their
 * labels show the new state. The name text is stored in the config as it is typed and is written
 * to disk whenever the screen is rebuilt, left or swapped for the editor.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HitboxFlowMode;
import ru.brivenix.config.HudColorMode;
import ru.brivenix.config.HudModule;

public final class HudSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    private final boolean featuresPage;
    private TextFieldWidget nameField;
    private int contentWidth;
    private int columnWidth;
    private int contentLeft;

    public HudSettingsScreen(Screen parent) { this(parent, false); }
    /**
     * Used by saveAndReopen to build a fresh copy of this screen with the same parent.
     */
    private HudSettingsScreen(Screen parent, boolean featuresPage) {
        super(new StringTextComponent("HUD клиента"));
        this.parent = parent;
        this.featuresPage = false;
    }

    @Override protected void func_231160_c_() {
        FilterConfig c = ConfigStore.get();
        // Rounding through the column width makes the two columns plus the 8-pixel gap fill
        // contentWidth exactly, e.g. 351 gives columns of 171 and a total of 350.
        contentWidth = themedContentWidth(352);
        columnWidth = (contentWidth - 8) / 2;
        contentWidth = columnWidth * 2 + 8;
        contentLeft = centeredContentLeft(contentWidth);
        int left = contentLeft, right = left + columnWidth + 8;
        // The first row sits 90 pixels above the middle of the themed area, but never closer than
        // 15 pixels to the top.
        int y = Math.max(15, themedTop() + (themedBottom() - themedTop()) / 2 - 90);

        // Flipping the flag and then reopening the screen is what refreshes the ВКЛ/ВЫКЛ label;
        // saveAndReopen also stores the typed name, so it is not lost when the screen is rebuilt.
        func_230480_a_(toggle(left, y, columnWidth, "HUD", c.hudEnabled(), () -> { c.setHudEnabled(!c.hudEnabled()); saveAndReopen(); }));
        // next() steps to the following side, and reopening redraws the label with it.
        func_230480_a_(new HolyButton(right, y, columnWidth, 20, new StringTextComponent("Сторона: " + c.hudSide().label()),
                button -> { c.setHudSide(c.hudSide().next()); saveAndReopen(); }));

        // The field spans both columns at y + 28 and accepts at most 32 characters.
        nameField = new TextFieldWidget(field_230712_o_, left, y + 28, contentWidth, 20, new StringTextComponent("Название клиента"));
        nameField.func_146203_f(32); nameField.func_146180_a(c.hudNameText());
        // The responder copies each edit into the config at once, and the field is added only as a
        // listener, which is why tick and render handle it by hand below.
        nameField.func_212954_a(c::setHudNameText); func_230481_d_(nameField);
        int bottomY = y + 56;
        // The percentage runs from 50 to 250 for the MAIN module, and each change is saved
        // immediately.
        func_230480_a_(new IntSlider(left, bottomY, contentWidth, 20, 50, 250, c.hudModuleScale(HudModule.MAIN), v -> "Размер: " + v + "%", v -> { c.setHudModuleScale(HudModule.MAIN, v); ConfigStore.save(); }));
        // The name is saved first so the editor sees the current text, and this screen is handed
        // over as the editor's parent.
        func_230480_a_(new HolyButton(left, bottomY + 28, contentWidth, 20, new StringTextComponent("Перетащить HUD"),
                button -> { saveName(); field_230706_i_.func_147108_a(new HudEditorScreen(this)); }));
    }

    private void colorRow(int x, int y, boolean second, FilterConfig c) {
        int value = second ? secondColor(c) : firstColor(c);
        int width = Math.max(28, (contentWidth - 16) / 3), step = width + 8;
        func_230480_a_(channel(x, y, width, "R", value >> 16 & 255, v -> setColorChannel(c, second, 16, v)));
        func_230480_a_(channel(x + step, y, width, "G", value >> 8 & 255, v -> setColorChannel(c, second, 8, v)));
        func_230480_a_(channel(x + step * 2, y, width, "B", value & 255, v -> setColorChannel(c, second, 0, v)));
    }
    private IntSlider channel(int x, int y, int width, String label, int value, IntConsumer consumer) {
        return new IntSlider(x, y, width, 20, 0, 255, value, v -> label + ": " + v, v -> { consumer.accept(v); ConfigStore.save(); });
    }
    private void setColorChannel(FilterConfig c, boolean second, int shift, int component) {
        int old = second ? secondColor(c) : firstColor(c), color = (old & ~(255 << shift)) | (component << shift);
        if (featuresPage) { if (second) c.setHudFeaturesSecondColor(color); else c.setHudFeaturesColor(color); }
        else { if (second) c.setHudNameSecondColor(color); else c.setHudNameColor(color); }
    }
    private boolean sectionEnabled(FilterConfig c) { return featuresPage ? c.hudFeaturesEnabled() : c.hudNameEnabled(); }
    private void setSectionEnabled(FilterConfig c, boolean value) { if (featuresPage) c.setHudFeaturesEnabled(value); else c.setHudNameEnabled(value); }
    private int scale(FilterConfig c) { return featuresPage ? c.hudFeaturesScale() : c.hudNameScale(); }
    private void setScale(FilterConfig c, int value) { if (featuresPage) c.setHudFeaturesScale(value); else c.setHudNameScale(value); }
    private HudColorMode mode(FilterConfig c) { return featuresPage ? c.hudFeaturesColorMode() : c.hudNameColorMode(); }
    private void setMode(FilterConfig c, HudColorMode value) { if (featuresPage) c.setHudFeaturesColorMode(value); else c.setHudNameColorMode(value); }
    private HitboxFlowMode flow(FilterConfig c) { return featuresPage ? c.hudFeaturesFlowMode() : c.hudNameFlowMode(); }
    private void setFlow(FilterConfig c, HitboxFlowMode value) { if (featuresPage) c.setHudFeaturesFlowMode(value); else c.setHudNameFlowMode(value); }
    private int speed(FilterConfig c) { return featuresPage ? c.hudFeaturesRainbowSpeed() : c.hudNameRainbowSpeed(); }
    private void setSpeed(FilterConfig c, int value) { if (featuresPage) c.setHudFeaturesRainbowSpeed(value); else c.setHudNameRainbowSpeed(value); }
    private int firstColor(FilterConfig c) { return featuresPage ? c.hudFeaturesColor() : c.hudNameColor(); }
    private int secondColor(FilterConfig c) { return featuresPage ? c.hudFeaturesSecondColor() : c.hudNameSecondColor(); }
    private Button toggle(int x, int y, int width, String name, boolean value, Runnable action) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(name + ": " + (value ? "ВКЛ" : "ВЫКЛ")), b -> action.run());
    }

    /**
     * The null check covers calls made before the widgets are built; the config is saved in either
     * case.
     */
    private void saveName() { if (nameField != null) ConfigStore.get().setHudNameText(nameField.func_146179_b()); ConfigStore.save(); }
    private void saveAndReopen() { saveName(); field_230706_i_.func_147108_a(new HudSettingsScreen(parent, featuresPage)); }

    /**
     * Ticks the text field so its cursor keeps blinking.
     */
    @Override public void func_231023_e_() { if (nameField != null) nameField.func_146178_a(); }
    @Override public void func_230430_a_(MatrixStack m, int mouseX, int mouseY, float delta) {
        func_230446_a_(m);
        // The title sits 120 pixels above the middle of the themed area, clamped to at least 8.
        int titleY = Math.max(8, themedTop() + (themedBottom() - themedTop()) / 2 - 120);
        func_238472_a_(m, field_230712_o_, field_230704_d_, field_230708_k_ / 2, titleY, 16777215);
        super.func_230430_a_(m, mouseX, mouseY, delta);
        // Drawn after super, because the field was added only as a listener and so is not painted
        // with the buttons.
        if (nameField != null) nameField.func_230430_a_(m, mouseX, mouseY, delta);
    }
    /**
     * Closing stores the typed name before returning to the parent screen.
     */
    @Override public void func_231175_as__() { saveName(); field_230706_i_.func_147108_a(parent); }
    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean func_231177_au__() { return false; }
}
