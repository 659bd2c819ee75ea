// Stand-in for Minecraft 1.16.5's SimpleTexture: a PNG from the resource manager uploaded to GL.
package net.minecraft.client.renderer.texture;

import java.io.Closeable;
import java.io.IOException;

import net.minecraft.client.resources.data.TextureMetadataSection;
import net.minecraft.resources.IResource;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class SimpleTexture extends Texture {
    protected final ResourceLocation field_110568_b;

    public SimpleTexture(ResourceLocation location) {
        this.field_110568_b = location;
    }

    @Override
    public void func_195413_a(IResourceManager manager) throws IOException {
        try (TextureData data = func_215246_b(manager)) {
            TextureMetadataSection metadata = data.func_217798_a();
            boolean blur = metadata != null && metadata.func_177493_a();
            boolean clamp = metadata != null && metadata.func_177494_b();
            NativeImage image = data.func_217800_b();
            prepareImage(image.func_195702_a(), image.func_195714_b(), blur, clamp);
            image.func_195697_a(0, 0, 0, true);
        }
    }

    protected TextureData func_215246_b(IResourceManager manager) {
        return TextureData.func_217799_a(manager, field_110568_b);
    }

    public static class TextureData implements Closeable {
        private final TextureMetadataSection metadata;
        private final NativeImage image;
        private final IOException exception;

        public TextureData(IOException exception) {
            this.metadata = null;
            this.image = null;
            this.exception = exception;
        }

        public TextureData(TextureMetadataSection metadata, NativeImage image) {
            this.metadata = metadata;
            this.image = image;
            this.exception = null;
        }

        public static TextureData func_217799_a(IResourceManager manager, ResourceLocation location) {
            try (IResource resource = manager.func_199002_a(location)) {
                // Metadata is always null here, so textures load with blur and clamp off; the game
                // reads the resource's texture metadata section at this point.
                return new TextureData(null, NativeImage.func_195713_a(resource.func_199027_b()));
            } catch (IOException exception) {
                return new TextureData(exception);
            }
        }

        public TextureMetadataSection func_217798_a() {
            return metadata;
        }

        /** The image, or the load error thrown. */
        public NativeImage func_217800_b() throws IOException {
            if (exception != null) {
                throw exception;
            }
            return image;
        }

        @Override
        public void close() {
            if (image != null) {
                image.close();
            }
        }
    }
}
