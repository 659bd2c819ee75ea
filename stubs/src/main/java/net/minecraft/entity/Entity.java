// Stand-in for Minecraft 1.16.5's Entity: position, previous positions, rotation, box, motion and a simple fall onto the flat world, crouching and invisibility.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.scoreboard.Team;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public abstract class Entity {
    private static int nextId;

    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public int field_70173_aa;
    public boolean field_70128_L;
    protected UUID field_96093_i = UUID.randomUUID();
    private int id = ++nextId;
    private double x;
    private double y;
    private double z;
    private boolean onGround;
    private boolean invisible;
    protected boolean crouching;
    private Vector3d motion = new Vector3d(0.0, 0.0, 0.0);
    private final float width;
    private final float height;

    protected Entity(World world, float width, float height) {
        this.field_70170_p = world;
        this.width = width;
        this.height = height;
    }

    /** The entity's own name; players use their profile name. */
    protected abstract String typeName();

    /**
     * Does nothing here; Minecraft's Entity.tick runs baseTick, which updates fire, water and
     * portal state among others.
     */
    public void func_70071_h_() {
    }

    public int func_145782_y() {
        return id;
    }

    public double func_226277_ct_() {
        return x;
    }

    public double func_226278_cu_() {
        return y;
    }

    public double func_226281_cx_() {
        return z;
    }

    public Vector3d func_213303_ch() {
        return new Vector3d(x, y, z);
    }

    public BlockPos func_233580_cy_() {
        return new BlockPos(x, y, z);
    }

    public void func_70107_b(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity and sets every previous position to the same spot (no interpolation jump). */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        func_70107_b(x, y, z);
        field_70169_q = field_70142_S = x;
        field_70167_r = field_70137_T = y;
        field_70166_s = field_70136_U = z;
        field_70177_z = field_70126_B = yaw;
        field_70125_A = field_70127_C = pitch;
    }

    public Vector3d func_242282_l(float partialTicks) {
        return new Vector3d(field_70142_S + (x - field_70142_S) * partialTicks,
                field_70137_T + (y - field_70137_T) * partialTicks, field_70136_U + (z - field_70136_U) * partialTicks);
    }

    public float func_213302_cg() {
        return height;
    }

    public float func_70047_e() {
        return height * 0.85F;
    }

    public Vector3d func_174824_e(float partialTicks) {
        Vector3d feet = func_242282_l(partialTicks);
        return new Vector3d(feet.field_72450_a, feet.field_72448_b + func_70047_e(), feet.field_72449_c);
    }

    /** Unit view vector; yaw 0 faces +Z (south), positive pitch looks down. */
    public Vector3d func_70676_i(float partialTicks) {
        double yaw = Math.toRadians(field_70126_B + (field_70177_z - field_70126_B) * partialTicks);
        double pitch = Math.toRadians(field_70127_C + (field_70125_A - field_70127_C) * partialTicks);
        return new Vector3d(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AxisAlignedBB func_174813_aQ() {
        double half = width / 2.0;
        return new AxisAlignedBB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vector3d func_213322_ci() {
        return motion;
    }

    public void func_213293_j(double x, double y, double z) {
        motion = new Vector3d(x, y, z);
    }

    public boolean func_233570_aj_() {
        return onGround;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    /** Whether the crosshair can pick this entity. */
    public boolean func_70067_L() {
        // True for every entity in this stub; Minecraft's Entity returns false, and living
        // entities and some others override it.
        return true;
    }

    public boolean func_82150_aj() {
        return invisible;
    }

    public void func_82142_c(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean func_203007_ba() {
        return false;
    }

    public boolean func_213314_bj() {
        return false;
    }

    public boolean func_213453_ef() {
        return crouching;
    }

    public ITextComponent func_200200_C_() {
        return new StringTextComponent(typeName());
    }

    public String func_195047_I_() {
        return field_96093_i.toString();
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    public Team func_96124_cp() {
        // Always null here; Minecraft's Entity looks up the team of its scoreboard name in the
        // world's scoreboard.
        return null;
    }

    public void func_145747_a(ITextComponent message, UUID sender) {
    }

    /**
     * Moves by the motion for one tick, stopping on top of solid blocks of the world (onGround),
     * then applies gravity and drag (and ground friction) to the motion.
     */
    protected void moveWithGravity(double gravity, double drag) {
        double mx = motion.field_72450_a, my = motion.field_72448_b, mz = motion.field_72449_c;
        double nextY = y + my;
        boolean landed = false;
        for (int by = (int) Math.floor(y - 1.0E-6); my <= 0.0 && field_70170_p != null
                && by >= Math.floor(nextY - 1.0E-6); by--) {
            if (field_70170_p.func_180495_p(new BlockPos(x + mx, by, z + mz)).func_200132_m()) {
                nextY = by + 1.0;
                landed = true;
                break;
            }
        }
        func_70107_b(x + mx, nextY, z + mz);
        onGround = landed;
        double friction = landed ? 0.6 : 1.0;
        motion = new Vector3d(mx * drag * friction, landed ? 0.0 : (my - gravity) * drag, mz * drag * friction);
    }
}
