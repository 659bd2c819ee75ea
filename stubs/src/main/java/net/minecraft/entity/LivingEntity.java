// Stand-in for Minecraft 1.16.5's LivingEntity: health, hurt time, body yaw, effects, armour, jumping and falling.
package net.minecraft.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.util.Hand;
import net.minecraft.util.HandSide;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public abstract class LivingEntity extends Entity {
    public int field_70737_aN;
    public float field_70760_ar;
    public float field_70761_aq;
    private final Map<Effect, EffectInstance> effects = new LinkedHashMap<>();
    private final NonNullList<ItemStack> armor = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    private final float maxHealth;
    private float health;
    private int swingTicks = -1;
    private float swingProgress;
    private float prevSwingProgress;

    protected LivingEntity(World world, float width, float height, float maxHealth) {
        super(world, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    @Override
    public void func_70071_h_() {
        if (field_70737_aN > 0) field_70737_aN--;
        prevSwingProgress = swingProgress;
        swingTicks = swingTicks < 0 ? -1 : swingTicks + 1;
        if (swingTicks >= 6) swingTicks = -1;
        swingProgress = swingTicks < 0 ? 0.0F : swingTicks / 6.0F;
        field_70760_ar = field_70761_aq;
        field_70761_aq = field_70177_z;
        Iterator<EffectInstance> active = effects.values().iterator();
        while (active.hasNext()) {
            if (!active.next().func_76455_a(this, () -> {})) active.remove();
        }
        moveWithGravity(0.08, 0.98);
    }

    @Override
    public boolean func_82150_aj() {
        return super.func_82150_aj() || effects.containsKey(net.minecraft.potion.Effects.field_76441_p);
    }

    public float func_110143_aJ() {
        return health;
    }

    public void func_70606_j(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public float func_110138_aP() {
        return maxHealth;
    }

    /**
     * Always 0 here; Minecraft returns the stored absorption amount.
     */
    public float func_110139_bj() {
        return 0.0F;
    }

    public boolean func_233643_dh_() {
        return health <= 0.0F;
    }

    @Override
    public boolean func_70089_S() {
        return super.func_70089_S() && health > 0.0F;
    }

    public void func_70664_aZ() {
        // Always 0.42 up; Minecraft adds Jump Boost and a forward push while sprinting.
        func_213293_j(func_213322_ci().field_72450_a, 0.42, func_213322_ci().field_72449_c);
    }

    public Collection<EffectInstance> func_70651_bq() {
        return effects.values();
    }

    public boolean func_70644_a(Effect effect) {
        return effects.containsKey(effect);
    }

    public EffectInstance func_70660_b(Effect effect) {
        return effects.get(effect);
    }

    public boolean func_195064_c(EffectInstance effect) {
        // Replaces any same effect; Minecraft merges into the existing instance and can refuse it.
        effects.put(effect.func_188419_a(), effect);
        return true;
    }

    public boolean func_195063_d(Effect effect) {
        return effects.remove(effect) != null;
    }

    /** Boots, leggings, chestplate, helmet. */
    public Iterable<ItemStack> func_184193_aE() {
        return armor;
    }

    public ItemStack func_184614_ca() {
        // Both hands are always empty here; Minecraft returns the hand slots' items.
        return ItemStack.field_190927_a;
    }

    public ItemStack func_184592_cb() {
        return ItemStack.field_190927_a;
    }

    /** Starts a 6-tick arm swing. */
    public void func_184609_a(Hand hand) {
        // Always 6 ticks; Minecraft changes it with Haste and Mining Fatigue.
        swingTicks = 0;
        swingProgress = 0.0F;
    }

    public float func_70678_g(float partialTicks) {
        float delta = swingProgress - prevSwingProgress;
        return prevSwingProgress + (delta < 0.0F ? delta + 1.0F : delta) * partialTicks;
    }

    public HandSide func_184591_cq() {
        return HandSide.RIGHT;
    }

    public boolean func_184613_cA() {
        return false;
    }

    /** Line of sight from eye to eye through the world's blocks. */
    public boolean func_70685_l(Entity other) {
        BlockRayTraceResult hit = field_70170_p.func_217299_a(new RayTraceContext(func_174824_e(1.0F),
                other.func_174824_e(1.0F), RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, this));
        return hit.func_216346_c() == RayTraceResult.Type.MISS;
    }
}
