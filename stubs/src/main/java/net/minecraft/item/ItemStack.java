// Stand-in for Minecraft 1.16.5's ItemStack: an item, a count, damage and an NBT tag (lore lines under display.Lore).
package net.minecraft.item;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack(Items.field_190931_a, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundNBT tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int count) {
        if (this != field_190927_a) this.count = count;
    }

    public void func_190917_f(int amount) {
        func_190920_e(count + amount);
    }

    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack func_77979_a(int amount) {
        if (func_190926_b()) return field_190927_a;
        int taken = Math.min(amount, count);
        ItemStack split = func_77946_l();
        split.func_190920_e(taken);
        func_190918_g(taken);
        return split;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        if (tag != null) copy.tag = tag.func_74737_b();
        return copy;
    }

    public int func_77976_d() {
        return func_77973_b().func_77639_j();
    }

    public int func_77958_k() {
        return func_77973_b().func_77612_l();
    }

    public boolean func_77984_f() {
        return !func_190926_b() && func_77958_k() > 0;
    }

    public int func_77952_i() {
        return damage;
    }

    /**
     * This stub keeps damage in a field, not as the tag's Damage entry as Minecraft does, so
     * func_77978_p and func_77942_o do not show it.
     */
    public void func_196085_b(int damage) {
        this.damage = Math.max(0, damage);
    }

    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && item == other.item;
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        return a.damage == b.damage && (a.tag == null ? b.tag == null : a.tag.equals(b.tag));
    }

    public boolean func_77942_o() {
        return !func_190926_b() && tag != null && !tag.func_150296_c().isEmpty();
    }

    public CompoundNBT func_77978_p() {
        return tag;
    }

    public CompoundNBT func_196082_o() {
        if (tag == null) tag = new CompoundNBT();
        return tag;
    }

    public CompoundNBT func_179543_a(String key) {
        return tag != null && tag.func_150297_b(key, 10) ? tag.func_74775_l(key) : null;
    }

    public CompoundNBT func_190925_c(String key) {
        if (!func_196082_o().func_150297_b(key, 10)) tag.func_218657_a(key, new CompoundNBT());
        return tag.func_74775_l(key);
    }

    /**
     * This stub always gives the item's name, whereas Minecraft first uses a custom name stored as
     * JSON under display.Name.
     */
    public ITextComponent func_200301_q() {
        return new StringTextComponent(func_77973_b().name());
    }

    @Override
    public String toString() {
        return func_190916_E() + " " + func_77973_b();
    }
}
