// Stand-in for Minecraft 1.16.5's CraftingScreen: the crafting table container.
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.WorkbenchContainer;
import net.minecraft.util.text.ITextComponent;

public class CraftingScreen extends ContainerScreen<WorkbenchContainer> {
    public CraftingScreen(WorkbenchContainer container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
        this.field_238742_p_ = 29;
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        // No recipe book or hovered-stack tooltip is drawn here, unlike the game's screen.
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
