// Stand-in for Minecraft 1.16.5's DynamicRegistries: the world's registries by key.
package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Map;

public class DynamicRegistries {
    private final Map<RegistryKey<?>, MutableRegistry<?>> registries = new HashMap<>();

    public <E> void put(RegistryKey<? extends Registry<E>> key, MutableRegistry<E> registry) {
        registries.put(key, registry);
    }

    @SuppressWarnings("unchecked")
    public <E> MutableRegistry<E> func_243612_b(RegistryKey<? extends Registry<E>> key) {
        MutableRegistry<E> registry = (MutableRegistry<E>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.func_240901_a_());
        return registry;
    }
}
