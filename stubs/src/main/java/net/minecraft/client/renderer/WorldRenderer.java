// Stand-in for Minecraft 1.16.5's WorldRenderer: the world-render context of RenderWorldLastEvent (draws nothing).
package net.minecraft.client.renderer;

public class WorldRenderer {
}
