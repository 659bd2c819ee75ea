// Stand-in for Minecraft 1.16.5's ImageButton: a Button drawn from a texture, without a label.
package net.minecraft.client.gui.widget.button;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

public class ImageButton extends Button {
    private final ResourceLocation resourceLocation;
    private final int xTexStart;
    private final int yTexStart;
    private final int yDiffText;

    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffText,
            ResourceLocation resourceLocation, IPressable onPress) {
        super(x, y, width, height, StringTextComponent.field_240750_d_, onPress);
        this.xTexStart = xTexStart;
        this.yTexStart = yTexStart;
        this.yDiffText = yDiffText;
        this.resourceLocation = resourceLocation;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(resourceLocation);
        int v = yTexStart + (func_230449_g_() ? yDiffText : 0);
        // The texture sheet is always taken as 256 by 256 here, while vanilla also has
        // constructors that take the sheet size.
        AbstractGui.func_238466_a_(matrixStack, field_230690_l_, field_230691_m_, field_230688_j_, field_230689_k_,
                xTexStart, v, field_230688_j_, field_230689_k_, 256, 256);
    }
}
