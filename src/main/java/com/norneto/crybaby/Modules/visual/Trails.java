/*
 * Records the local player's position as timestamped points on client ticks and draws them each
 * frame as a ribbon. The ribbon is a translucent quad strip from each point up to a set height,
 * plus lines along its bottom and top edges. Ticks drop points older than durationMillis and add
 * one point every intervalTicks ticks. Render reads the same list, so points persist across frames
 * until they expire or the module is disabled.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.MathUtils;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.time.StopWatch;
import org.lwjgl.opengl.GL11;

public class Trails extends Module {
    /**
     * Point lifetime in milliseconds; holyhelperConfigure takes it in ticks and multiplies by 50.
     */
    private int durationMillis = 700;
    private int intervalTicks = 2;
    /**
     * Counts ticks that reach the interval check; reset to 0 in onDisable.
     */
    private int tickCounter;
    private float heightScale = 1.0F;
    private int lineWidth = 3;
    private int configuredColor = 0xB45CFF;
    private boolean configuredRainbow;
    private int configuredRainbowSpeed = 5;

    /**
     * height/22 gives the scale, with a floor of 0.2: 22 gives 1.0 and 11 gives 0.5. duration*50
     * gives the lifetime in ms, with a floor of 100: 14 gives 700 ms. interval, width and
     * rainbowSpeed are each at least 1.
     */
    public void holyhelperConfigure(int color, boolean rainbow, int rainbowSpeed, int height, int duration, int interval, int width) {
        this.configuredColor = color & 0xFFFFFF;
        this.configuredRainbow = rainbow;
        this.configuredRainbowSpeed = Math.max(1, rainbowSpeed);
        this.heightScale = Math.max(0.2F, height / 22.0F);
        this.durationMillis = Math.max(100, duration * 50);
        this.intervalTicks = Math.max(1, interval);
        this.lineWidth = Math.max(1, width);
    }

    public Trails() {
        super("Trails", Category.Visual, 0);
    }

    /**
     * Ordered oldest first, because new points are appended at the end.
     */
    private final List<Point> points = new ArrayList<>();
    private final Minecraft mc = Minecraft.func_71410_x();

    @SubscribeEvent
    public void onRender(RenderWorldLastEvent event) {
        if (mc.field_71441_e == null || mc.field_71439_g == null)
            return;
        if (points.isEmpty())
            return;

        MatrixStack matrixStack = event.getMatrixStack();
        Vector3d projectedView = mc.field_71460_t.func_215316_n().func_216785_c();

        // Pushes a GL matrix, applies the event's matrix and subtracts the camera position, so
        // vertices below can be given in world coordinates. restoreRenderState pops it.
        RenderSystem.pushMatrix();
        RenderSystem.multMatrix(matrixStack.func_227866_c_().func_227870_a_());
        RenderSystem.translated(-projectedView.func_82615_a(), -projectedView.func_82617_b(), -projectedView.func_82616_c());
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.disableTexture();
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        RenderSystem.shadeModel(GL11.GL_SMOOTH);
        RenderSystem.disableAlphaTest();
        RenderSystem.depthMask(false);
        RenderSystem.lineWidth(lineWidth);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);

        float trailHeight = mc.field_71439_g.func_213302_cg() * heightScale;
        int lastVisible = lastVisiblePoint(projectedView);
        // A strip needs at least two points. restoreRenderState must still run on this early
        // return so the pushed matrix is popped.
        if (lastVisible < 1) {
            restoreRenderState();
            return;
        }

        GL11.glBegin(GL11.GL_QUAD_STRIP);
        for (int i = 0; i <= lastVisible; ++i) {
            Point point = points.get(i);
            // Quad alpha rises from 0 at the oldest point toward 0.5 at the newest: with 10
            // points, index 9 gets 0.45. The edge lines use the full ratio.
            applyColor(i, (float) i / points.size() * 0.5F);
            GL11.glVertex3d(point.position.field_72450_a, point.position.field_72448_b, point.position.field_72449_c);
            GL11.glVertex3d(point.position.field_72450_a, point.position.field_72448_b + trailHeight, point.position.field_72449_c);
        }
        GL11.glEnd();

        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= lastVisible; ++i) {
            Point point = points.get(i);
            applyColor(i, (float) i / points.size());
            GL11.glVertex3d(point.position.field_72450_a, point.position.field_72448_b, point.position.field_72449_c);
        }
        GL11.glEnd();

        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= lastVisible; ++i) {
            Point point = points.get(i);
            applyColor(i, (float) i / points.size());
            GL11.glVertex3d(point.position.field_72450_a, point.position.field_72448_b + trailHeight, point.position.field_72449_c);
        }
        GL11.glEnd();

        restoreRenderState();
    }

    /**
     * When the game-setting check at the top fails, every point counts. Otherwise, newest points
     * whose value against the camera position is below 0.72 are dropped until one is not. The
     * result is -1 if every point is dropped.
     */
    private int lastVisiblePoint(Vector3d projectedView) {
        if (!mc.field_71474_y.func_243230_g().func_243192_a())
            return points.size() - 1;

        int visible = points.size() - 1;
        while (visible >= 0 && points.get(visible).position.func_72436_e(projectedView) < 0.72)
            --visible;
        return visible;
    }

    /**
     * Must run on every path that follows the push in onRender, because it holds the matching
     * popMatrix.
     */
    private void restoreRenderState() {
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_DONT_CARE);
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        RenderSystem.enableTexture();
        RenderSystem.enableBlend();
        RenderSystem.enableAlphaTest();
        RenderSystem.enableCull();
        RenderSystem.shadeModel(GL11.GL_FLAT);
        RenderSystem.depthMask(true);
        RenderSystem.popMatrix();
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each game tick is handled once.
        if (event.phase != TickEvent.Phase.END)
            return;
        if (mc.field_71441_e == null || mc.field_71439_g == null)
            return;

        // Expiry runs before the interval check, so old points age out on every tick, not only on
        // ticks that add a point.
        points.removeIf(point -> point.time.getTime() > durationMillis);

        tickCounter++;
        // With interval 2 and a 700 ms lifetime (14 ticks), about 7 points are alive at once.
        if (tickCounter % intervalTicks != 0)
            return;

        // Position is blended using the client's current partial tick.
        Vector3d nextPoint = new Vector3d(
                MathUtils.interpolate(mc.field_71439_g.field_70169_q, mc.field_71439_g.func_226277_ct_(), mc.func_184121_ak()),
                MathUtils.interpolate(mc.field_71439_g.field_70167_r, mc.field_71439_g.func_226278_cu_(), mc.func_184121_ak()),
                MathUtils.interpolate(mc.field_71439_g.field_70166_s, mc.field_71439_g.func_226281_cx_(), mc.func_184121_ak())
        );

        Point newPoint = new Point(nextPoint);
        if (!points.contains(newPoint))
            points.add(newPoint);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Clearing here stops an old trail from reappearing when the module is turned back on.
        points.clear();
        tickCounter = 0;
    }

    /**
     * In rainbow mode the cycle length is max(160, 2200 - 180*speed) ms, so speed 5 gives 1300 ms.
     * Each index shifts the hue by 0.025, so 40 points span one full hue circle. Alpha is clamped
     * to 0..1.
     */
    private void applyColor(int index, float alpha) {
        int color = configuredColor;
        if (configuredRainbow) {
            int cycle = Math.max(160, 2200 - configuredRainbowSpeed * 180);
            float hue = ((System.currentTimeMillis() % cycle) / (float) cycle + index * 0.025F) % 1.0F;
            color = Color.HSBtoRGB(hue, 0.82F, 1.0F);
        }
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, Math.max(0.0F, Math.min(1.0F, alpha)));
    }

    /**
     * Pairs a recorded position with a stopwatch started when the point is created; onTick reads
     * the stopwatch to expire the point.
     */
    public static class Point {
        public final Vector3d position;
        private final StopWatch time = StopWatch.createStarted();

        public Point(Vector3d position) {
            this.position = position;
        }
    }
}
