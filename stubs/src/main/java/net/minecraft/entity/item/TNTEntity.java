// Stand-in for Minecraft 1.16.5's TNTEntity: primed TNT whose fuse counts down each tick; it goes away at 0.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class TNTEntity extends Entity {
    private int fuse = 80;

    public TNTEntity(World world, double x, double y, double z, LivingEntity igniter) {
        super(world, 0.98F, 0.98F);
        func_70012_b(x, y, z, 0.0F, 0.0F);
    }

    @Override
    protected String typeName() {
        return "Primed TNT";
    }

    @Override
    public void func_70071_h_() {
        moveWithGravity(0.04, 0.98);
        fuse--;
        // Removed at 0 without exploding, unlike Minecraft.
        if (fuse <= 0) func_70106_y();
    }

    public void func_184534_a(int fuse) {
        this.fuse = fuse;
    }

    public int func_184538_l() {
        return fuse;
    }
}
