// Stand-in for Minecraft 1.16.5's ActiveRenderInfo: the first-person camera (eye position, yaw/pitch, rotation, view vectors).
package net.minecraft.client.renderer;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

/**
 * Always a first-person camera: vanilla's update also takes the world and third-person flags to
 * pull the camera back, and interpolates the eye height between ticks, while here the current eye
 * height is added as is.
 */
public class ActiveRenderInfo {
    private boolean valid;
    private Vector3d pos = Vector3d.field_186680_a;
    private float pitch;
    private float yaw;
    private Quaternion rotation = new Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
    private Vector3f look = new Vector3f(0.0F, 0.0F, 1.0F);
    private Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);

    /** Places the camera at the entity's interpolated eyes looking along its rotation; no entity makes it invalid. */
    public void update(Entity entity, float partialTicks) {
        valid = entity != null;
        if (entity == null) {
            return;
        }
        pos = new Vector3d(MathHelper.func_219803_d(partialTicks, entity.field_70169_q, entity.func_226277_ct_()),
                MathHelper.func_219803_d(partialTicks, entity.field_70167_r, entity.func_226278_cu_()) + entity.func_70047_e(),
                MathHelper.func_219803_d(partialTicks, entity.field_70166_s, entity.func_226281_cx_()));
        pitch = MathHelper.func_219799_g(partialTicks, entity.field_70127_C, entity.field_70125_A);
        yaw = MathHelper.func_219799_g(partialTicks, entity.field_70126_B, entity.field_70177_z);
        rotation = Vector3f.field_229181_d_.func_229187_a_(-yaw);
        rotation.func_195890_a(Vector3f.field_229179_b_.func_229187_a_(pitch));
        look = new Vector3f(0.0F, 0.0F, 1.0F);
        look.func_214905_a(rotation);
        up = new Vector3f(0.0F, 1.0F, 0.0F);
        up.func_214905_a(rotation);
    }

    public boolean func_216786_h() {
        return valid;
    }

    public Vector3d func_216785_c() {
        return pos;
    }

    public float func_216777_e() {
        return pitch;
    }

    public float func_216778_f() {
        return yaw;
    }

    public Quaternion func_227995_f_() {
        return rotation;
    }

    public Vector3f func_227996_l_() {
        return look;
    }

    public Vector3f func_227997_m_() {
        return up;
    }
}
