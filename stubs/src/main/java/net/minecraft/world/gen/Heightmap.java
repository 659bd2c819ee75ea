// Stand-in for Minecraft 1.16.5's Heightmap: the kinds of column height a world answers.
package net.minecraft.world.gen;

public class Heightmap {
    public enum Type {
        WORLD_SURFACE
    }
}
