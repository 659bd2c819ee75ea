// Stand-in for Minecraft 1.16.5's Registry: id <-> value maps for items and biomes.
package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;

public class Registry<T> {
    public static final Registry<Item> field_212630_s = new Registry<>();
    public static final RegistryKey<Registry<Biome>> field_239720_u_ =
            new RegistryKey<>(new ResourceLocation("minecraft:worldgen/biome"));

    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * Values never registered give null in this stub; the game's item registry returns its default
     * id, minecraft:air.
     */
    public ResourceLocation func_177774_c(T value) {
        return keys.get(value);
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        keys.put(value, id);
        return value;
    }
}
