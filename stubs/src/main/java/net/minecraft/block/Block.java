// Stand-in for Minecraft 1.16.5's Block: a block type with its hardness, map colour and one default state.
package net.minecraft.block;

import net.minecraft.block.material.MaterialColor;

public class Block {
    private final float hardness;
    private final boolean solid;
    private final MaterialColor mapColor;
    private final BlockState defaultState;

    public Block(float hardness, boolean solid, MaterialColor mapColor) {
        this.hardness = hardness;
        this.solid = solid;
        this.mapColor = mapColor;
        // Minecraft builds one state per property combination.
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

    MaterialColor mapColor() {
        return mapColor;
    }
}
