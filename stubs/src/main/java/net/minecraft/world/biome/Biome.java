// Stand-in for Minecraft 1.16.5's Biome: the flat world's only biome.
package net.minecraft.world.biome;

public class Biome {
}
