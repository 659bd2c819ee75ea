// Stand-in for Minecraft 1.16.5's PlayerRenderer: the player renderer with its player model; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.entity.model.PlayerModel;

public class PlayerRenderer extends LivingRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> {
    public PlayerRenderer(EntityRendererManager manager) {
        super(manager, new PlayerModel<>(), 0.5F);
    }
}
