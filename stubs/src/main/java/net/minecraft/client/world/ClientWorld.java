// Stand-in for Minecraft 1.16.5's ClientWorld: the flat stand-in world the launcher joins, its entities, sounds, particles and per-tick update.
package net.minecraft.client.world;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.entity.player.RemoteClientPlayerEntity;
import net.minecraft.client.multiplayer.PlayerController;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.ZombieEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.particles.IParticleData;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public class ClientWorld extends World {
    private static final double REACH = 4.5;
    /** Every particle spawned in this world, oldest first (the particle engine is not rebuilt). */
    public final List<String> standInParticles = new ArrayList<>();

    public Iterable<Entity> func_217416_b() {
        return entities();
    }

    public List<AbstractClientPlayerEntity> func_217369_A() {
        List<AbstractClientPlayerEntity> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof AbstractClientPlayerEntity) players.add((AbstractClientPlayerEntity) entity);
        }
        return players;
    }

    /** Spawns a particle: kept as "kind x y z". */
    public void func_195594_a(IParticleData particle, double x, double y, double z, double motionX, double motionY, double motionZ) {
        // Only records the call, and the motion arguments are unused; Minecraft's ClientWorld
        // hands the particle to the particle manager.
        standInParticles.add(particle + " " + x + " " + y + " " + z);
    }

    @Override
    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume,
            float pitch, boolean distanceDelay) {
        // Plays at once and ignores distanceDelay; Minecraft's ClientWorld delays a sound more
        // than 10 blocks away by its distance when distanceDelay is set.
        Minecraft.func_71410_x().func_147118_V().func_147682_a(
                new SimpleSound(sound, category, volume, pitch, new BlockPos(x, y, z)));
    }

    /**
     * Joins the flat world: the player (session name) at (0.5, 4, 0.5) facing south with a few
     * stacks, the player Friend_01 four blocks ahead, a zombie six blocks away, a controller, a
     * connection whose player list holds both players, and the server entry.
     */
    public static void joinFlat(Minecraft mc) {
        ClientWorld world = new ClientWorld();
        ClientPlayNetHandler connection = new ClientPlayNetHandler(mc);
        String name = mc.func_110432_I() == null ? "Player" : mc.func_110432_I().func_111285_a();
        ClientPlayerEntity player = new ClientPlayerEntity(mc, world, connection, offlineProfile(name));
        player.func_70012_b(0.5, 4.0, 0.5, 0.0F, 0.0F);
        PlayerInventory inventory = player.field_71071_by;
        ItemStack sword = new ItemStack(Items.field_151048_u);
        sword.func_196085_b(120);
        inventory.func_70299_a(0, sword);
        inventory.func_70299_a(1, new ItemStack(Items.field_151153_ao, 8));
        inventory.func_70299_a(2, new ItemStack(Items.field_151025_P, 32));
        inventory.func_70299_a(3, new ItemStack(Items.field_151079_bi, 16));
        inventory.func_70299_a(9, new ItemStack(Items.field_151045_i, 20));
        inventory.func_70299_a(10, new ItemStack(Items.field_151042_j, 64));
        inventory.func_70299_a(11, new ItemStack(Items.field_151042_j, 40));
        inventory.func_70299_a(38, new ItemStack(Items.field_151163_ad));
        inventory.func_70299_a(39, new ItemStack(Items.field_151161_ac));
        player.func_195064_c(new EffectInstance(Effects.field_76424_c, 1800, 1));
        world.func_217376_c(player);

        RemoteClientPlayerEntity friend = new RemoteClientPlayerEntity(world, offlineProfile("Friend_01"));
        friend.func_70012_b(0.5, 4.0, 4.5, 180.0F, 0.0F);
        world.func_217376_c(friend);
        ZombieEntity zombie = new ZombieEntity(world);
        zombie.func_70012_b(6.5, 4.0, 0.5, 90.0F, 0.0F);
        world.func_217376_c(zombie);

        connection.addPlayerInfo(new NetworkPlayerInfo(player.func_146103_bH(), 35));
        connection.addPlayerInfo(new NetworkPlayerInfo(friend.func_146103_bH(), 87));
        mc.field_71441_e = world;
        mc.field_71439_g = player;
        mc.field_71442_b = new PlayerController(mc, connection);
        mc.field_71422_O = new ServerData("Stand-in server", "localhost", false);
        world.updateObjectMouseOver(mc);
    }

    /** Leaves the world and goes back to the title screen (no screen and no world means the title). */
    public static void leave(Minecraft mc) {
        mc.field_71441_e = null;
        mc.field_71439_g = null;
        mc.field_71442_b = null;
        mc.field_71476_x = null;
        mc.field_71422_O = null;
        mc.func_147108_a(null);
    }

    /** One client tick: entities age and move, the connection takes the server's answers, then the crosshair target and block hitting are updated. */
    public void standInTick() {
        tickEntities();
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71439_g.field_70170_p != this) return;
        mc.field_71439_g.field_71174_a.standInTick();
        updateObjectMouseOver(mc);
        PlayerController controller = mc.field_71442_b;
        if (controller == null) return;
        RayTraceResult target = mc.field_71476_x;
        if (mc.field_71462_r == null && mc.field_71474_y.field_74312_F.func_151470_d()
                && target instanceof BlockRayTraceResult && target.func_216346_c() == RayTraceResult.Type.BLOCK) {
            controller.func_180512_c(((BlockRayTraceResult) target).func_216350_a(),
                    ((BlockRayTraceResult) target).func_216354_b());
        } else {
            controller.func_78767_c();
        }
    }

    /** The block or entity under the crosshair, within reach of the player's eyes. */
    private void updateObjectMouseOver(Minecraft mc) {
        ClientPlayerEntity player = mc.field_71439_g;
        Vector3d eye = player.func_174824_e(1.0F);
        Vector3d look = player.func_70676_i(1.0F);
        Vector3d end = new Vector3d(eye.field_72450_a + look.field_72450_a * REACH,
                eye.field_72448_b + look.field_72448_b * REACH, eye.field_72449_c + look.field_72449_c * REACH);
        RayTraceResult result = func_217299_a(new RayTraceContext(eye, end, RayTraceContext.BlockMode.OUTLINE,
                RayTraceContext.FluidMode.NONE, player));
        // Entities are picked up to 4.5 blocks away here too; Minecraft's GameRenderer limits
        // entity picks to 3 blocks outside creative mode.
        double best = result.func_216346_c() == RayTraceResult.Type.MISS ? REACH * REACH : distanceSq(eye, result.getLocation());
        for (Entity entity : entities()) {
            if (entity == player || !entity.func_70089_S() || !entity.func_70067_L()) continue;
            Optional<Vector3d> hit = entity.func_174813_aQ().func_216365_b(eye, end);
            if (hit.isPresent() && distanceSq(eye, hit.get()) < best) {
                best = distanceSq(eye, hit.get());
                result = new EntityRayTraceResult(entity, hit.get());
            }
        }
        mc.field_71476_x = result;
    }

    private static double distanceSq(Vector3d a, Vector3d b) {
        double dx = a.field_72450_a - b.field_72450_a, dy = a.field_72448_b - b.field_72448_b, dz = a.field_72449_c - b.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    private static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
