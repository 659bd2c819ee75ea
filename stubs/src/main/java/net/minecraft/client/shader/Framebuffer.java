// Stand-in for Minecraft 1.16.5's Framebuffer: a real GL framebuffer object with an RGBA colour texture and optional depth buffer.
package net.minecraft.client.shader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

public class Framebuffer {
    public int field_147622_a;
    public int field_147620_b;
    public int field_147621_c;
    public int field_147618_d;
    public final boolean field_147619_e;
    public int field_147616_f = -1;
    protected int field_147617_g = -1;
    protected int field_147624_h = -1;
    public final float[] field_147627_i = {1.0F, 1.0F, 1.0F, 0.0F};

    public Framebuffer(int width, int height, boolean useDepth, boolean onMac) {
        this.field_147619_e = useDepth;
        func_216491_a(width, height, onMac);
    }

    public void func_216491_a(int width, int height, boolean onMac) {
        func_147608_a();
        field_147621_c = field_147622_a = width;
        field_147618_d = field_147620_b = height;
        field_147616_f = GL30.glGenFramebuffers();
        field_147617_g = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_147617_g);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
                (java.nio.ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_147616_f);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, field_147617_g, 0);
        if (field_147619_e) {
            // Depth is a 24-bit renderbuffer here; the game's Framebuffer makes its depth
            // attachment a texture instead.
            field_147624_h = GL30.glGenRenderbuffers();
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, field_147624_h);
            GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL30.GL_DEPTH_COMPONENT24, width, height);
            GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, field_147624_h);
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            // Every incomplete status gives this one message; the game's check first names the
            // incomplete-attachment, missing-attachment, draw-buffer and read-buffer cases in its
            // message.
            throw new RuntimeException("glCheckFramebufferStatus returned unknown status:" + status);
        }
        func_216493_b(onMac);
    }

    public void func_147608_a() {
        func_147606_d();
        func_147609_e();
        if (field_147624_h > -1) {
            GL30.glDeleteRenderbuffers(field_147624_h);
            field_147624_h = -1;
        }
        if (field_147617_g > -1) {
            GL11.glDeleteTextures(field_147617_g);
            field_147617_g = -1;
        }
        if (field_147616_f > -1) {
            GL30.glDeleteFramebuffers(field_147616_f);
            field_147616_f = -1;
        }
    }

    public void func_147604_a(float red, float green, float blue, float alpha) {
        field_147627_i[0] = red;
        field_147627_i[1] = green;
        field_147627_i[2] = blue;
        field_147627_i[3] = alpha;
    }

    public void func_147610_a(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_147616_f);
        if (setViewport) {
            GL11.glViewport(0, 0, field_147621_c, field_147618_d);
        }
    }

    public void func_147609_e() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void func_147612_c() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_147617_g);
    }

    public void func_147606_d() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    /** Clears colour (and depth) to the framebuffer colour, then unbinds, as the game does. */
    public void func_216493_b(boolean onMac) {
        func_147610_a(true);
        GL11.glClearColor(field_147627_i[0], field_147627_i[1], field_147627_i[2], field_147627_i[3]);
        int mask = GL11.GL_COLOR_BUFFER_BIT;
        if (field_147619_e) {
            GL11.glClearDepth(1.0D);
            mask |= GL11.GL_DEPTH_BUFFER_BIT;
        }
        // onMac is ignored; the game reads and drops the GL error after this clear when that flag
        // is set.
        GL11.glClear(mask);
        func_147609_e();
    }

    public int func_242996_f() {
        return field_147617_g;
    }
}
