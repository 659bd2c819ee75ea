/*
 * Runs two short client effects: a 1.2-second pat with three sounds of rising pitch, and five
 * seconds of falling confetti. The trigger methods only record timestamps, so calling triggerPat
 * again restarts the pat and its sounds. patScale and patProgress give the pat's size and progress
 * for callers to read while rendering. The tick handler plays the sounds as the pat ages. The
 * overlay handler draws confetti whose positions come from a hash of each piece's index and the
 * current time, so no particle state is stored.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FunRuntime {

    public static final FunRuntime INSTANCE = new FunRuntime();

    private static final long PAT_DURATION = 1200L;

    /**
     * patSoundStage is the last sound stage played; -1 means none has played yet.
     */
    private long patStartedAt;
    private long patUntil;
    private int patSoundStage = -1;
    private long confettiUntil;

    private FunRuntime() {}

    public void triggerPat() {
        long now = System.currentTimeMillis();
        patStartedAt = now;
        patUntil = now + PAT_DURATION;
        patSoundStage = -1;
    }

    public void triggerConfetti() {
        confettiUntil = System.currentTimeMillis() + 5_000L;
    }

    public boolean isPatting() {
        return System.currentTimeMillis() < patUntil;
    }

    /**
     * The scale shrinks from 1 to 0.55 over the first 16% of progress, holds until 78%, then grows
     * back; at 0.89 it is 0.55 + 0.45*(0.11/0.22) = 0.775.
     */
    public float patScale() {
        if (!isPatting()) {
            return 1F;
        }
        float progress = patProgress();
        if (progress < 0.16F) {
            return 1F - 0.45F * (progress / 0.16F);
        }
        if (progress < 0.78F) {
            return 0.55F;
        }
        return 0.55F + 0.45F * ((progress - 0.78F) / 0.22F);
    }

    /**
     * Progress from 0 to 1 over PAT_DURATION; returns 1 when no pat is running.
     */
    public float patProgress() {
        if (!isPatting()) {
            return 1F;
        }
        return Math.max(0F, Math.min(1F, (System.currentTimeMillis() - patStartedAt) / (float) PAT_DURATION));
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !isPatting()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }

        long age = System.currentTimeMillis() - patStartedAt;
        // Stages 0, 1 and 2 start at 150, 420 and 690 ms. The while loop catches up on any stages
        // skipped by late ticks, so each sound plays once per pat, at pitch 0.72, 0.80 and 0.88.
        int targetStage = age >= 690L ? 2 : age >= 420L ? 1 : age >= 150L ? 0 : -1;
        while (patSoundStage < targetStage) {
            patSoundStage++;
            mc.field_71441_e.func_184134_a(
                    mc.field_71439_g.func_226277_ct_(),
                    mc.field_71439_g.func_226278_cu_() + 1D,
                    mc.field_71439_g.func_226281_cx_(),
                    SoundEvents.field_187685_dH,
                    SoundCategory.PLAYERS,
                    0.75F,
                    0.72F + patSoundStage * 0.08F,
                    false
            );
        }
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        // confettiUntil starts at 0, so nothing is drawn until triggerConfetti is called.
        if (System.currentTimeMillis() >= confettiUntil) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        MatrixStack matrix = event.getMatrixStack();
        long now = System.currentTimeMillis();
        int[] colors = new int[]{
                0xFFFF4D6D,
                0xFFFFD166,
                0xFF55E6C1,
                0xFF5CA9FF,
                0xFFB45CFF,
                0xFFFF7AC8,
                0xFFFFFFFF
        };

        // Each of the 72 pieces keeps a fixed x, speed, size and color from the hash of its index;
        // only y moves. Speed fall runs from 18 to 51, so y advances fall/20 px every 18 ms. It
        // wraps over height + 24 and is shifted up by 12, so pieces enter and leave off-screen.
        // Each piece is size wide and twice that tall, with size from 2 to 5.
        for (int i = 0; i < 72; i++) {
            int hash = mix(i * 0x45D9F3B);
            int x = Math.floorMod(hash, Math.max(1, width));
            int fall = 18 + Math.floorMod(hash >>> 9, 34);
            int y = Math.floorMod((int) ((now / 18L) * fall / 20L + (hash >>> 15)), Math.max(1, height + 24)) - 12;
            int size = 2 + Math.floorMod(hash >>> 23, 4);
            int color = colors[Math.floorMod(hash >>> 4, colors.length)];
            AbstractGui.func_238467_a_(matrix, x, y, x + size, y + size * 2, color);
        }
    }

    /**
     * Xor-shift and multiply rounds spread the input bits, so neighbouring indices give unrelated
     * hashes.
     */
    private static int mix(int value) {
        int mixed = value;
        mixed ^= mixed >>> 16;
        mixed *= 0x7FEB352D;
        mixed ^= mixed >>> 15;
        mixed *= 0x846CA68B;
        mixed ^= mixed >>> 16;
        return mixed;
    }
}
