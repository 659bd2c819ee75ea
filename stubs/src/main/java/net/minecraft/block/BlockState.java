// Stand-in for Minecraft 1.16.5's BlockState: a block's state; here the block's only state.
package net.minecraft.block;

import net.minecraft.block.material.MaterialColor;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.IBlockReader;

public class BlockState {
    private final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block func_177230_c() {
        return block;
    }

    public boolean func_196958_f() {
        return block == Blocks.field_150350_a;
    }

    /** Break progress per tick by hand: 1 / hardness / 30; unbreakable blocks give 0. */
    public float func_185903_a(PlayerEntity player, IBlockReader world, BlockPos pos) {
        float hardness = block.hardness();
        if (hardness < 0.0F) return 0.0F;
        return hardness == 0.0F ? 1.0F : 1.0F / hardness / 30.0F;
    }

    public VoxelShape func_196954_c(IBlockReader world, BlockPos pos) {
        return block.solid() ? VoxelShape.FULL_CUBE : VoxelShape.EMPTY;
    }

    public MaterialColor func_185909_g(IBlockReader world, BlockPos pos) {
        return block.mapColor();
    }

    /** Whether rays and falling entities stop at this block. */
    public boolean func_200132_m() {
        return block.solid();
    }
}
