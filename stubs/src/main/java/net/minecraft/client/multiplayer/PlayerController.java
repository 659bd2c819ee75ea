// Stand-in for Minecraft 1.16.5's PlayerController: container clicks, attacks and the block-hitting state.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;

public class PlayerController {
    private BlockPos hittingPos;

    public PlayerController(Minecraft mc, ClientPlayNetHandler connection) {
    }

    /** Runs the click on the player's open container if its window id matches. */
    public ItemStack func_187098_a(int windowId, int slotId, int button, ClickType type, PlayerEntity player) {
        // Sends no packet and checks the window id; the real controller sends one and does not
        // check.
        if (player.field_71070_bA == null || player.field_71070_bA.field_75152_c != windowId) return ItemStack.field_190927_a;
        return player.field_71070_bA.func_184996_a(slotId, button, type, player);
    }

    public void func_78764_a(PlayerEntity player, Entity target) {
        player.func_71059_n(target);
    }

    /** Keeps hitting the block (called each tick while the attack key is held on it). */
    public boolean func_180512_c(BlockPos pos, Direction face) {
        hittingPos = pos;
        return true;
    }

    public void func_78767_c() {
        hittingPos = null;
    }

    public boolean func_181040_m() {
        return hittingPos != null;
    }
}
