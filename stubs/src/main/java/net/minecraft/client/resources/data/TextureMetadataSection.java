// Stand-in for Minecraft 1.16.5's TextureMetadataSection: a texture's blur and clamp flags.
package net.minecraft.client.resources.data;

public class TextureMetadataSection {
    private final boolean blur;
    private final boolean clamp;

    public TextureMetadataSection(boolean blur, boolean clamp) {
        this.blur = blur;
        this.clamp = clamp;
    }

    public boolean func_177493_a() {
        return blur;
    }

    public boolean func_177494_b() {
        return clamp;
    }
}
