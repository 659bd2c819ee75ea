// Stand-in for Minecraft 1.16.5's Matrix4f: a 4x4 float matrix (row m, column n in mRC) with the game's products.
package net.minecraft.util.math.vector;

public final class Matrix4f {
    float m00, m01, m02, m03;
    float m10, m11, m12, m13;
    float m20, m21, m22, m23;
    float m30, m31, m32, m33;

    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        m00 = other.m00; m01 = other.m01; m02 = other.m02; m03 = other.m03;
        m10 = other.m10; m11 = other.m11; m12 = other.m12; m13 = other.m13;
        m20 = other.m20; m21 = other.m21; m22 = other.m22; m23 = other.m23;
        m30 = other.m30; m31 = other.m31; m32 = other.m32; m33 = other.m33;
    }

    /** The rotation matrix of a unit quaternion. */
    public Matrix4f(Quaternion q) {
        float x = q.x, y = q.y, z = q.z, w = q.w;
        m00 = 1.0F - 2.0F * (y * y + z * z);
        m11 = 1.0F - 2.0F * (z * z + x * x);
        m22 = 1.0F - 2.0F * (x * x + y * y);
        m33 = 1.0F;
        m10 = 2.0F * (x * y + z * w);
        m01 = 2.0F * (x * y - z * w);
        m20 = 2.0F * (z * x - y * w);
        m02 = 2.0F * (z * x + y * w);
        m21 = 2.0F * (y * z + x * w);
        m12 = 2.0F * (y * z - x * w);
    }

    public void func_226591_a_() {
        m00 = m11 = m22 = m33 = 1.0F;
        m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = m30 = m31 = m32 = 0.0F;
    }

    /** this = this * other. */
    public void func_226595_a_(Matrix4f o) {
        float[] a = toArray();
        float[] b = o.toArray();
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += a[row * 4 + k] * b[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        m00 = r[0]; m01 = r[1]; m02 = r[2]; m03 = r[3];
        m10 = r[4]; m11 = r[5]; m12 = r[6]; m13 = r[7];
        m20 = r[8]; m21 = r[9]; m22 = r[10]; m23 = r[11];
        m30 = r[12]; m31 = r[13]; m32 = r[14]; m33 = r[15];
    }

    public void func_226596_a_(Quaternion rotation) {
        func_226595_a_(new Matrix4f(rotation));
    }

    public static Matrix4f func_226593_a_(float x, float y, float z) {
        Matrix4f matrix = new Matrix4f();
        matrix.m00 = x;
        matrix.m11 = y;
        matrix.m22 = z;
        matrix.m33 = 1.0F;
        return matrix;
    }

    public static Matrix4f func_226599_b_(float x, float y, float z) {
        Matrix4f matrix = new Matrix4f();
        matrix.func_226591_a_();
        matrix.m03 = x;
        matrix.m13 = y;
        matrix.m23 = z;
        return matrix;
    }

    /** This matrix times the point (x, y, z, 1), as {x, y, z, w}. */
    public float[] transform(float x, float y, float z) {
        return new float[] {
                m00 * x + m01 * y + m02 * z + m03,
                m10 * x + m11 * y + m12 * z + m13,
                m20 * x + m21 * y + m22 * z + m23,
                m30 * x + m31 * y + m32 * z + m33};
    }

    private float[] toArray() {
        return new float[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
    }
}
