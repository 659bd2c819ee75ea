// Stand-in for Minecraft 1.16.5's MaterialColor: the map colour of a block, for the blocks of the flat world.
package net.minecraft.block.material;

public class MaterialColor {
    public static final MaterialColor field_151660_b = new MaterialColor(0x000000);
    public static final MaterialColor field_151661_c = new MaterialColor(0x7FB238);
    public static final MaterialColor field_151664_l = new MaterialColor(0x976D4D);
    public static final MaterialColor field_151665_m = new MaterialColor(0x707070);
    public static final MaterialColor field_151662_n = new MaterialColor(0x4040FF);
    public static final MaterialColor field_151656_f = new MaterialColor(0xFF0000);

    /**
     * No colour index here, unlike Minecraft's.
     */
    public final int field_76291_p;

    private MaterialColor(int color) {
        this.field_76291_p = color;
    }
}
