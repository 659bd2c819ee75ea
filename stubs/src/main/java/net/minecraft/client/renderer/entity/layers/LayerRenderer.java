// Stand-in for Minecraft 1.16.5's LayerRenderer: a part drawn over a living entity's model (armour etc.); draws nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

public abstract class LayerRenderer<T extends LivingEntity, M extends EntityModel<T>> {
}
