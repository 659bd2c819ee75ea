// Stand-in for Minecraft 1.16.5's INBT: a tag of item data.
package net.minecraft.nbt;

public interface INBT {
    byte func_74732_a();

    INBT func_74737_b();

    String func_150285_a_();
}
