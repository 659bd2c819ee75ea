// Stand-in for Minecraft 1.16.5's DynamicTexture: a texture made from a NativeImage it owns, uploaded at once.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.IResourceManager;

public class DynamicTexture extends Texture {
    private NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = image;
        // Prepares and uploads at once on any thread; the game queues both when not on the render
        // thread.
        prepareImage(image.func_195702_a(), image.func_195714_b(), false, false);
        func_110564_a();
    }

    @Override
    public void func_195413_a(IResourceManager manager) {
    }

    public void func_110564_a() {
        func_229148_d_();
        image.func_195697_a(0, 0, 0, false);
    }

    public NativeImage func_195414_e() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
        super.close();
    }
}
