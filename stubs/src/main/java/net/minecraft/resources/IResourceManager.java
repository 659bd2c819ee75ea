// Stand-in for Minecraft 1.16.5's IResourceManager: looks up assets/<namespace>/<path>.
package net.minecraft.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    IResource func_199002_a(ResourceLocation location) throws IOException;

    boolean func_219533_b(ResourceLocation location);
}
