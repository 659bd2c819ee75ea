// Stand-in for Minecraft 1.16.5's EntityRendererManager: camera orientation, the hitbox-debug flag and the player renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.vector.Quaternion;

public class EntityRendererManager {
    private final PlayerRenderer playerRenderer = new PlayerRenderer(this);
    private boolean debugBoundingBox;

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
}
