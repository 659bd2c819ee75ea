// Stand-in for Minecraft 1.16.5's LivingRenderer: a living entity's renderer, its model and its layers; draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

public class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected final EntityRendererManager field_76990_c;
    protected M field_77045_g;
    protected final List<LayerRenderer<T, M>> field_177097_h = new ArrayList<>();

    public LivingRenderer(EntityRendererManager manager, M model, float shadowSize) {
        this.field_76990_c = manager;
        this.field_77045_g = model;
    }

    public M func_217764_d() {
        return field_77045_g;
    }
}
