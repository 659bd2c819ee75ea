// Stand-in for Minecraft 1.16.5's entity ItemRenderer: a dropped stack hovers, bobs and turns, and its item model is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.util.math.vector.Vector3f;

public class ItemRenderer extends EntityRenderer<ItemEntity> {
    private final net.minecraft.client.renderer.ItemRenderer itemRenderer;

    public ItemRenderer(EntityRendererManager manager, net.minecraft.client.renderer.ItemRenderer itemRenderer) {
        super(manager);
        this.itemRenderer = itemRenderer;
    }

    /** Upright, a tenth of a block up and down every 63 ticks, one turn every 126 ticks. */
    @Override
    public void func_225623_a_(ItemEntity entity, float yaw, float partialTicks, MatrixStack matrix, IRenderTypeBuffer buffers, int light) {
        float age = entity.field_70173_aa + partialTicks;
        matrix.func_227860_a_();
        // Unlike the game, there is no per-entity hover start, and one copy is drawn whatever the
        // stack size.
        matrix.func_227861_a_(0.0D, 0.15D + Math.sin(age / 10.0D) * 0.1D, 0.0D);
        matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(age * 360.0F / 126.0F));
        itemRenderer.func_229110_a_(entity.func_92059_d(), ItemCameraTransforms.TransformType.GROUND, light,
                OverlayTexture.field_229196_a_, matrix, buffers);
        matrix.func_227865_b_();
    }
}
