// Stand-in for Minecraft 1.16.5's BufferBuilder: accepts and counts vertices between begin and finish, keeps the last colour; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder implements IVertexBuilder {
    private boolean drawing;
    private int vertexCount;
    private int lastColor;

    public void func_181668_a(int mode, VertexFormat format) {
        if (drawing) {
            throw new IllegalStateException("Already building!");
        }
        drawing = true;
        vertexCount = 0;
    }

    public void func_178977_d() {
        if (!drawing) {
            throw new IllegalStateException("Not building!");
        }
        drawing = false;
    }

    /** Vertices ended since the last begin. */
    public int vertexCount() {
        return vertexCount;
    }

    @Override
    public IVertexBuilder func_225582_a_(double x, double y, double z) {
        // The position is discarded; the real builder writes it into its buffer.
        return this;
    }

    /** The last vertex colour given, as 0xRRGGBB. */
    public int lastColor() {
        return lastColor;
    }

    @Override
    public IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) {
        lastColor = red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public IVertexBuilder func_225583_a_(float u, float v) {
        return this;
    }

    @Override
    public void func_181675_d() {
        vertexCount++;
    }
}
