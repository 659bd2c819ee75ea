// Stand-in for Minecraft 1.16.5's PlayerEntity: profile, inventory and containers, attack cooldown, attacking and dropping items.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.PlayerContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class PlayerEntity extends LivingEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory(this);
    public final PlayerContainer field_71069_bz;
    public Container field_71070_bA;
    private final GameProfile profile;
    private int ticksSinceLastSwing;

    protected PlayerEntity(World world, GameProfile profile) {
        super(world, 0.6F, 1.8F, 20.0F);
        this.profile = profile;
        this.field_96093_i = profile.getId();
        this.field_71069_bz = new PlayerContainer(field_71071_by, true, this);
        this.field_71070_bA = field_71069_bz;
    }

    @Override
    protected String typeName() {
        return profile.getName();
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        ticksSinceLastSwing++;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    @Override
    public String func_195047_I_() {
        return profile.getName();
    }

    @Override
    public float func_70047_e() {
        // Fixed here; Minecraft lowers a crouching player's eyes to 1.27.
        return 1.62F;
    }

    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return field_71071_by.field_70460_b;
    }

    @Override
    public ItemStack func_184614_ca() {
        return field_71071_by.func_70448_g();
    }

    @Override
    public ItemStack func_184592_cb() {
        return field_71071_by.func_70301_a(40);
    }

    /** 0..1: how far the attack has recharged (a 5-tick cooldown, as with a fist). */
    public float func_184825_o(float adjustTicks) {
        // Always 5 ticks whatever is held; Minecraft uses 20 divided by the attack speed
        // attribute.
        return Math.max(0.0F, Math.min(1.0F, (ticksSinceLastSwing + adjustTicks) / 5.0F));
    }

    public void func_184821_cY() {
        ticksSinceLastSwing = 0;
    }

    /** Posts AttackEntityEvent; unless cancelled a living target loses health and flashes hurt. */
    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (target instanceof LivingEntity && target.func_70089_S()) {
            LivingEntity living = (LivingEntity) target;
            // Damage runs 1 to 4 by cooldown here; Minecraft scales the attack damage attribute by
            // 0.2 + 0.8 × cooldown², plus crits.
            living.func_70606_j(living.func_110143_aJ() - (1.0F + 3.0F * func_184825_o(0.5F)));
            living.field_70737_aN = 10;
        }
        func_184821_cY();
    }

    /** Throws the stack forward from the eyes as an item entity in the world. */
    public ItemEntity func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack.func_190926_b()) return null;
        Vector3d look = func_70676_i(1.0F);
        ItemEntity item = new ItemEntity(field_70170_p, func_226277_ct_(), func_226278_cu_() + func_70047_e() - 0.3,
                func_226281_cx_(), stack);
        item.func_213293_j(look.field_72450_a * 0.3, look.field_72448_b * 0.3 + 0.1, look.field_72449_c * 0.3);
        field_70170_p.func_217376_c(item);
        return item;
    }
}
