// Stand-in for Minecraft 1.16.5's PlayerRenderer: the player renderer with its player model and armour layer; RenderPlayerEvent.Pre may cancel the model, Post follows it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.layers.BipedArmorLayer;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.entity.model.PlayerModel;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> {
    public PlayerRenderer(EntityRendererManager manager) {
        super(manager, new PlayerModel<>(), 0.5F);
        // Only the armour layer is added here; the game's PlayerRenderer also adds held-item,
        // arrow, cape, elytra and other layers.
        field_177097_h.add(new BipedArmorLayer<>(new BipedModel<>(), new BipedModel<>()));
    }

    @Override
    public void func_225623_a_(AbstractClientPlayerEntity entity, float yaw, float partialTicks, MatrixStack matrix,
            IRenderTypeBuffer buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(entity, this, partialTicks, matrix, buffers, light))) return;
        super.func_225623_a_(entity, yaw, partialTicks, matrix, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(entity, this, partialTicks, matrix, buffers, light));
    }
}
