// Stand-in for Minecraft 1.16.5's World: a flat world (bedrock y0, dirt y1-2, grass y3, air above), its entities, time, weather, column heights and block ray casts.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.registry.DynamicRegistries;
import net.minecraft.util.registry.MutableRegistry;
import net.minecraft.util.registry.Registry;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.Heightmap;

public abstract class World implements IBlockReader {
    private final List<Entity> entities = new ArrayList<>();
    private final DynamicRegistries registries = new DynamicRegistries();
    private final Biome plains = new Biome();
    private long dayTime = 1000L;
    private float rainStrength;
    private float thunderStrength;

    protected World() {
        MutableRegistry<Biome> biomes = new MutableRegistry<>();
        biomes.register(new ResourceLocation("minecraft:plains"), plains);
        registries.put(Registry.field_239720_u_, biomes);
    }

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        int y = pos.func_177956_o();
        Block block = y == 0 ? Blocks.field_150357_h : y == 1 || y == 2 ? Blocks.field_150346_d
                : y == 3 ? Blocks.field_196658_i : Blocks.field_150350_a;
        return block.func_176223_P();
    }

    /** The y above the highest non-air block of the column (0 for an empty one), searched down from the build height 256. */
    public int func_201676_a(Heightmap.Type type, int x, int z) {
        // The heightmap type is ignored, so any non-air block counts. Minecraft's heightmaps
        // differ by type in which blocks they count.
        int y = 255;
        while (y >= 0 && func_180495_p(new BlockPos(x, y, z)).func_196958_f()) y--;
        return y + 1;
    }

    /** Walks the voxels along the segment and stops at the first solid block (Amanatides-Woo). */
    public BlockRayTraceResult func_217299_a(RayTraceContext context) {
        Vector3d from = context.func_222253_b();
        Vector3d to = context.func_222250_a();
        double[] start = {from.field_72450_a, from.field_72448_b, from.field_72449_c};
        double[] delta = {to.field_72450_a - start[0], to.field_72448_b - start[1], to.field_72449_c - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stepT = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = delta[axis] > 0 ? 1 : delta[axis] < 0 ? -1 : 0;
            stepT[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / delta[axis]);
            next[axis] = step[axis] > 0 ? (cell[axis] + 1 - start[axis]) * stepT[axis]
                    : step[axis] < 0 ? (start[axis] - cell[axis]) * stepT[axis] : Double.POSITIVE_INFINITY;
        }
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP},
                {Direction.NORTH, Direction.SOUTH}};
        Direction face = Direction.UP;
        double t = 0.0;
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // The context's block and fluid modes are ignored, and each block counts as a full
            // cube that stops the ray at the cell face. Minecraft tests the shape that the context
            // selects.
            if (func_180495_p(pos).func_200132_m()) {
                Vector3d hit = new Vector3d(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t);
                return new BlockRayTraceResult(hit, face, pos, t == 0.0);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1.0) break;
            t = next[axis];
            cell[axis] += step[axis];
            next[axis] += stepT[axis];
            face = faces[axis][step[axis] > 0 ? 0 : 1];
        }
        int main = Math.abs(delta[0]) >= Math.abs(delta[1]) && Math.abs(delta[0]) >= Math.abs(delta[2]) ? 0
                : Math.abs(delta[1]) >= Math.abs(delta[2]) ? 1 : 2;
        return BlockRayTraceResult.func_216352_a(to, faces[main][delta[main] > 0 ? 1 : 0], new BlockPos(to));
    }

    public boolean func_217376_c(Entity entity) {
        entity.field_70170_p = this;
        entities.add(entity);
        return true;
    }

    protected List<Entity> entities() {
        return Collections.unmodifiableList(entities);
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.func_174813_aQ().func_72326_a(box)) {
                T typed = type.cast(entity);
                if (filter == null || filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    /** One tick for every entity: previous positions and rotation copied, age +1, own tick; removed ones dropped. */
    protected void tickEntities() {
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            entity.field_70169_q = entity.field_70142_S = entity.func_226277_ct_();
            entity.field_70167_r = entity.field_70137_T = entity.func_226278_cu_();
            entity.field_70166_s = entity.field_70136_U = entity.func_226281_cx_();
            entity.field_70126_B = entity.field_70177_z;
            entity.field_70127_C = entity.field_70125_A;
            entity.field_70173_aa++;
            entity.func_70071_h_();
        }
        entities.removeIf(entity -> entity.field_70128_L);
    }

    public long func_72820_D() {
        return dayTime;
    }

    public void func_72877_b(long time) {
        dayTime = time;
    }

    /** Sun angle in radians: 0 at noon (day time 6000), PI at midnight. */
    public float func_72929_e(float partialTicks) {
        // The angle here is linear in day time. Minecraft's overworld eases it with a cosine term,
        // so at 12000 this gives PI/2 where Minecraft gives about 0.431*PI.
        double day = ((dayTime + partialTicks) % 24000L) / 24000.0 - 0.25;
        return (float) ((day - Math.floor(day)) * Math.PI * 2.0);
    }

    /** Rain strength 0..1 (the server sends it to the client). */
    public float func_72867_j(float partialTicks) {
        // partialTicks is ignored here, while Minecraft blends the previous and current strength
        // by it.
        return rainStrength;
    }

    public void func_72894_k(float strength) {
        rainStrength = strength;
    }

    public float func_72819_i(float partialTicks) {
        // This returns the value as set. Minecraft blends it by partialTicks and multiplies it by
        // the rain strength.
        return thunderStrength;
    }

    public void func_147442_i(float strength) {
        thunderStrength = strength;
    }

    public Biome func_226691_t_(BlockPos pos) {
        return plains;
    }

    public DynamicRegistries func_241828_r() {
        return registries;
    }

    public abstract void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category,
            float volume, float pitch, boolean distanceDelay);
}
