// Stand-in for Minecraft 1.16.5's BasicParticleType: a particle kind with no options, named by its id.
package net.minecraft.particles;

public class BasicParticleType implements IParticleData {
    private final String name;

    public BasicParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
