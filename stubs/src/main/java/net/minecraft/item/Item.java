// Stand-in for Minecraft 1.16.5's Item: an item type with its name, stack size, durability and armour slot.
package net.minecraft.item;

public class Item {
    private final String name;
    private final int maxStackSize;
    private final int maxDamage;
    private final int armorIndex;

    /** armorIndex: the PlayerInventory armour index it is worn in (0 feet .. 3 head), or -1. */
    public Item(String name, int maxStackSize, int maxDamage, int armorIndex) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.armorIndex = armorIndex;
    }

    public int func_77639_j() {
        return maxStackSize;
    }

    public int func_77612_l() {
        return maxDamage;
    }

    public int armorIndex() {
        return armorIndex;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
