// Stand-in for Minecraft 1.16.5's ItemEntity: a dropped stack that falls to the ground.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemEntity extends Entity {
    private ItemStack stack;

    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        super(world, 0.25F, 0.25F);
        this.stack = stack;
        func_70012_b(x, y, z, 0.0F, 0.0F);
    }

    @Override
    protected String typeName() {
        return stack.func_200301_q().getString();
    }

    @Override
    public void func_70071_h_() {
        // Only falls; Minecraft's ItemEntity also ages, merges and despawns.
        moveWithGravity(0.04, 0.98);
    }

    @Override
    public boolean func_70067_L() {
        return false;
    }

    public ItemStack func_92059_d() {
        return stack;
    }
}
