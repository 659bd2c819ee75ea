// Stand-in for Minecraft 1.16.5's RegistryKey: names a registry.
package net.minecraft.util.registry;

import net.minecraft.util.ResourceLocation;

public final class RegistryKey<T> {
    private final ResourceLocation location;

    public RegistryKey(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation func_240901_a_() {
        return location;
    }
}
