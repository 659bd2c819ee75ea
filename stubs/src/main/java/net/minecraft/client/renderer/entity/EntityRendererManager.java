// Stand-in for Minecraft 1.16.5's EntityRendererManager: camera orientation, the hitbox-debug flag, the player renderer and a renderer per entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.math.vector.Quaternion;

public class EntityRendererManager {
    private final PlayerRenderer playerRenderer = new PlayerRenderer(this);
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private boolean debugBoundingBox;

    /** The game's own renderers; the item model renderer draws what dropped items show. */
    public EntityRendererManager(net.minecraft.client.renderer.ItemRenderer itemRenderer) {
        renderers.put(EntityType.field_200765_E, new ItemRenderer(this, itemRenderer));
    }

    /** The camera rotation, from the game renderer's camera. */
    public Quaternion func_229098_b_() {
        return Minecraft.func_71410_x().field_71460_t.func_215316_n().func_227995_f_();
    }

    public boolean func_178634_b() {
        return debugBoundingBox;
    }

    public void func_178629_b(boolean debugBoundingBox) {
        this.debugBoundingBox = debugBoundingBox;
    }

    /** The renderer the stand-in game passes with RenderPlayerEvent. */
    public PlayerRenderer standInPlayerRenderer() {
        return playerRenderer;
    }

    /** Puts a renderer in place for an entity type (RenderingRegistry). */
    public void standInRegister(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    /** The renderer of the entity's type; null for the kinds the stand-in does not draw. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> func_78713_a(T entity) {
        if (entity instanceof AbstractClientPlayerEntity) return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        for (Map.Entry<EntityType<?>, EntityRenderer<?>> entry : renderers.entrySet()) {
            if (entry.getKey().standInIsTypeOf(entity)) return (EntityRenderer<? super T>) entry.getValue();
        }
        return null;
    }

    /** Draws the entity with its renderer, moved to (x, y, z) from the camera. */
    public <E extends Entity> void func_229084_a_(E entity, double x, double y, double z, float yaw, float partialTicks,
            MatrixStack matrix, IRenderTypeBuffer buffers, int light) {
        EntityRenderer<? super E> renderer = func_78713_a(entity);
        // Skipped here; the game crashes on an entity with no renderer.
        if (renderer == null) return;
        matrix.func_227860_a_();
        matrix.func_227861_a_(x, y, z);
        // No shadow, fire or hitbox is drawn, unlike the game, even with the flag on.
        renderer.func_225623_a_(entity, yaw, partialTicks, matrix, buffers, light);
        matrix.func_227865_b_();
    }
}
