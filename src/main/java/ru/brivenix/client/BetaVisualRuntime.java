/*
 * Draws client-side visual effects from Forge events, all through the single INSTANCE: jump rings,
 * a movement trail, hit bursts, a hat above the player, drifting ambient particles, fog tinting
 * and a grid-based crosshair. The tick handler turns player movement into time-stamped entries in
 * three lists and drops entries once they outlive their configured duration, and the attack
 * handler adds to the hit list. The world-render handler reads those lists each frame and draws
 * them in world space through the shared line and vertex helpers. Settings are read from
 * ConfigStore on every call rather than cached.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.opengl.GL11;

import ru.brivenix.client.screen.HolyHelperScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class BetaVisualRuntime
{
    /**
     * The one instance; the constructor is private, so every handler and helper works on the same
     * three lists and ground flag.
     */
    public static final BetaVisualRuntime INSTANCE = new BetaVisualRuntime();
    private final List<JumpPulse> jumps = new ArrayList<>();
    private final List<TrailPoint> trail = new ArrayList<>();
    private final List<HitBurst> hits = new ArrayList<>();
    /**
     * Ground state seen at the previous END tick; a jump is detected as a change from true to
     * false, so it starts as true.
     */
    private boolean grounded = true;
    /**
     * Counts only the ticks on which trails are enabled, because the increment sits behind the
     * enabled check.
     */
    private int trailTick;

    private BetaVisualRuntime() {}

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event)
    {
        // Work runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        // Without field_71439_g or field_71441_e, all effects are discarded and the ground flag is
        // reset, so entries left from an earlier session are never drawn later.
        if (minecraft.field_71439_g == null || minecraft.field_71441_e == null)
        {
            this.jumps.clear();
            this.trail.clear();
            this.hits.clear();
            this.grounded = true;
            return;
        }
        ExpansionConfig values = ConfigStore.get().expansion();
        boolean ground = minecraft.field_71439_g.func_233570_aj_();
        // A pulse needs the previous tick grounded, this tick airborne and an upward velocity
        // component above 0.08, which keeps a walk off a ledge (near-zero or negative velocity)
        // from counting as a jump.
        if (grounded && !ground && values.enabled("beta_jump_visuals") && minecraft.field_71439_g.func_213322_ci().field_72448_b > 0.08)
        {
            this.jumps.add(new JumpPulse(minecraft.field_71439_g.func_226277_ct_(), minecraft.field_71439_g.func_226278_cu_() + 0.03D, minecraft.field_71439_g.func_226281_cx_(), System.currentTimeMillis()));
        }
        // Updated whether or not jump visuals are enabled, so turning them on mid-air does not
        // create a false takeoff on the next tick.
        this.grounded = ground;
        long jumpDuration = values.value("beta_jump_duration", 900, 300, 1800);
        // With the default 900 ms, a pulse created at time t is removed on the first tick after t
        // + 900.
        this.jumps.removeIf(pulse -> System.currentTimeMillis() - pulse.born > jumpDuration);
        long now = System.currentTimeMillis();
        long trailDuration = values.value("beta_trail_duration", 850, 200, 2200);
        this.trail.removeIf(point -> now - point.born > trailDuration);
        // The hit duration is read again for each entry inside the lambda; the same key and bounds
        // are used when the bursts are drawn.
        this.hits.removeIf(hit -> now - hit.born > values.value("beta_hit_duration", 650, 180, 1500));
        // trail points are sampled every second tick
        if (values.enabled("beta_trails") && ++this.trailTick % 2 == 0)
        {
            Vector3d position = minecraft.field_71439_g.func_213303_ch();
            // A sample is kept only when its distance measure to the last stored point exceeds
            // 0.002, so standing still adds no points.
            if (this.trail.isEmpty() || this.trail.get(this.trail.size() - 1).position.func_72436_e(position) > 0.002D)
                this.trail.add(new TrailPoint(position, now));
            while (this.trail.size() > 96) this.trail.remove(0);
        }
    }

    @SubscribeEvent
    public void attack(AttackEntityEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Attacks made by any other player are ignored.
        if (event.getPlayer() != minecraft.field_71439_g) return;
        ExpansionConfig values = ConfigStore.get().expansion();
        if (!values.enabled("beta_hit_effects")) return;
        Entity target = event.getTarget();
        // The burst is placed at 0.55 of the target's func_213302_cg above its base. The seed
        // comes from the target's func_145782_y, so repeated hits on one target get the same
        // spread pattern.
        this.hits.add(new HitBurst(new Vector3d(target.func_226277_ct_(), target.func_226278_cu_() + target.func_213302_cg() * 0.55D, target.func_226281_cx_()), System.currentTimeMillis(), target.func_145782_y()));
    }

    @SubscribeEvent
    public void fog(EntityViewRenderEvent.FogColors colors)
    {
        ExpansionConfig values = ConfigStore.get().expansion();
        if (!values.enabled("beta_gradient_fog")) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null) return;
        int rgb = values.color("beta_fog_color", 0x7b5cff);
        // The blend is given in percent; the default 72 becomes a weight of 0.72.
        float amount = values.value("beta_fog_blend", 72, 0, 100) / 100.0F;
        // Height is the player's func_226278_cu_ over 256, clamped to 0..1. For example, 64 gives
        // 0.25, so the red and green factors become 0.55 + 0.25 * 0.45 = 0.6625.
        float height = MathHelper.func_76131_a((float)minecraft.field_71439_g.func_226278_cu_() / 256.0F, 0.0F, 1.0F);
        float pulse = values.value("beta_fog_pulse", 24, 0, 100) / 100.0F;
        // The wave swings between 1 - pulse/2 and 1. With the default pulse 0.24 it ranges from
        // 0.88 to 1.0, with a period of about 5.2 seconds.
        float wave = 1.0F - pulse * 0.25F + (float)Math.sin(System.currentTimeMillis() * 0.0012D) * pulse * 0.25F;
        // With the default 0x7b5cff, red is 123 / 255 ≈ 0.482 before the height and wave factors.
        // Blue uses a higher floor (0.65) and a smaller height term.
        float targetRed = ((rgb >> 16) & 0xFF) / 255.0F * (0.55F + height * 0.45F) * wave;
        float targetGreen = ((rgb >> 8) & 0xFF) / 255.0F * (0.55F + height * 0.45F) * wave;
        float targetBlue = (rgb & 0xFF) / 255.0F * (0.65F + height * 0.35F) * wave;
        // Each channel is passed to func_219799_g with the blend weight, the current fog value and
        // the target.
        colors.setRed(MathHelper.func_219799_g(amount, colors.getRed(), targetRed));
        colors.setGreen(MathHelper.func_219799_g(amount, colors.getGreen(), targetGreen));
        colors.setBlue(MathHelper.func_219799_g(amount, colors.getBlue(), targetBlue));
    }

    @SubscribeEvent
    public void overlayPre(RenderGameOverlayEvent.Pre event)
    {
        if (event.getType() != RenderGameOverlayEvent.ElementType.CROSSHAIRS) return;
        if (!ConfigStore.get().expansion().enabled("beta_custom_crosshair")) return;
        // Cancels the built-in crosshair so that only the grid drawn in the Post handler appears.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post event)
    {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        ExpansionConfig values = ConfigStore.get().expansion();
        // Draws only with no screen open or with HolyHelperScreen open, with field_74319_N false
        // and the custom crosshair enabled.
        if (minecraft.field_71439_g == null || (minecraft.field_71462_r != null && !(minecraft.field_71462_r instanceof HolyHelperScreen)) || minecraft.field_71474_y.field_74319_N || !values.enabled("beta_custom_crosshair")) return;
        int size = values.value("beta_crosshair_scale", 2, 1, 6);
        int rgb = values.color("beta_crosshair_color", 0xFFFFFF);
        // Opacity is converted from percent to 0..255; 100 gives 255 and the minimum 20 gives 51.
        int alpha = values.value("beta_crosshair_opacity", 100, 20, 100) * 255 / 100;
        int centerX = minecraft.func_228018_at_().func_198107_o() / 2;
        int centerY = minecraft.func_228018_at_().func_198087_p() / 2;
        Vector3d velocity = minecraft.field_71439_g.func_213322_ci();
        // When horizontal speed squared is above 0.003 and dynamic mode is on, off-centre cells
        // are pushed outward by one cell size.
        int spread = values.enabled("beta_crosshair_dynamic") && velocity.field_72450_a * velocity.field_72450_a + velocity.field_72449_c * velocity.field_72449_c > 0.003D ? size : 0;
        // each row is a 15-bit mask of filled cells
        for (int y = 0; y < 15; ++y)
        {
            // Bit x of the row marks column x. The defaults form a small plus: 448 sets columns 6,
            // 7 and 8 of row 7, and 128 sets column 7 in rows 5 to 9.
            int rowMask = values.value("beta_crosshair_row_" + y, y == 7 ? 448 : 5 <= y && y <= 9 ? 128 : 0, 0, 32767);
            for (int x = 0; x < 15; ++x)
            {
                if ((rowMask & 1 << x) == 0) continue;
                // Column 7 is the centre. For example, with size 2 and spread 2, column 6 gets -2
                // - 2 = -4 and column 8 gets 2 + 2 = 4.
                int offsetX = (x - 7) * size + (x < 7 ? -spread : x > 7 ? spread : 0);
                int offsetY = (y - 7) * size + (y < 7 ? -spread : y > 7 ? spread : 0);
                // The colour is packed as ARGB, with the computed alpha in the top byte.
                AbstractGui.func_238467_a_(event.getMatrixStack(), centerX + offsetX, centerY + offsetY, centerX + offsetX + size, centerY + offsetY + size, alpha << 24 | rgb);
            }
        }
    }

    @SubscribeEvent
    public void world(RenderWorldLastEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null || minecraft.field_71441_e == null) return;
        ExpansionConfig values = ConfigStore.get().expansion();
        // Skips all GL setup when there is nothing to draw; the environment and hat are drawn
        // every frame while enabled, even with empty lists.
        if (this.jumps.isEmpty() && this.trail.isEmpty() && this.hits.isEmpty() && !values.enabled("beta_environment") && !values.enabled("beta_china_hat")) return;
        MatrixStack matrix = event.getMatrixStack();
        Vector3d camera = minecraft.field_71460_t.func_215316_n().func_216785_c();
        matrix.func_227860_a_();
        // Shifts the pose by minus the camera position, so the helpers can pass absolute world
        // coordinates.
        matrix.func_227861_a_(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        // Depth is tested but not written, so overlapping translucent strokes do not hide one
        // another.
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();
        // Not gated by a setting; it draws whatever pulses exist, and the list only grows while
        // jump visuals are enabled.
        renderJumps(matrix, values);
        if (values.enabled("beta_trails")) renderTrail(matrix, minecraft, values);
        if (values.enabled("beta_china_hat")) renderHat(matrix, minecraft.field_71439_g, event.getPartialTicks(), values);
        if (values.enabled("beta_hit_effects")) renderHits(matrix, values);
        if (values.enabled("beta_environment")) renderEnvironment(matrix, minecraft, values);
        // Restores the states changed above and pops the pose pushed before the translation.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
        matrix.func_227865_b_();
    }

    private void renderTrail(MatrixStack matrix, Minecraft minecraft, ExpansionConfig values)
    {
        // A strip needs at least two points.
        if (this.trail.size() < 2) return;
        long now = System.currentTimeMillis();
        double lifetime = values.value("beta_trail_duration", 850, 200, 2200);
        int mode = values.choice("beta_trail_style", 0, 4);
        int rgb = values.color("beta_trail_color", 0x8b5cff);
        double height = minecraft.field_71439_g.func_213302_cg() * values.value("beta_trail_height", 100, 10, 220) / 100.0D;
        int lineWidth = values.value("beta_trail_width", 4, 1, 10);
        Vector3d camera = minecraft.field_71460_t.func_215316_n().func_216785_c();
        // skip the newest points and those still close to the camera
        int start = this.trail.size() - 1;
        while (start > 0 && (this.trail.size() - 1 - start < 4 || this.trail.get(start).position.func_72436_e(camera) < 1.35D)) --start;
        // A start below 1 leaves fewer than two points to draw.
        if (start < 1) return;
        GL11.glLineWidth(lineWidth);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        // Style 0 uses a quad strip with a bottom and a top vertex per point, forming a ribbon.
        // The other styles use a line strip at ground level.
        builder.func_181668_a(mode == 0 ? GL11.GL_QUAD_STRIP : GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        Matrix4f pose = matrix.func_227866_c_().func_227870_a_();
        for (int i = 0; i <= start; ++i)
        {
            TrailPoint point = this.trail.get(i);
            // Fade falls linearly with age. At 425 ms old with an 850 ms lifetime it is 0.5,
            // giving alpha 105 out of 210.
            float fade = MathHelper.func_76131_a(1.0F - (float)(now - point.born) / (float)lifetime, 0.0F, 1.0F);
            // Style 3 picks a hue that moves with time and steps 0.025 per point, so the colours
            // run along the trail.
            int color = mode == 3 ? Color.HSBtoRGB((float) ((now * 0.00012D + i * 0.025D) % 1.0D), 0.8F, 1.0F) : rgb;
            int alpha = (int)(210.0F * fade);
            vertex(builder, pose, point.position.field_72450_a, point.position.field_72448_b + 0.05D, point.position.field_72449_c, color, alpha);
            // The top edge of the ribbon uses half the alpha of the bottom edge.
            if (mode == 0) vertex(builder, pose, point.position.field_72450_a, point.position.field_72448_b + height, point.position.field_72449_c, color, alpha / 2);
        }
        // The strip is flushed before the extra passes, because line and the point pass start
        // their own batch on the same shared builder.
        Tessellator.func_178181_a().func_78381_a();
        // Style 1 adds a second line at the configured height above the ground strip.
        if (mode == 1) line(matrix, rgb, 150, lineWidth, start + 1, index -> this.trail.get(index).position.func_72441_c(0.0D, height, 0.0D));
        else if (mode == 2)
        {
            GL11.glPointSize(lineWidth + 2.0F);
            builder.func_181668_a(GL11.GL_POINTS, DefaultVertexFormats.field_181706_f);
            // Style 2 adds a point at every second sample, offset sideways and upward by sine and
            // cosine of the index, so the scatter pattern stays fixed for each index.
            for (int i = 0; i <= start; i += 2)
            {
                TrailPoint point = this.trail.get(i);
                float fade = MathHelper.func_76131_a(1.0F - (float)(now - point.born) / (float)lifetime, 0.0F, 1.0F);
                vertex(builder, pose, point.position.field_72450_a + Math.sin(i * 1.7D) * 0.12D, point.position.field_72448_b + 0.2D + Math.abs(Math.cos(i)) * height, point.position.field_72449_c + Math.cos(i * 1.3D) * 0.12D, rgb, (int)(230.0F * fade));
            }
            Tessellator.func_178181_a().func_78381_a();
            GL11.glPointSize(1.0F);
        }
        // Resets the width set for the strip; line and the point pass reset their own sizes.
        GL11.glLineWidth(1.0F);
    }

    private void renderHat(MatrixStack matrix, PlayerEntity player, float partialTicks, ExpansionConfig values)
    {
        int mode = values.choice("beta_hat_style", 0, 4);
        int rgb = values.color("beta_hat_color", 0xb45cff);
        int alpha = values.value("beta_hat_alpha", 150, 20, 255);
        // The default 75 gives a radius of 0.75 * 0.62 = 0.465.
        double radius = values.value("beta_hat_radius", 75, 35, 140) / 100.0D * 0.62D;
        double height = values.value("beta_hat_height", 28, 8, 80) / 100.0D;
        // Position is interpolated between the previous-tick fields and the current ones by
        // partialTicks, so the hat moves smoothly between ticks.
        double x = MathHelper.func_219803_d(partialTicks, player.field_70142_S, player.func_226277_ct_());
        double y = MathHelper.func_219803_d(partialTicks, player.field_70137_T, player.func_226278_cu_()) + player.func_213302_cg() + 0.12D;
        double z = MathHelper.func_219803_d(partialTicks, player.field_70136_U, player.func_226281_cx_());
        double time = System.currentTimeMillis() * 0.002D;
        // Style 0 is a cone: 48 two-point lines run from an apex at height above the centre to
        // evenly spaced points on the rim.
        if (mode == 0)
        {
            for (int i = 0; i < 48; ++i)
            {
                double angle = i * Math.PI * 2.0D / 48.0D;
                line(matrix, rgb, alpha, 1.5F, 2, index -> index == 0 ? new Vector3d(x, y + height, z) : new Vector3d(x + Math.cos(angle) * radius, y, z + Math.sin(angle) * radius));
            }
            return;
        }
        // Style 2 draws three rings, style 3 two, and other styles one. Each further ring is 22%
        // wider and 28 alpha fainter.
        int rings = mode == 2 ? 3 : mode == 3 ? 2 : 1;
        for (int ring = 0; ring < rings; ++ring)
        {
            final int currentRing = ring;
            line(matrix, rgb, alpha - ring * 28, 2.2F, 65, index -> {
                // Even rings turn one way and odd rings the other. 65 points over 64 steps make
                // the last point meet the first.
                double angle = index * Math.PI * 2.0D / 64.0D + time * (currentRing % 2 == 0 ? 1 : -1);
                double ringRadius = radius * (1.0D + currentRing * 0.22D);
                // Raising |sin 4a| to the 8th power leaves 8 narrow peaks around the brim and
                // keeps the rest near zero.
                double brim = mode == 3 ? Math.pow(Math.abs(Math.sin(angle * 4.0D)), 8.0D) * height : 0.0D;
                double flow = mode == 2 ? Math.sin(angle * 3.0D + time) * height : 0.0D;
                return new Vector3d(x + Math.cos(angle) * ringRadius, y + brim + flow, z + Math.sin(angle) * ringRadius);
            });
        }
    }

    private void renderHits(MatrixStack matrix, ExpansionConfig values)
    {
        long now = System.currentTimeMillis();
        double duration = values.value("beta_hit_duration", 650, 180, 1500);
        int mode = values.choice("beta_hit_style", 0, 4);
        int rgb = values.color("beta_hit_color", 0xff5c74);
        double size = values.value("beta_hit_size", 100, 30, 220) / 100.0D;
        int count = values.value("beta_hit_particles", 18, 4, 48);
        for (HitBurst hit : this.hits)
        {
            // Progress runs from 0 at creation to 1 at the end of the configured duration; alpha
            // drops from 235 to 0 over that time.
            double progress = MathHelper.func_151237_a((now - hit.born) / duration, 0.0D, 1.0D);
            int alpha = (int)(235.0D * (1.0D - progress));
            if (mode == 0 || mode == 3) for (int particle = 0; particle < count; ++particle)
            {
                final int current = particle;
                line(matrix, rgb, alpha, 2.0F, 3, index -> {
                    double step = index / 2.0D;
                    // 2.399963 is the golden angle in radians, so successive particles spread
                    // evenly around the burst. Adding the seed rotates the whole pattern per
                    // target.
                    double angle = current * 2.399963D + hit.seed;
                    // Each particle is a three-point line from the centre outward, whose length
                    // grows from 0.08 to 1.43 times the size as progress goes from 0 to 1.
                    double distance = (0.08D + progress * 1.35D) * size * step;
                    return hit.position.func_72441_c(Math.cos(angle) * distance, Math.sin(angle * 1.7D) * distance, Math.sin(angle) * distance);
                });
            }
            // A ring in the XY plane whose radius follows sin(progress * pi), so it grows to 1.05
            // times the size at half time and shrinks back to 0.15.
            if (mode == 1 || mode == 3) line(matrix, rgb, alpha, 3.0F, 65, index -> {
                double angle = index * Math.PI * 2.0D / 64.0D;
                double distance = (0.15D + Math.sin(progress * Math.PI) * 0.9D) * size;
                return hit.position.func_72441_c(Math.cos(angle) * distance, Math.sin(angle) * distance, 0.0D);
            });
            // Draws up to 24 stars; each is five two-point rays of length 0.1 * size, moving
            // outward along golden-angle directions.
            if (mode == 2 || mode == 3) for (int star = 0; star < Math.min(count, 24); ++star)
            {
                double angle = star * 2.399963D + hit.seed;
                double distance = progress * 1.4D * size;
                double starX = hit.position.field_72450_a + Math.cos(angle) * distance;
                double starY = hit.position.field_72448_b + Math.sin(angle * 1.3D) * distance;
                double starZ = hit.position.field_72449_c + Math.sin(angle) * distance;
                for (int point = 0; point < 5; ++point)
                {
                    double rayAngle = point * Math.PI * 2.0D / 5.0D + angle;
                    line(matrix, 0xffd166, alpha, 1.5F, 2, index -> new Vector3d(starX + Math.cos(rayAngle) * index * 0.1D * size, starY + Math.sin(rayAngle) * index * 0.1D * size, starZ));
                }
            }
        }
    }

    /**
     * Draws an effect around a living target at its interpolated position, half its func_213302_cg
     * up. mode is set to 2 here, so it draws the eight tendrils, the wings, three rings and the
     * configured number of orbiting points.
     */
    void renderLiveTargetAura(MatrixStack matrix, LivingEntity target, float partialTicks, ExpansionConfig values, int rgb)
    {
        double x = target.field_70142_S + (target.func_226277_ct_() - target.field_70142_S) * partialTicks;
        double y = target.field_70137_T + (target.func_226278_cu_() - target.field_70137_T) * partialTicks + target.func_213302_cg() * 0.52D;
        double z = target.field_70136_U + (target.func_226281_cx_() - target.field_70136_U) * partialTicks;
        float scale = values.value("beta_target_size", 100, 50, 180) / 100.0F;
        int mode = 2;
        // Time is scaled by the speed setting, so the default 100 gives one unit per second.
        double time = System.currentTimeMillis() * 0.001D * values.value("beta_target_speed", 100, 20, 180) / 100.0D;
        if (mode == 0 || mode == 2)
        {
            for (int i = 0; i < 8; ++i)
            {
                int current = i;
                // Eight arms spaced 45 degrees apart turn slowly together. Each is 28 points with
                // a sideways wave that travels along it.
                double angle = i * Math.PI * 2.0D / 8.0D + time * 0.35D;
                line(matrix, rgb, 205, 3.2F, 28, index -> {
                    double distance = index / 27.0D;
                    double wave = Math.sin(distance * 8.0D + time * 2.0D + current) * 0.22D * scale;
                    return new Vector3d(x + Math.cos(angle) * (0.25D + distance * 1.45D) * scale + Math.cos(angle + Math.PI / 2.0D) * wave, y + (distance - 0.35D) * target.func_213302_cg() * 0.9D + Math.sin(distance * Math.PI) * 0.55D * scale, z + Math.sin(angle) * (0.25D + distance * 1.45D) * scale + Math.sin(angle + Math.PI / 2.0D) * wave);
                });
            }
        }
        float bodyYaw = target.field_70760_ar + (target.field_70761_aq - target.field_70760_ar) * partialTicks;
        if (mode == 1 || mode == 2) renderWings(matrix, x, y, z, target.func_213302_cg(), scale, rgb, time, bodyYaw);
        // Each further ring is wider, offset 0.35 higher and 35 alpha fainter. With three rings
        // they sit at -0.35, 0 and +0.35.
        int rings = mode == 3 ? 5 : mode == 1 ? 1 : 3;
        for (int ring = 0; ring < rings; ++ring)
        {
            final int currentRing = ring;
            line(matrix, rgb, 170 - ring * 35, 2.0F, 65, index -> {
                double angle = index * Math.PI * 2.0D / 64.0D + time * (currentRing % 2 == 0 ? 1 : -1);
                double ringRadius = (0.62D + currentRing * 0.2D) * scale;
                return new Vector3d(x + Math.cos(angle) * ringRadius, y + Math.sin(angle * 2.0D + currentRing) * 0.16D + (currentRing - 1) * 0.35D, z + Math.sin(angle) * ringRadius);
            });
        }
        // Style 1 uses 6 points, style 3 twice the configured count, and other styles the
        // configured count.
        renderOrbitingPoints(matrix, x, y, z, scale, rgb, time, mode == 1 ? 6 : mode == 3 ? values.value("beta_target_particles", 20, 4, 48) * 2 : values.value("beta_target_particles", 20, 4, 48));
    }

    private void renderWings(MatrixStack matrix, double x, double y, double z, double bodyHeight, float scale, int rgb, double time, float bodyYaw)
    {
        // Builds a sideways axis and a forward axis from the body yaw, so the wings follow the
        // body rather than the head.
        double yaw = Math.toRadians(bodyYaw);
        double sideX = Math.cos(yaw);
        double sideZ = Math.sin(yaw);
        double forwardX = Math.sin(yaw);
        double forwardZ = -Math.cos(yaw);
        // The shoulder root sits 0.16 * scale along the forward axis and 0.22 of the body height
        // above y.
        double shoulderX = x + forwardX * 0.16D * scale;
        double shoulderY = y + bodyHeight * 0.22D;
        double shoulderZ = z + forwardZ * 0.16D * scale;
        // side is -1 then 1, mirroring every feather across the body.
        for (int side = -1; side <= 1; side += 2)
        {
            final int currentSide = side;
            for (int layer = 0; layer < 5; ++layer)
            {
                final int feather = layer;
                float outlineWidth = 8.0F - feather * 0.7F;
                // dark outline under the coloured feather line
                line(matrix, 0x16040a, 225, outlineWidth, 30, index -> {
                    double t = index / 29.0D;
                    // Outer feathers reach further and droop more. For example, at t = 1 and
                    // feather 4, reach is (0.25 + 2.27) * scale and droop is 0.87.
                    double reach = (0.25D + t * (1.55D + feather * 0.18D)) * scale;
                    double droop = t * t * (0.55D + feather * 0.08D);
                    double arch = Math.sin(t * Math.PI) * (0.55D + feather * 0.06D) * scale;
                    double sideways = currentSide * reach;
                    double forward = (0.02D + t * 0.08D) * scale;
                    return new Vector3d(shoulderX + sideX * sideways + forwardX * forward, shoulderY + arch - droop + Math.sin(time * 2.0D + feather) * 0.035D, shoulderZ + sideZ * sideways + forwardZ * forward);
                });
                line(matrix, rgb, 190, 2.2F, 30, index -> {
                    double t = index / 29.0D;
                    double reach = (0.25D + t * (1.55D + feather * 0.18D)) * scale;
                    double droop = t * t * (0.55D + feather * 0.08D);
                    double arch = Math.sin(t * Math.PI) * (0.55D + feather * 0.06D) * scale;
                    double sideways = currentSide * reach;
                    double forward = (0.02D + t * 0.08D) * scale;
                    return new Vector3d(shoulderX + sideX * sideways + forwardX * forward, shoulderY + arch - droop, shoulderZ + sideZ * sideways + forwardZ * forward);
                });
            }
        }
    }

    private void renderOrbitingPoints(MatrixStack matrix, double x, double y, double z, float scale, int rgb, double time, int count)
    {
        // Points are drawn at 4 pixels, and the size is reset afterwards so later point passes are
        // not affected.
        GL11.glPointSize(4.0F);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_POINTS, DefaultVertexFormats.field_181706_f);
        Matrix4f pose = matrix.func_227866_c_().func_227870_a_();
        for (int particle = 0; particle < count; ++particle)
        {
            // Golden-angle spacing, with three speed groups chosen by particle % 3, so neighbours
            // drift apart over time.
            double angle = particle * 2.399963D + time * (0.45D + (particle % 3) * 0.12D);
            double radius = (0.65D + (particle % 5) * 0.13D) * scale;
            // Alpha cycles through 150, 172, 194 and 216 by particle % 4.
            vertex(builder, pose, x + Math.cos(angle) * radius, y + Math.sin(angle * 1.7D) * 0.7D, z + Math.sin(angle) * radius, rgb, 150 + (particle % 4) * 22);
        }
        Tessellator.func_178181_a().func_78381_a();
        GL11.glPointSize(1.0F);
    }

    private void renderJumps(MatrixStack matrix, ExpansionConfig values)
    {
        long now = System.currentTimeMillis();
        double duration = values.value("beta_jump_duration", 900, 300, 1800);
        float scale = values.value("beta_jump_size", 110, 40, 240) / 100.0F;
        int rgb = values.color("beta_jump_color", 0xff315b);
        int mode = values.choice("beta_jump_style", 0, 4);
        for (JumpPulse pulse : this.jumps)
        {
            double progress = Math.min(1.0D, (now - pulse.born) / duration);
            // Ease-out cubic: the ring expands quickly, then slows. At progress 0.5 it is already
            // 0.875 of its final size.
            double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
            // Style 0 draws 3 rings, style 1 five, style 2 two, and any other style four.
            int rings = mode == 0 ? 3 : mode == 1 ? 5 : mode == 2 ? 2 : 4;
            for (int ring = 0; ring < rings; ++ring)
            {
                final int currentRing = ring;
                // Each further ring is 0.55 thinner; the fifth ring in style 1 is 0.8 wide.
                line(matrix, rgb, (int)(210.0D * (1.0D - progress)), 3.0F - ring * 0.55F, 65, index -> {
                    double angle = index * Math.PI * 2.0D / 64.0D;
                    double ringScale;
                    if (mode == 1) ringScale = eased * (1.0D + currentRing * 0.32D) + currentRing * 0.08D;
                    else if (mode == 2) ringScale = eased * 1.7D + currentRing * 0.18D + Math.sin(angle * 4.0D + progress * 14.0D) * 0.13D;
                    else if (mode == 3) ringScale = (eased * 1.65D + currentRing * 0.16D) * (1.0D + 0.32D * Math.abs(Math.cos(angle)));
                    else ringScale = eased * 1.9D + currentRing * 0.14D;
                    // Style 1 tilts each ring as a sine wave, style 2 rises as a spiral from 0 to
                    // 0.5 around the circle, and the others ripple by ±0.035. The first two
                    // flatten as progress reaches 1.
                    double rise = mode == 1 ? Math.sin(angle + currentRing * 0.8D) * 0.18D * (1.0D - progress) : mode == 2 ? angle / (Math.PI * 2.0D) * 0.5D * (1.0D - progress) : Math.sin(angle * 3.0D + progress * 9.0D) * 0.035D;
                    return new Vector3d(pulse.x + Math.cos(angle) * ringScale * scale, pulse.y + rise, pulse.z + Math.sin(angle) * ringScale * scale);
                });
            }
        }
    }

    private void renderEnvironment(MatrixStack matrix, Minecraft minecraft, ExpansionConfig values)
    {
        int density = values.value("beta_environment_density", 24, 4, 64);
        int radius = values.value("beta_environment_radius", 9, 3, 18);
        int rgb = values.color("beta_environment_color", 0xff6688);
        double time = System.currentTimeMillis() * 0.00045D * values.value("beta_environment_speed", 80, 20, 180) / 100.0D;
        int mode = values.choice("beta_environment_style", 0, 4);
        GL11.glPointSize(mode == 2 ? 5.5F : 3.5F);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_POINTS, DefaultVertexFormats.field_181706_f);
        Matrix4f pose = matrix.func_227866_c_().func_227870_a_();
        for (int index = 0; index < density; ++index)
        {
            // The index-based seed fixes each particle's base angle and radius, so the field looks
            // the same from frame to frame apart from its motion.
            double seed = index * 91.713D;
            double angle = seed + time * (0.7D + (index % 5) * 0.08D);
            // The distance stays between 2 and the configured radius; with radius 9 it ranges over
            // 2..9 blocks from the player.
            double distance = 2.0D + Math.abs(Math.sin(seed * 0.17D)) * (radius - 2.0D);
            // The height bobs between 0.3 and 4.3 above the player's func_226278_cu_.
            double y = minecraft.field_71439_g.func_226278_cu_() + 0.3D + Math.abs(Math.sin(seed + time * 2.0D)) * 4.0D;
            // Style 3 cycles through the configured colour and two fixed colours by index % 3,
            // style 2 uses one fixed warm colour, and the others use the configured colour.
            int color = mode == 3 ? index % 3 == 0 ? rgb : index % 3 == 1 ? 0xffd166 : 0x74e5ff : mode == 2 ? 0xffefb3 : rgb;
            vertex(builder, pose, minecraft.field_71439_g.func_226277_ct_() + Math.cos(angle) * distance, y, minecraft.field_71439_g.func_226281_cx_() + Math.sin(angle) * distance, color, 95 + (index % 5) * 22);
        }
        Tessellator.func_178181_a().func_78381_a();
        GL11.glPointSize(1.0F);
        renderAmbientGlyphs(matrix, minecraft, values, mode, rgb, time, density, radius);
    }

    private void renderAmbientGlyphs(MatrixStack matrix, Minecraft minecraft, ExpansionConfig values, int mode, int rgb, double time, int density, int radius)
    {
        // One glyph for every three particles, but never fewer than 6; the default density 24
        // gives 8.
        int count = Math.max(6, density / 3);
        for (int index = 0; index < count; ++index)
        {
            double seed = index * 17.31D;
            double angle = seed + time * (0.8D + (index % 4) * 0.1D);
            double distance = 1.5D + Math.abs(Math.sin(seed)) * (radius - 1.5D);
            double x = minecraft.field_71439_g.func_226277_ct_() + Math.cos(angle) * distance;
            double y = minecraft.field_71439_g.func_226278_cu_() + 0.5D + Math.abs(Math.cos(seed + time)) * 3.8D;
            double z = minecraft.field_71439_g.func_226281_cx_() + Math.sin(angle) * distance;
            if (mode == 1 || (mode == 3 && index % 3 == 0))
            {
                // The standard parametric heart, scaled small and drawn upright in the XY plane;
                // 33 points over 32 steps close the outline.
                line(matrix, rgb, 150, 2.4F, 33, point -> {
                    double walk = point * Math.PI * 2.0D / 32.0D;
                    double heartX = Math.pow(Math.sin(walk), 3.0D) * 0.13D;
                    double heartY = (13.0D * Math.cos(walk) - 5.0D * Math.cos(2.0D * walk) - 2.0D * Math.cos(3.0D * walk) - Math.cos(4.0D * walk)) * 0.012D;
                    return new Vector3d(x + heartX, y + heartY, z);
                });
            }
            else if (mode == 0 || mode == 3)
            {
                for (int ray = 0; ray < 4; ++ray)
                {
                    // Four rays a quarter-turn apart make a small sparkle that rotates with time.
                    double rayAngle = ray * Math.PI / 2.0D + time;
                    line(matrix, rgb, 130, 2.0F, 9, point -> {
                        double length = point / 8.0D;
                        return new Vector3d(x + Math.cos(rayAngle) * Math.sin(length * Math.PI) * 0.16D, y + Math.sin(rayAngle) * Math.sin(length * Math.PI) * 0.16D, z + (length - 0.5D) * 0.05D);
                    });
                }
            }
            else line(matrix, 0xffefb3, 120, 1.6F, 12, point -> {
                // The remaining styles draw a short streak trailing behind the glyph's direction
                // of travel and sloping down 0.18.
                double shoot = point / 11.0D;
                return new Vector3d(x - Math.cos(angle) * shoot * 0.45D, y - shoot * 0.18D, z - Math.sin(angle) * shoot * 0.45D);
            });
        }
    }

    /**
     * Draws one line strip of count points taken from path, in a single flat colour and alpha. It
     * starts and finishes its own batch on the shared Tessellator, so callers must not have a
     * batch open when they call it.
     */
    private void line(MatrixStack matrix, int rgb, int alpha, float width, int count, Path path)
    {
        GL11.glLineWidth(width);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        Matrix4f pose = matrix.func_227866_c_().func_227870_a_();
        for (int index = 0; index < count; ++index)
        {
            Vector3d point = path.at(index);
            vertex(builder, pose, point.field_72450_a, point.field_72448_b, point.field_72449_c, rgb, alpha);
        }
        Tessellator.func_178181_a().func_78381_a();
        // The width is reset to 1 so the next draw does not inherit it.
        GL11.glLineWidth(1.0F);
    }

    private void vertex(BufferBuilder builder, Matrix4f pose, double x, double y, double z, int rgb, int alpha)
    {
        // Only the low 24 bits of rgb are used; alpha always comes from the separate argument.
        builder.func_227888_a_(pose, (float)x, (float)y, (float)z).func_225586_a_((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, alpha).func_181675_d();
    }

    /**
     * A jump's world position, a small lift above the feet, and the creation time in milliseconds.
     */
    private static final class JumpPulse
    {
        final double x;
        final double y;
        final double z;
        final long born;

        JumpPulse(double x, double y, double z, long born)
        {
            this.x = x;
            this.y = y;
            this.z = z;
            this.born = born;
        }
    }

    /**
     * One trail sample; born is used both for expiry in tick and for fading in renderTrail.
     */
    private static final class TrailPoint
    {
        final Vector3d position;
        final long born;

        TrailPoint(Vector3d position, long born)
        {
            this.position = position;
            this.born = born;
        }
    }

    private static final class HitBurst
    {
        final Vector3d position;
        final long born;
        final double seed;

        HitBurst(Vector3d position, long born, int targetId)
        {
            this.position = position;
            this.born = born;
            // Derived from the entity id, so it is the same for every hit on one target; it
            // rotates the angular pattern of the burst.
            this.seed = targetId * 0.731D;
        }
    }

    /**
     * Maps a vertex index, from 0 to count - 1, to a world point; line calls it once per vertex.
     */
    private interface Path
    {
        Vector3d at(int index);
    }
}
