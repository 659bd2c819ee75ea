// Stand-in for Forge 36's RenderingRegistry: a mod's renderer replaces the game's for an entity type.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;

public class RenderingRegistry {
    public static <T extends Entity> void registerEntityRenderingHandler(EntityType<T> type, IRenderFactory<? super T> factory) {
        EntityRendererManager manager = Minecraft.func_71410_x().func_175598_ae();
        // Builds the renderer now; Forge stores the factory and builds it later.
        manager.standInRegister(type, factory.createRenderFor(manager));
    }
}
