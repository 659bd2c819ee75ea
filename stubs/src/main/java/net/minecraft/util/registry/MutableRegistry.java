// Stand-in for Minecraft 1.16.5's MutableRegistry: a registry held by the world's dynamic registries.
package net.minecraft.util.registry;

public class MutableRegistry<T> extends Registry<T> {
}
