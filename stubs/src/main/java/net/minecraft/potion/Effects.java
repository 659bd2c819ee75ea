// Stand-in for Minecraft 1.16.5's Effects: the effect types the mod and the stand-in world use.
package net.minecraft.potion;

public class Effects {
    public static final Effect field_76424_c = new Effect("speed");
    public static final Effect field_76439_r = new Effect("night_vision");
    public static final Effect field_76441_p = new Effect("invisibility");
}
