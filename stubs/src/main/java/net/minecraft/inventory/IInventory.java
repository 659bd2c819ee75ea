// Stand-in for Minecraft 1.16.5's IInventory: numbered item slots.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {
    ItemStack func_70301_a(int index);

    void func_70299_a(int index, ItemStack stack);

    /** Takes up to count items out of a slot. */
    default ItemStack func_70298_a(int index, int count) {
        ItemStack current = func_70301_a(index);
        if (current.func_190926_b() || count <= 0) return ItemStack.field_190927_a;
        ItemStack taken = current.func_77979_a(count);
        if (current.func_190926_b()) func_70299_a(index, ItemStack.field_190927_a);
        return taken;
    }

    default int func_70297_j_() {
        return 64;
    }
}
