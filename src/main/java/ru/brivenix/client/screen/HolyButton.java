/*
 * Draws a button in the menu theme instead of the vanilla look: a glass surface when glass mode is
 * on, otherwise a rounded rectangle with an accent bar on its left edge, then a label fitted to
 * the width. Hover is computed from the raw mouse coordinates, and selected() tints the button
 * with the accent colour. Inactive buttons get a dimmer background and grey text.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

class HolyButton extends Button {
    private boolean selected;

    HolyButton(int x, int y, int width, int height, ITextComponent text, IPressable action) { super(x, y, width, height, text, action); }
    /**
     * Returns this so it can be chained right after construction.
     */
    HolyButton selected(boolean value) { selected = value; return this; }

    @Override
    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.func_71410_x();
        // Half-open bounds, matching the widget rectangle from x to x + width.
        boolean hovered = mouseX >= field_230690_l_ && mouseX < field_230690_l_ + field_230688_j_ && mouseY >= field_230691_m_ && mouseY < field_230691_m_ + field_230689_k_;
        if (MenuTheme.liquidGlass()) {
            // A hovered glass button grows by 2 % of its width but at least 2 px; a 150 px button
            // grows by round(3.0) = 3 on each side.
            int expand = hovered ? Math.max(2, Math.round(field_230688_j_ * 0.02F)) : 0;
            int lift = hovered ? 1 : 0;
            int tint = selected ? MenuTheme.accent() : hovered ? 0xFFFFFFFF : 0xB8D9E7FF;
            MenuTheme.drawGlassSurface(ms, field_230690_l_ - expand, field_230691_m_ - lift, field_230690_l_ + field_230688_j_ + expand, field_230691_m_ + field_230689_k_ + lift, Math.max(7, field_230689_k_ / 2 + lift), hovered, tint);
        }
        // Only used when glass mode is off; an inactive button overrides it with the dim colour.
        int bg = selected ? 0xF2462E62 : hovered ? 0xF2353A4B : 0xF22A2E3C;
        if (!field_230693_o_) bg = 0xD221232C;
        if (!MenuTheme.liquidGlass()) {
            MenuTheme.roundedRect(ms, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, bg);
            AbstractGui.func_238467_a_(ms, field_230690_l_, field_230691_m_ + 3, field_230690_l_ + 2, field_230691_m_ + field_230689_k_ - 3, selected || hovered ? MenuTheme.accent() : 0xFF484C5C);
        }
        // Wide buttons reserve 34 px for the icon and padding, narrow ones 12 px.
        String text = MenuTheme.fit(mc.field_71466_p, func_230458_i_().getString(), field_230688_j_ - (field_230688_j_ >= 110 ? 34 : 12));
        int color = field_230693_o_ ? 0xFFF4F1FF : 0xFF7E8290;
        // Wide buttons get a leading icon, except key-binding buttons
        boolean icon = field_230688_j_ >= 110 && !func_230458_i_().getString().toLowerCase().contains("клавиш") && !func_230458_i_().getString().toLowerCase().contains("key");
        if (icon) MenuTheme.iconForLabel(ms, func_230458_i_().getString(), field_230690_l_ + 14, field_230691_m_ + field_230689_k_ / 2, field_230693_o_ ? MenuTheme.accent() : 0xFF7E8290);
        // With an icon the text starts 27 px in, after the icon centred at 14 px; otherwise it is
        // centred. The vertical offset assumes an 8 px font height.
        mc.field_71466_p.func_238405_a_(ms, text, icon ? field_230690_l_ + 27F : field_230690_l_ + (field_230688_j_ - mc.field_71466_p.func_78256_a(text)) / 2F, field_230691_m_ + (field_230689_k_ - 8) / 2F, color);
    }
}
