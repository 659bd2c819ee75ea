// Stand-in for Minecraft 1.16.5's PlayerInventory: 36 main slots (0-8 hotbar), 4 armour (36-39), offhand (40) and the carried stack.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class PlayerInventory implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    public int field_70461_c;
    private ItemStack carried = ItemStack.field_190927_a;

    public PlayerInventory(PlayerEntity player) {
    }

    /**
     * No hotbar check in this stub: a selected index outside 0-8 reads a main slot or throws,
     * whereas Minecraft returns the empty stack.
     */
    public ItemStack func_70448_g() {
        return field_70462_a.get(field_70461_c);
    }

    public ItemStack func_70445_o() {
        return carried;
    }

    public void func_70437_b(ItemStack stack) {
        carried = stack;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        if (index >= 0 && index < 36) return field_70462_a.get(index);
        if (index >= 36 && index < 40) return field_70460_b.get(index - 36);
        return index == 40 ? field_184439_c.get(0) : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < 36) field_70462_a.set(index, stack);
        else if (index >= 36 && index < 40) field_70460_b.set(index - 36, stack);
        else if (index == 40) field_184439_c.set(0, stack);
    }
}
