// Stand-in for Minecraft 1.16.5's Tessellator: the shared BufferBuilder; draw() finishes it and draws nothing.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final BufferBuilder buffer = new BufferBuilder();

    public static Tessellator func_178181_a() {
        return INSTANCE;
    }

    public BufferBuilder func_178180_c() {
        return buffer;
    }

    public void func_78381_a() {
        // Only finishes the buffer; the game's draw also uploads and renders it.
        buffer.func_178977_d();
    }
}
