// Stand-in for Minecraft 1.16.5's LivingRenderer: a living entity's renderer, its model and its layers; records the pose each entity's model was drawn with.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Matrix4f;

public class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M field_77045_g;
    private final Map<T, Matrix4f> drawn = new WeakHashMap<>();
    protected final List<LayerRenderer<T, M>> field_177097_h = new ArrayList<>();

    public LivingRenderer(EntityRendererManager manager, M model, float shadowSize) {
        super(manager);
        this.field_77045_g = model;
    }

    public M func_217764_d() {
        return field_77045_g;
    }

    @Override
    public void func_225623_a_(T entity, float yaw, float partialTicks, MatrixStack matrix, IRenderTypeBuffer buffers, int light) {
        // Only records the pose; the game draws model and layers and posts RenderLivingEvent.
        drawn.put(entity, new Matrix4f(matrix.func_227866_c_().func_227870_a_()));
    }

    /** The pose the entity's model was last drawn with, or null if it never was. */
    public Matrix4f standInDrawn(T entity) {
        return drawn.get(entity);
    }
}
