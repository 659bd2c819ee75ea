// Stand-in for Minecraft 1.16.5's Blocks: the blocks the mod names and the flat world is made of.
package net.minecraft.block;

import net.minecraft.block.material.MaterialColor;

public class Blocks {
    public static final Block field_150350_a = new Block(0.0F, false, MaterialColor.field_151660_b);
    public static final Block field_150355_j = new Block(100.0F, false, MaterialColor.field_151662_n);
    public static final Block field_150353_l = new Block(100.0F, false, MaterialColor.field_151656_f);
    public static final Block field_196658_i = new Block(0.6F, true, MaterialColor.field_151661_c);
    public static final Block field_150346_d = new Block(0.5F, true, MaterialColor.field_151664_l);
    public static final Block field_150357_h = new Block(-1.0F, true, MaterialColor.field_151665_m);
}
