// Stand-in for Minecraft 1.16.5's ChestContainer: a chest of 1-6 rows above the player's inventory.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class ChestContainer extends Container {
    private final IInventory chest;
    private final int rows;

    /**
     * Minecraft's constructor checks that the chest holds at least rows * 9 slots and calls
     * openInventory on it for the player; this stub does neither.
     */
    public ChestContainer(int windowId, PlayerInventory playerInventory, IInventory chest, int rows) {
        super(windowId);
        this.chest = chest;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(chest, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        int offset = (rows - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 103 + row * 18 + offset));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 161 + offset));
        }
    }

    public int func_216992_d() {
        return rows;
    }

    @Override
    public ItemStack func_82846_b(PlayerEntity player, int index) {
        int chestSlots = rows * 9;
        return index < chestSlots
                ? moveTo(player, index, chestSlots, field_75151_b.size(), true)
                : moveTo(player, index, 0, chestSlots, false);
    }
}
