// Stand-in for Minecraft 1.16.5's Effect: a potion effect type named by its translation key.
package net.minecraft.potion;

public class Effect {
    private final String name;

    public Effect(String id) {
        this.name = "effect.minecraft." + id;
    }

    public String func_76393_a() {
        return name;
    }
}
