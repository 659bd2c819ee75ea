// Stand-in for Minecraft 1.16.5's LivingRenderer: a living entity's renderer and its model; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

public class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected final EntityRendererManager field_76990_c;
    protected M field_77045_g;

    public LivingRenderer(EntityRendererManager manager, M model, float shadowSize) {
        this.field_76990_c = manager;
        this.field_77045_g = model;
    }

    public M func_217764_d() {
        return field_77045_g;
    }
}
