// Stand-in for Minecraft 1.16.5's ParticleTypes: the particle kinds the mod spawns.
package net.minecraft.particles;

public class ParticleTypes {
    public static final BasicParticleType field_197613_f = new BasicParticleType("minecraft:cloud");
}
