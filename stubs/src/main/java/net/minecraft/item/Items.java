// Stand-in for Minecraft 1.16.5's Items: the items the stand-in world hands out, registered under their ids.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.Registry;

public class Items {
    public static final Item field_190931_a = register("air", new Item("Air", 64, 0, -1));
    public static final Item field_151045_i = register("diamond", new Item("Diamond", 64, 0, -1));
    public static final Item field_151042_j = register("iron_ingot", new Item("Iron Ingot", 64, 0, -1));
    public static final Item field_151153_ao = register("golden_apple", new Item("Golden Apple", 64, 0, -1));
    public static final Item field_151025_P = register("bread", new Item("Bread", 64, 0, -1));
    public static final Item field_151079_bi = register("ender_pearl", new Item("Ender Pearl", 16, 0, -1));
    public static final Item field_190929_cY = register("totem_of_undying", new Item("Totem of Undying", 1, 0, -1));
    public static final Item field_151048_u = register("diamond_sword", new Item("Diamond Sword", 1, 1561, -1));
    public static final Item field_151161_ac = register("diamond_helmet", new Item("Diamond Helmet", 1, 363, 3));
    public static final Item field_151062_by = register("experience_bottle", new Item("Bottle o' Enchanting", 64, 0, -1));
    public static final Item field_151163_ad = register("diamond_chestplate", new Item("Diamond Chestplate", 1, 528, 2));

    private static Item register(String id, Item item) {
        return Registry.field_212630_s.register(new ResourceLocation("minecraft:" + id), item);
    }
}
