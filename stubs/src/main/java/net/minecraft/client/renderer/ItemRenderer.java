// Stand-in for Minecraft 1.16.5's ItemRenderer: accepts the item draw calls and draws nothing; records the pose of the last item drawn in each display context.
package net.minecraft.client.renderer;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.vector.Matrix4f;

public class ItemRenderer {
    private final Map<ItemCameraTransforms.TransformType, Matrix4f> drawn = new EnumMap<>(ItemCameraTransforms.TransformType.class);

    public void func_229110_a_(ItemStack stack, ItemCameraTransforms.TransformType type, int light, int overlay,
            MatrixStack matrixStack, IRenderTypeBuffer buffers) {
        if (!stack.func_190926_b()) drawn.put(type, new Matrix4f(matrixStack.func_227866_c_().func_227870_a_()));
    }

    /** The pose the last item in this display context was drawn with, or null. */
    public Matrix4f standInDrawn(ItemCameraTransforms.TransformType type) {
        return drawn.get(type);
    }

    /**
     * Draws nothing, where the game draws the item into the GUI.
     */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }

    public void func_175030_a(FontRenderer font, ItemStack stack, int x, int y) {
    }
}
