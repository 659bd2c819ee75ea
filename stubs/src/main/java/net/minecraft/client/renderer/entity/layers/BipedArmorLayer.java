// Stand-in for Minecraft 1.16.5's BipedArmorLayer: the armour layer with its own inner and outer biped models; draws nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

public class BipedArmorLayer<T extends LivingEntity, M extends EntityModel<T>, A extends BipedModel<T>> extends LayerRenderer<T, M> {
    private final A field_215337_a;
    private final A field_215338_b;

    /**
     * Takes no entity renderer, unlike the game's constructor.
     */
    public BipedArmorLayer(A inner, A outer) {
        this.field_215337_a = inner;
        this.field_215338_b = outer;
    }
}
