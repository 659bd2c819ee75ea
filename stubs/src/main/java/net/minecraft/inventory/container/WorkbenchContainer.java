// Stand-in for Minecraft 1.16.5's WorkbenchContainer: a crafting table (3x3 grid and result; nothing is crafted) above the player's inventory.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.Inventory;
import net.minecraft.item.ItemStack;

public class WorkbenchContainer extends Container {
    public WorkbenchContainer(int windowId, PlayerInventory playerInventory) {
        super(windowId);
        func_75146_a(new Slot(new Inventory(1), 0, 124, 35) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }
        });
        Inventory grid = new Inventory(9);
        for (int i = 0; i < 9; i++) {
            func_75146_a(new Slot(grid, i, 30 + (i % 3) * 18, 17 + (i / 3) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(playerInventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    /** Slots: 0 result, 1-9 grid, 10-36 main, 37-45 hotbar. */
    @Override
    public ItemStack func_82846_b(PlayerEntity player, int index) {
        // In this stub slot 0 is merged front to back. Minecraft merges the crafting result into
        // 10-46 in reverse order.
        if (index < 10) return moveTo(player, index, 10, 46, false);
        return index < 37 ? moveTo(player, index, 37, 46, false) : moveTo(player, index, 10, 37, false);
    }
}
