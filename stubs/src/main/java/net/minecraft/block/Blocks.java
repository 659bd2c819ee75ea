// Stand-in for Minecraft 1.16.5's Blocks: the blocks the mod names and the flat world is made of.
package net.minecraft.block;

public class Blocks {
    public static final Block field_150350_a = new Block(0.0F, false);
    public static final Block field_150355_j = new Block(100.0F, false);
    public static final Block field_150353_l = new Block(100.0F, false);
    public static final Block field_196658_i = new Block(0.6F, true);
    public static final Block field_150346_d = new Block(0.5F, true);
    public static final Block field_150357_h = new Block(-1.0F, true);
}
