// Stand-in for Minecraft 1.16.5's PlayerModel: the player's biped model.
package net.minecraft.client.renderer.entity.model;

import net.minecraft.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends BipedModel<T> {
}
