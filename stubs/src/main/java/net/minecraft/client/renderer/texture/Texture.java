// Stand-in for Minecraft 1.16.5's Texture: owns one real GL texture id.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import net.minecraft.resources.IResourceManager;

public abstract class Texture implements AutoCloseable {
    protected int field_110553_a = -1;

    /**
     * The id is made on whatever thread calls this; the game's Texture asserts here that it runs
     * on the render thread.
     */
    public int func_110552_b() {
        if (field_110553_a == -1) {
            field_110553_a = GL11.glGenTextures();
        }
        return field_110553_a;
    }

    public void func_147631_c() {
        if (field_110553_a != -1) {
            GL11.glDeleteTextures(field_110553_a);
            field_110553_a = -1;
        }
    }

    public abstract void func_195413_a(IResourceManager manager) throws IOException;

    public void func_229148_d_() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, func_110552_b());
    }

    /** Binds this texture and allocates RGBA storage of the given size, as the game's TextureUtil.prepareImage. */
    protected void prepareImage(int width, int height, boolean blur, boolean clamp) {
        func_229148_d_();
        int filter = blur ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        int wrap = clamp ? GL12.GL_CLAMP_TO_EDGE : GL11.GL_REPEAT;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
                (java.nio.ByteBuffer) null);
    }

    @Override
    public void close() {
        func_147631_c();
    }
}
