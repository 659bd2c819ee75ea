// Stand-in for Minecraft 1.16.5's Vector3d: an immutable double vector with the game's vector math.
package net.minecraft.util.math.vector;

/**
 * With no equals, hashCode or toString, vectors compare by identity in this stub, while the game's
 * compare by components.
 */
public class Vector3d {
    public static final Vector3d field_186680_a = new Vector3d(0.0D, 0.0D, 0.0D);
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vector3d(double x, double y, double z) {
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    public Vector3d(Vector3f vector) {
        this(vector.func_195899_a(), vector.func_195900_b(), vector.func_195902_c());
    }

    public Vector3d func_178787_e(Vector3d other) {
        return func_72441_c(other.field_72450_a, other.field_72448_b, other.field_72449_c);
    }

    public Vector3d func_72441_c(double x, double y, double z) {
        return new Vector3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public Vector3d func_178788_d(Vector3d other) {
        return func_72441_c(-other.field_72450_a, -other.field_72448_b, -other.field_72449_c);
    }

    public Vector3d func_186678_a(double factor) {
        return new Vector3d(field_72450_a * factor, field_72448_b * factor, field_72449_c * factor);
    }

    public double func_72430_b(Vector3d other) {
        return field_72450_a * other.field_72450_a + field_72448_b * other.field_72448_b + field_72449_c * other.field_72449_c;
    }

    public Vector3d func_72431_c(Vector3d other) {
        return new Vector3d(field_72448_b * other.field_72449_c - field_72449_c * other.field_72448_b,
                field_72449_c * other.field_72450_a - field_72450_a * other.field_72449_c,
                field_72450_a * other.field_72448_b - field_72448_b * other.field_72450_a);
    }

    /** Unit vector; vectors shorter than 1.0E-4 become zero, as in the game. */
    public Vector3d func_72432_b() {
        double length = Math.sqrt(func_72430_b(this));
        return length < 1.0E-4D ? field_186680_a : func_186678_a(1.0D / length);
    }

    public double func_72436_e(Vector3d other) {
        Vector3d delta = func_178788_d(other);
        return delta.func_72430_b(delta);
    }

    public double func_82615_a() {
        return field_72450_a;
    }

    public double func_82617_b() {
        return field_72448_b;
    }

    public double func_82616_c() {
        return field_72449_c;
    }
}
