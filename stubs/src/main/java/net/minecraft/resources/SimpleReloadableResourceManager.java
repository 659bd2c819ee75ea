// Stand-in for Minecraft 1.16.5's SimpleReloadableResourceManager: serves assets/<namespace>/<path> from the classpath.
package net.minecraft.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IResourceManager {
    @Override
    public IResource func_199002_a(ResourceLocation location) throws IOException {
        URL url = find(location);
        if (url == null) {
            throw new FileNotFoundException(location.toString());
        }
        InputStream stream = url.openStream();
        return new IResource() {
            @Override
            public InputStream func_199027_b() {
                return stream;
            }

            @Override
            public void close() throws IOException {
                stream.close();
            }
        };
    }

    @Override
    public boolean func_219533_b(ResourceLocation location) {
        return find(location) != null;
    }

    /**
     * Looks only on the classpath, under /assets/<namespace>/<path>, in this stub; the game's
     * manager instead searches the resource packs added to it.
     */
    private static URL find(ResourceLocation location) {
        return SimpleReloadableResourceManager.class.getResource(
                "/assets/" + location.func_110624_b() + "/" + location.func_110623_a());
    }
}
