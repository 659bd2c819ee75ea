// Stand-in for Minecraft 1.16.5's ZombieEntity: a hostile mob that wanders a little around where it was placed.
package net.minecraft.entity.monster;

import java.util.Random;

import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class ZombieEntity extends LivingEntity implements IMob {
    private final Random random = new Random(func_145782_y());
    private double homeX = Double.NaN;
    private double homeZ;
    private double targetX;
    private double targetZ;

    public ZombieEntity(World world) {
        super(world, 0.6F, 1.95F, 20.0F);
    }

    @Override
    protected String typeName() {
        return "Zombie";
    }

    /** Every 60 ticks picks a point within 3 blocks of home and walks there at 1 block/s. */
    @Override
    public void func_70071_h_() {
        if (Double.isNaN(homeX)) {
            homeX = targetX = func_226277_ct_();
            homeZ = targetZ = func_226281_cx_();
        }
        if (field_70173_aa % 60 == 0) {
            targetX = homeX + (random.nextDouble() * 2.0 - 1.0) * 3.0;
            targetZ = homeZ + (random.nextDouble() * 2.0 - 1.0) * 3.0;
        }
        double dx = targetX - func_226277_ct_(), dz = targetZ - func_226281_cx_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > 0.2) {
            field_70177_z = (float) Math.toDegrees(Math.atan2(-dx, dz));
            func_213293_j(dx / distance * 0.05, func_213322_ci().field_72448_b, dz / distance * 0.05);
        }
        super.func_70071_h_();
        // Removed on the tick it dies; Minecraft first plays a 20-tick death animation.
        if (func_233643_dh_()) func_70106_y();
    }
}
