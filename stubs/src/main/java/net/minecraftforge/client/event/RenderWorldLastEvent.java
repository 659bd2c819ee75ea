// Stand-in for Forge 36's RenderWorldLastEvent: posted after the world is drawn in a frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraftforge.eventbus.api.Event;

public class RenderWorldLastEvent extends Event {
    private final WorldRenderer context;
    private final MatrixStack matrixStack;
    private final float partialTicks;

    public RenderWorldLastEvent(WorldRenderer context, MatrixStack matrixStack, float partialTicks) {
        this.context = context;
        this.matrixStack = matrixStack;
        this.partialTicks = partialTicks;
    }

    public WorldRenderer getContext() {
        return context;
    }

    public MatrixStack getMatrixStack() {
        return matrixStack;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
