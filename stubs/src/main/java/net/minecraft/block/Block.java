// Stand-in for Minecraft 1.16.5's Block: a block type with its hardness and one default state.
package net.minecraft.block;

public class Block {
    private final float hardness;
    private final boolean solid;
    private final BlockState defaultState;

    public Block(float hardness, boolean solid) {
        this.hardness = hardness;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public BlockState func_176223_P() {
        return defaultState;
    }

    float hardness() {
        return hardness;
    }

    boolean solid() {
        return solid;
    }
}
