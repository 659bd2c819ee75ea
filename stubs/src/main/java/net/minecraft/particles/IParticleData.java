// Stand-in for Minecraft 1.16.5's IParticleData: what kind of particle to spawn.
package net.minecraft.particles;

public interface IParticleData {
}
