// Stand-in for Minecraft 1.16.5's Quaternion: a mutable rotation quaternion (x, y, z, w).
package net.minecraft.util.math.vector;

/**
 * With no equals or hashCode, two quaternions with the same components are unequal in this stub,
 * unlike the game's, which compares the four components.
 */
public final class Quaternion {
    float x;
    float y;
    float z;
    float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) {
            angle *= (float) (Math.PI / 180.0D);
        }
        float sin = (float) Math.sin(angle / 2.0F);
        this.x = axis.func_195899_a() * sin;
        this.y = axis.func_195900_b() * sin;
        this.z = axis.func_195902_c() * sin;
        this.w = (float) Math.cos(angle / 2.0F);
    }

    public Quaternion(Quaternion other) {
        this(other.x, other.y, other.z, other.w);
    }

    /** this = this * other (Hamilton product). */
    public void func_195890_a(Quaternion other) {
        float nx = w * other.x + x * other.w + y * other.z - z * other.y;
        float ny = w * other.y - x * other.z + y * other.w + z * other.x;
        float nz = w * other.z + x * other.y - y * other.x + z * other.w;
        float nw = w * other.w - x * other.x - y * other.y - z * other.z;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
    }

    public void func_195892_e() {
        x = -x;
        y = -y;
        z = -z;
    }

    public Quaternion func_227068_g_() {
        return new Quaternion(this);
    }
}
