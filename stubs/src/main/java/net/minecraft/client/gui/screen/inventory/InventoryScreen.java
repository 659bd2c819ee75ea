// Stand-in for Minecraft 1.16.5's InventoryScreen: the player's own inventory container, and its entity drawing (draws nothing).
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.container.PlayerContainer;
import net.minecraft.util.text.StringTextComponent;

public class InventoryScreen extends ContainerScreen<PlayerContainer> {
    /**
     * In creative mode the game opens the creative inventory instead; this stub never does.
     */
    public InventoryScreen(PlayerEntity player) {
        super(player.field_71069_bz, player.field_71071_by, new StringTextComponent("Crafting"));
        this.field_238742_p_ = 97;
    }

    /** Only the crafting title is written; the inventory title is not. */
    @Override
    protected void func_230451_b_(MatrixStack matrixStack, int mouseX, int mouseY) {
        field_230712_o_.func_243246_a_(matrixStack, field_230704_d_, field_147003_i + field_238742_p_, field_147009_r + field_238743_q_, 4210752);
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    /** Draws the entity at a screen position and scale, facing the mouse; the stand-in renderer draws nothing. */
    public static void func_228187_a_(int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }
}
