// Stand-in for Minecraft 1.16.5's TextureManager: registered textures by location, loaded from resources on first bind.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Map<ResourceLocation, Texture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounters = new HashMap<>();
    private final IResourceManager resourceManager;
    private DynamicTexture missing;

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void func_110577_a(ResourceLocation location) {
        Texture texture = textures.get(location);
        if (texture == null) {
            texture = new SimpleTexture(location);
            func_229263_a_(location, texture);
            texture = textures.get(location);
        }
        texture.func_229148_d_();
    }

    public void func_229263_a_(ResourceLocation location, Texture texture) {
        texture = load(location, texture);
        Texture previous = textures.put(location, texture);
        if (previous != null && previous != texture && previous != missing) {
            previous.close();
        }
    }

    public Texture func_229267_b_(ResourceLocation location) {
        return textures.get(location);
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int index = dynamicCounters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", name, index));
        func_229263_a_(location, texture);
        return location;
    }

    public void func_147645_c(ResourceLocation location) {
        Texture texture = textures.remove(location);
        if (texture != null && texture != missing) {
            texture.close();
        }
    }

    /** Loads the texture; a failed load is logged and replaced by the missing-texture checkerboard. */
    private Texture load(ResourceLocation location, Texture texture) {
        try {
            texture.func_195413_a(resourceManager);
            return texture;
        } catch (IOException exception) {
            LOGGER.warn("Failed to load texture: {}", location, exception);
            return missingTexture();
        }
    }

    private DynamicTexture missingTexture() {
        if (missing == null) {
            // Built per manager on the first failure; the game's missing texture is one shared
            // texture, and its two colours sit in the opposite quadrants.
            NativeImage image = new NativeImage(16, 16, false);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.func_195700_a(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            missing = new DynamicTexture(image);
        }
        return missing;
    }
}
