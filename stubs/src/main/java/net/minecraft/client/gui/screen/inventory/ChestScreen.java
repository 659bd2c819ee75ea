// Stand-in for Minecraft 1.16.5's ChestScreen: a chest container of 1-6 rows.
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.ChestContainer;
import net.minecraft.util.text.ITextComponent;

public class ChestScreen extends ContainerScreen<ChestContainer> {
    public ChestScreen(ChestContainer container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
        this.field_147000_g = 114 + container.func_216992_d() * 18;
        this.field_238745_s_ = field_147000_g - 94;
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        // The game then draws the hovered stack's tooltip, but this stub draws none.
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
