package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.util.math.vector.Vector3f;

import ru.brivenix.config.ConfigStore;

/**
 * The game's dropped-item renderer (registered for the item entity type in ClientBootstrap). With
 * Item Physics on, an item lies flat instead of bobbing and spinning; off, it is drawn as vanilla.
 */
public final class ItemPhysicsRenderer extends ItemRenderer {
    public ItemPhysicsRenderer(EntityRendererManager manager) {
        // The game's shared item renderer is passed in; the same one draws the flat item below.
        super(manager, Minecraft.func_71410_x().func_175599_af());
    }

    @Override
    public void func_225623_a_(ItemEntity entity, float yaw, float partialTicks, MatrixStack matrix,
            IRenderTypeBuffer buffers, int light) {
        // Read on every frame, so toggling Item Physics takes effect without registering the
        // renderer again.
        if (!ConfigStore.get().expansion().enabled("item_physics")) {
            super.func_225623_a_(entity, yaw, partialTicks, matrix, buffers, light);
            return;
        }
        // Push and pop must stay paired, or these transforms leak into every entity drawn later.
        matrix.func_227860_a_();
        // Laid on its side just above the ground, turned by the entity's own yaw.
        matrix.func_227861_a_(0.0D, 0.03D, 0.0D);
        matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(entity.field_70177_z));
        // The tip comes after the yaw turn in the stack, so the item is laid over within its own
        // turned frame. Swapping the two turns it about a different axis.
        matrix.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
        Minecraft.func_71410_x().func_175599_af().func_229110_a_(entity.func_92059_d(),
                ItemCameraTransforms.TransformType.GROUND, light, OverlayTexture.field_229196_a_, matrix, buffers);
        matrix.func_227865_b_();
    }
}
