// Stand-in for Minecraft 1.16.5's DefaultVertexFormats: the vertex layouts the mod begins buffers with.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static final VertexFormat field_181706_f = new VertexFormat("POSITION_COLOR");
    public static final VertexFormat field_227851_o_ = new VertexFormat("POSITION_COLOR_LIGHTMAP");
    public static final VertexFormat field_181709_i = new VertexFormat("POSITION_TEX_COLOR");
}
