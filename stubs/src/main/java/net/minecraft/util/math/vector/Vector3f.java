// Stand-in for Minecraft 1.16.5's Vector3f: a float vector, the axis constants and quaternion rotation.
package net.minecraft.util.math.vector;

public final class Vector3f {
    public static final Vector3f field_229179_b_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final Vector3f field_229181_d_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f field_229183_f_ = new Vector3f(0.0F, 0.0F, 1.0F);
    private float x;
    private float y;
    private float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float func_195899_a() {
        return x;
    }

    public float func_195900_b() {
        return y;
    }

    public float func_195902_c() {
        return z;
    }

    public Quaternion func_229187_a_(float degrees) {
        return new Quaternion(this, degrees, true);
    }

    /** Rotates this vector in place by the quaternion (q * v * q^-1). */
    public void func_214905_a(Quaternion rotation) {
        Quaternion result = new Quaternion(rotation);
        result.func_195890_a(new Quaternion(x, y, z, 0.0F));
        Quaternion inverse = new Quaternion(rotation);
        inverse.func_195892_e();
        result.func_195890_a(inverse);
        x = result.x;
        y = result.y;
        z = result.z;
    }
}
