// Stand-in for Minecraft 1.16.5's ResourceLocation: a "namespace:path" id, namespace "minecraft" by default.
package net.minecraft.util;

public class ResourceLocation {
    protected final String field_110626_a;
    protected final String field_110625_b;

    /**
     * This stub accepts any characters; the game throws ResourceLocationException for a namespace
     * or path with characters it does not allow.
     */
    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        this.field_110626_a = colon > 0 ? id.substring(0, colon) : "minecraft";
        this.field_110625_b = colon >= 0 ? id.substring(colon + 1) : id;
    }

    public ResourceLocation(String namespace, String path) {
        this.field_110626_a = namespace.isEmpty() ? "minecraft" : namespace;
        this.field_110625_b = path;
    }

    public String func_110623_a() {
        return field_110625_b;
    }

    public String func_110624_b() {
        return field_110626_a;
    }

    @Override
    public String toString() {
        return field_110626_a + ":" + field_110625_b;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }
}
