/*
 * Base for the themed settings screens. It computes a centred panel rectangle from the window
 * size, draws a backdrop and then either the panel (inside a world) or a thin top strip (without
 * one). A close box in the panel's corner is drawn after the widgets and checked for clicks before
 * them. Outside a world, a fading overlay covers the screen for the first half second after
 * construction. Subclasses lay out the widgets and call the background draw from their own render.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.ITextComponent;

abstract class HolySettingsScreen extends Screen {
    private static final long ENTRY_FADE_MS = 500L;
    private final long openedAt = System.currentTimeMillis();

    HolySettingsScreen(ITextComponent title) { super(title); }

    /**
     * The panel is at most 510 px wide with an 8 px margin: width 400 gives min(255, 192) = 192,
     * so left = 8; width 800 gives 400 − 255 = 145. themedRight mirrors it.
     */
    protected int themedLeft() { return Math.max(8, field_230708_k_ / 2 - Math.min(255, (field_230708_k_ - 16) / 2)); }
    protected int themedRight() { return field_230708_k_ - themedLeft(); }
    /**
     * Same rule vertically, so the panel is at most 290 px tall.
     */
    protected int themedTop() { return Math.max(8, field_230709_l_ / 2 - Math.min(145, (field_230709_l_ - 16) / 2)); }
    protected int themedBottom() { return field_230709_l_ - themedTop(); }
    /**
     * Capped by maxWidth and by the panel's inner width minus 36, but never below 96.
     */
    protected int themedContentWidth(int maxWidth) { return Math.max(96, Math.min(maxWidth, themedRight() - themedLeft() - 36)); }
    protected int centeredContentLeft(int width) { return (field_230708_k_ - width) / 2; }

    @Override public void func_230446_a_(MatrixStack ms) {
        // Called before anything else is drawn in the frame, ahead of any glass surface.
        LiquidGlassRenderer.beginFrame();
        MenuTheme.drawBackdrop(ms, field_230708_k_, field_230709_l_);
        // field_71441_e is the client world; a null world means the screen was opened outside a
        // game.
        if (Minecraft.func_71410_x().field_71441_e != null) MenuTheme.drawPanel(ms, themedLeft(), themedTop(), themedRight(), themedBottom());
        else {
            AbstractGui.func_238467_a_(ms, 0, 0, field_230708_k_, 1, MenuTheme.accent());
            AbstractGui.func_238467_a_(ms, 0, 0, field_230708_k_, 32, 0x3511141D);
        }
    }
    @Override public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTick) {
        if (MenuTheme.liquidGlass()) {
            for (Object child : field_230705_e_) if (child instanceof TextFieldWidget) {
                TextFieldWidget field = (TextFieldWidget) child;
                // Turns off the field's own background so the glass surface drawn around it shows
                // through.
                field.func_146185_a(false);
                MenuTheme.drawGlassSurface(ms, field.field_230690_l_ - 1, field.field_230691_m_ - 1, field.field_230690_l_ + field.func_230998_h_() + 1, field.field_230691_m_ + field.func_238483_d_() + 1, Math.max(8, field.func_238483_d_() / 2), field.func_230999_j_(), MenuTheme.accent());
            }
        }
        super.func_230430_a_(ms, mouseX, mouseY, partialTick);
        // Close button in the panel's top-right corner
        int panelRight = themedRight(); int top = themedTop();
        // An 18 × 18 box, 8 px from the panel's right edge and 7 px below its top; the click
        // handler uses the same bounds.
        boolean hoverClose = mouseX >= panelRight - 26 && mouseX < panelRight - 8 && mouseY >= top + 7 && mouseY < top + 25;
        if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(ms, panelRight - 26, top + 7, panelRight - 8, top + 25, 9, hoverClose, hoverClose ? 0xFFE66C7B : 0xCCFFFFFF);
        else MenuTheme.roundedRect(ms, panelRight - 26, top + 7, panelRight - 8, top + 25, hoverClose ? 0xFFE14B63 : 0xFF3A3D4B);
        field_230712_o_.func_238405_a_(ms, "×", panelRight - 21F, top + 11F, 0xFFF4F1FF);
        if (Minecraft.func_71410_x().field_71441_e == null) {
            // Goes from 0 to 1 over 500 ms after construction: at 250 ms, progress 0.5 eases to
            // 0.5, which gives overlay alpha 90.
            float progress = Math.min(1.0F, (System.currentTimeMillis() - openedAt) / (float) ENTRY_FADE_MS);
            if (progress < 1.0F) {
                // Smoothstep fade-in overlay when opened outside a world
                float eased = progress * progress * (3.0F - 2.0F * progress);
                int overlay = Math.max(0, Math.min(180, (int) (180.0F * (1.0F - eased))));
                AbstractGui.func_238467_a_(ms, 0, 0, field_230708_k_, field_230709_l_, (overlay << 24) | 0x00080A10);
            }
        }
    }
    @Override public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        int right = themedRight(); int top = themedTop();
        // Checked before super so a widget under the close box cannot take the click.
        if (mouseX >= right - 26 && mouseX < right - 8 && mouseY >= top + 7 && mouseY < top + 25) { func_231175_as__(); return true; }
        return super.func_231044_a_(mouseX, mouseY, button);
    }
    @Override public boolean func_231177_au__() { return false; }
}
