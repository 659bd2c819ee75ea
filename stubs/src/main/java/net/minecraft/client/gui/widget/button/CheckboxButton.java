// Stand-in for Minecraft 1.16.5's CheckboxButton: a box that toggles when pressed, its label drawn to the right.
package net.minecraft.client.gui.widget.button;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;

public class CheckboxButton extends AbstractButton {
    private boolean checked;

    public CheckboxButton(int x, int y, int width, int height, ITextComponent title, boolean checked) {
        super(x, y, width, height, title);
        this.checked = checked;
    }

    @Override
    public void func_230930_b_() {
        checked = !checked;
    }

    public boolean func_212942_a() {
        return checked;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // Draws only the label; vanilla also draws the box texture, with its tick when checked.
        Minecraft.func_71410_x().field_71466_p.func_243246_a_(matrixStack, func_230458_i_(), field_230690_l_ + 24,
                field_230691_m_ + (field_230689_k_ - 8) / 2, 0xE0E0E0);
    }
}
