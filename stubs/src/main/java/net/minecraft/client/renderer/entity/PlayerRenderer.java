// Stand-in for Minecraft 1.16.5's PlayerRenderer: the player renderer with its player model and armour layer; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.entity.layers.BipedArmorLayer;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.entity.model.PlayerModel;

public class PlayerRenderer extends LivingRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> {
    public PlayerRenderer(EntityRendererManager manager) {
        super(manager, new PlayerModel<>(), 0.5F);
        field_177097_h.add(new BipedArmorLayer<>(new BipedModel<>(), new BipedModel<>()));
    }
}
