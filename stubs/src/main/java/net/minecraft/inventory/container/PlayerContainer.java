// Stand-in for Minecraft 1.16.5's PlayerContainer: the survival inventory view (crafting, armour, main, hotbar, offhand).
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.Inventory;
import net.minecraft.item.ItemStack;

public class PlayerContainer extends Container {
    public PlayerContainer(PlayerInventory inventory, boolean localWorld, PlayerEntity player) {
        super(0);
        Inventory craftResult = new Inventory(1);
        Inventory craftGrid = new Inventory(4);
        func_75146_a(new Slot(craftResult, 0, 154, 28) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) {
            func_75146_a(new Slot(craftGrid, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int k = 0; k < 4; k++) {
            int armorIndex = 3 - k;
            func_75146_a(new Slot(inventory, 36 + armorIndex, 8, 8 + k * 18) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return stack.func_77973_b().armorIndex() == armorIndex;
                }

                @Override
                public int func_75219_a() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(inventory, column, 8 + column * 18, 142));
        }
        func_75146_a(new Slot(inventory, 40, 77, 62));
    }

    /** Slots: 0 result, 1-4 grid, 5-8 armour, 9-35 main, 36-44 hotbar, 45 offhand. */
    @Override
    public ItemStack func_82846_b(PlayerEntity player, int index) {
        ItemStack stack = field_75151_b.get(index).func_75211_c();
        int armorSlot = 8 - stack.func_77973_b().armorIndex();
        // In this stub slot 0 is merged front to back and nothing goes to the offhand. Minecraft
        // merges the result slot's stack from the end of 9-45 and sends offhand items such as
        // shields to slot 45.
        if (index < 9) return moveTo(player, index, 9, 45, false);
        if (armorSlot >= 5 && armorSlot <= 8 && !field_75151_b.get(armorSlot).func_75216_d()) {
            return moveTo(player, index, armorSlot, armorSlot + 1, false);
        }
        if (index < 36) return moveTo(player, index, 36, 45, false);
        if (index < 45) return moveTo(player, index, 9, 36, false);
        return moveTo(player, index, 9, 45, false);
    }
}
