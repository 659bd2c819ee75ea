/*
 * Captures a rectangle of menu UI into a GL texture and redraws it as glass shards that fly apart
 * or reassemble. captureUi runs a drawer into a transparent off-screen framebuffer, copies the
 * requested region into a texture and then restores the earlier framebuffer and GL state;
 * available() reports whether such a copy exists. renderTimeline turns a progress value into
 * spread, alpha and settle, and render cuts the rectangle into Voronoi cells around 27 seeds,
 * drawing each textured cell with its own offset and rotation. After anchorToCamera has recorded a
 * plane in front of the camera, cells are laid on that plane and reprojected through the live
 * camera; otherwise they are moved in screen space with the matrix stack. All state is static and
 * shared between calls.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

final class MenuShatterSnapshot {
    /**
     * Must equal the 1 + 8 + 18 points that shardSeeds writes: a smaller value overflows its
     * array, and a larger one leaves null seeds that the clipping loop would dereference.
     */
    private static final int SHARD_COUNT = 27;

    /**
     * Stays -1 until the first copy lazily generates a texture, which is then reused; available()
     * needs it above zero.
     */
    private static int textureId = -1;
    /**
     * Size in framebuffer pixels of the last copy, used to choose between updating the texture in
     * place and reallocating it.
     */
    private static int pixelWidth;
    private static int pixelHeight;
    /**
     * Reused off-screen target, recreated on first use and resized whenever the window size
     * changes.
     */
    private static Framebuffer transparentTarget;
    /**
     * A world point 2.6 units in front of the camera at anchor time; null selects the screen-space
     * drawing path in render.
     */
    private static Vector3d anchorCenter;
    private static Vector3d anchorRight;
    private static Vector3d anchorUp;
    /**
     * World units covered by one GUI pixel on the anchored plane. With a 70 degree FOV and a GUI
     * height of 240, this is 2 × 2.6 × tan(35°) / 240, about 0.0152.
     */
    private static float anchorWorldPerPixel;
    private static int anchorGuiWidth;
    private static int anchorGuiHeight;

    private MenuShatterSnapshot() {
    }

    /**
     * True only after copyBoundFramebuffer has stored a non-empty copy, so render draws nothing
     * before the first successful capture.
     */
    static boolean available() {
        return textureId > 0 && pixelWidth > 0 && pixelHeight > 0;
    }

    /**
     * Records the camera pose once so that later frames can keep shards fixed in the world while
     * the camera moves. With no player, or when the camera check fails, the anchor is cleared and
     * render uses the flat screen path.
     */
    static void anchorToCamera() {
        Minecraft minecraft = Minecraft.func_71410_x();
        ActiveRenderInfo camera = minecraft.field_71460_t.func_215316_n();
        if (minecraft.field_71439_g == null || !camera.func_216786_h()) {
            anchorCenter = null;
            return;
        }

        Vector3d forward = new Vector3d(camera.func_227996_l_()).func_72432_b();
        Vector3d cameraUp = new Vector3d(camera.func_227997_m_()).func_72432_b();
        // The cross product of forward and up gives the right axis, normalized again to guard
        // against small rounding drift.
        Vector3d cameraRight = forward.func_72431_c(cameraUp).func_72432_b();
        double distance = 2.60D;
        // Uses the same 30 to 110 degree clamp as projectWorld; the two must agree or shards would
        // not project back onto their captured pixels.
        double verticalFov = Math.toRadians(Math.max(30.0D, Math.min(110.0D, minecraft.field_71474_y.field_74334_X)));

        anchorCenter = camera.func_216785_c().func_178787_e(forward.func_186678_a(distance));
        anchorRight = cameraRight;
        anchorUp = cameraUp;
        anchorGuiWidth = minecraft.func_228018_at_().func_198107_o();
        anchorGuiHeight = minecraft.func_228018_at_().func_198087_p();
        // Because focalPixels in projectWorld equals guiHeight / (2 tan(fov/2)), a point placed on
        // this plane at a GUI offset p projects back to the same offset p while the camera and GUI
        // size are unchanged.
        anchorWorldPerPixel = (float) (2.0D * distance * Math.tan(verticalFov * 0.5D) / Math.max(1, anchorGuiHeight));
    }

    /**
     * Coordinates are GUI units. The call does nothing when the main framebuffer or the drawer is
     * null, or when the rectangle has zero or negative area.
     */
    static void captureUi(int left, int top, int right, int bottom, Runnable drawer) {
        Minecraft minecraft = Minecraft.func_71410_x();
        Framebuffer source = minecraft.func_147110_a();
        if (source == null || drawer == null || right <= left || bottom <= top) return;

        int width = minecraft.func_228018_at_().func_198109_k();
        int height = minecraft.func_228018_at_().func_198091_l();

        // The target matches the window's pixel size, because copyBoundFramebuffer converts GUI
        // coordinates with the window scale and reads the bound framebuffer at those pixels.
        if (transparentTarget == null) {
            transparentTarget = new Framebuffer(width, height, false, false);
            transparentTarget.func_147604_a(0.0F, 0.0F, 0.0F, 0.0F);
        } else if (transparentTarget.field_147622_a != width || transparentTarget.field_147620_b != height) {
            transparentTarget.func_216491_a(width, height, false);
            transparentTarget.func_147604_a(0.0F, 0.0F, 0.0F, 0.0F);
        }

        // The drawer may change the program, texture unit, binding and these capabilities, so they
        // are saved here and put back in the finally block even if the drawer throws.
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean scissorWasEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

        // The target is bound and cleared before drawing, so the copy holds only what the drawer
        // renders over transparent pixels.
        transparentTarget.func_147610_a(true);
        transparentTarget.func_216493_b(false);
        // This flag is set only while the drawer runs, and the finally block always resets it.
        LiquidGlassRenderer.setSnapshotPass(true);
        try {
            drawer.run();
            // The copy must happen while the transparent target is still bound, because
            // copyBoundFramebuffer reads from whatever framebuffer is current.
            copyBoundFramebuffer(left, top, right, bottom);
        } finally {
            LiquidGlassRenderer.setSnapshotPass(false);
            // Rebinds the main framebuffer before the rest of the state is restored.
            source.func_147610_a(true);
            GL20.glUseProgram(previousProgram);
            GL13.glActiveTexture(previousActiveTexture);
            GlStateManager.func_227760_t_(previousTexture);
            restoreCapability(GL11.GL_BLEND, blendWasEnabled);
            restoreCapability(GL11.GL_DEPTH_TEST, depthWasEnabled);
            restoreCapability(GL11.GL_CULL_FACE, cullWasEnabled);
            restoreCapability(GL11.GL_SCISSOR_TEST, scissorWasEnabled);
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void restoreCapability(int capability, boolean enabled) {
        WorldMenuRuntime.restoreCapability(capability, enabled);
    }

    /**
     * Converts the GUI rectangle to framebuffer pixels and flips y, since GL rows start at the
     * bottom. At scale 2 with a window height of 480, the rectangle (10,20)-(110,70) gives x=20,
     * y=480-140=340, width 200 and height 100. The left edge is floored and the sizes ceiled so
     * partial pixels are covered, and the result is clipped to the window.
     */
    private static void copyBoundFramebuffer(int left, int top, int right, int bottom) {
        Minecraft minecraft = Minecraft.func_71410_x();
        double scale = minecraft.func_228018_at_().func_198100_s();
        int x = Math.max(0, (int) Math.floor(left * scale));
        int y = Math.max(0, minecraft.func_228018_at_().func_198091_l() - (int) Math.ceil(bottom * scale));
        int width = Math.max(1, (int) Math.ceil((right - left) * scale));
        int height = Math.max(1, (int) Math.ceil((bottom - top) * scale));
        width = Math.min(width, minecraft.func_228018_at_().func_198109_k() - x);
        height = Math.min(height, minecraft.func_228018_at_().func_198091_l() - y);
        if (width <= 0 || height <= 0) return;

        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // The texture is generated only once and then reused for every later capture.
        if (textureId <= 0) textureId = GlStateManager.func_227622_J_();
        GlStateManager.func_227760_t_(textureId);
        // Linear filtering and clamp-to-edge stop shard UVs that touch 0 or 1 from sampling the
        // opposite border.
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

        // When the size matches the last copy, the existing storage is overwritten; otherwise it
        // is reallocated as RGBA. pixelWidth starts at 0, so the first copy always takes the
        // allocating branch.
        if (pixelWidth == width && pixelHeight == height) {
            GL11.glCopyTexSubImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    0,
                    0,
                    x,
                    y,
                    width,
                    height
            );
        } else {
            GL11.glCopyTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    GL11.GL_RGBA,
                    x,
                    y,
                    width,
                    height,
                    0
            );
        }

        GlStateManager.func_227760_t_(previousTexture);

        // Recording the size here is what makes available() return true.
        pixelWidth = width;
        pixelHeight = height;
    }

    /**
     * Defaults to startScatter 1 and startAlpha 0, so an opening run starts fully scattered and
     * invisible.
     */
    static void renderTimeline(
            MatrixStack stack,
            int left,
            int top,
            int right,
            int bottom,
            float progress,
            boolean opening,
            int strength,
            int gap) {
        renderTimeline(stack, left, top, right, bottom, progress, opening, strength, gap, 1.0F, 0.0F);
    }

    /**
     * progress is clamped and smoothed first, so values outside 0..1 hold the first or last frame.
     */
    static void renderTimeline(
            MatrixStack stack,
            int left,
            int top,
            int right,
            int bottom,
            float progress,
            boolean opening,
            int strength,
            int gap,
            float startScatter,
            float startAlpha) {
        // Opening with defaults at progress 0.5 gives eased 0.5, spread 0.5, alpha 0.5 and settle
        // 0.5. Closing at progress 0.25 gives eased 0.0625 × 2.5 = 0.156, spread 0.156 and alpha
        // 0.844.
        float eased = smooth(clamp(progress));
        // When opening, the spread falls from startScatter toward zero while alpha
        // rises from startAlpha to 1 and settle follows eased. Otherwise spread is the eased
        // value, alpha fades 1 → 0 and settle stays 0.
        render(
                stack,
                left,
                top,
                right,
                bottom,
                opening ? clamp(startScatter) * (1.0F - eased) : eased,
                opening
                        ? clamp(startAlpha) + (1.0F - clamp(startAlpha)) * eased
                        : 1.0F - eased,
                opening ? eased : 0.0F,
                strength,
                gap
        );
    }

    /**
     * Shards are rebuilt every frame, but noise is deterministic, so the layout is identical each
     * time for the same rectangle.
     */
    private static void render(
            MatrixStack stack,
            int left,
            int top,
            int right,
            int bottom,
            float spread,
            float alpha,
            float settle,
            int strength,
            int gap) {
        if (!available()) return;

        float width = right - left;
        float height = bottom - top;
        // The burst centre sits slightly left of and above the middle of the rectangle, at 49% and
        // 47%.
        Point center = new Point(left + width * 0.49F, top + height * 0.47F);
        List<Fragment> fragments = shards(left, top, width, height, center);

        // Blending is on, and depth test and culling are off, so shards draw over the scene and
        // rotated faces still show. At the end, depth test and culling are turned on, blending is
        // turned off and the texture is unbound, whatever the state was before.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableTexture();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        GlStateManager.func_227760_t_(textureId);
        // Alpha is applied both through this colour and through each vertex colour.
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, alpha);

        // Half the diagonal is used to normalize how far each shard sits from the centre.
        float halfDiagonal = (float) Math.sqrt(width * width + height * height) * 0.5F;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            float radialX = fragment.centerX - center.x;
            float radialY = fragment.centerY - center.y;
            float radialLength = (float) Math.sqrt(radialX * radialX + radialY * radialY);
            // A cell whose centre coincides with the burst centre has no direction, so an angle of
            // i × 2.17 radians is used instead.
            if (radialLength < 0.001F) {
                radialX = (float) Math.cos(i * 2.17D);
                radialY = (float) Math.sin(i * 2.17D);
                radialLength = 1.0F;
            }

            float dirX = radialX / radialLength;
            float dirY = radialY / radialLength;
            float tangentX = -dirY;
            float tangentY = dirX;
            // noise lies in [-1, 1], so each direction is bent sideways by up to ±0.075 along its
            // tangent, which curves the scatter.
            float arc = noise(i * 43 + 11) * 0.075F;
            float bentX = dirX + tangentX * arc;
            float bentY = dirY + tangentY * arc;

            // distanceFactor runs from 0.28 at the centre to 1.20 at the corners, and jitter runs
            // from 0.79 to 0.97. With gap 20, a shard halfway out and jitter 0.88 at spread 1
            // travels 18.4 × 0.74 × 0.88 ≈ 12 pixels.
            float distanceFactor = 0.28F + Math.min(1.0F, radialLength / halfDiagonal) * 0.92F;
            float jitter = 0.88F + noise(i * 71 + 5) * 0.09F;
            float baseDistance = 10.0F + gap * 0.42F;
            float distance = baseDistance * distanceFactor * jitter * spread;
            // Angle in degrees, as transformAndProject treats it. With strength 100 it reaches at
            // most ±1.6, scaled down by spread.
            float rotation = noise(i * 89 + 19) * (0.7F + strength * 0.009F) * spread;
            int renderAlpha = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));

            float offsetX = bentX * distance;
            float offsetY = bentY * distance;
            // In the anchored path the matrix only maps coordinates; all movement is computed by
            // projection, so the push, translate and rotate steps below are skipped.
            if (anchorCenter != null) {
                drawWorldAnchoredFragment(
                        stack.func_227866_c_().func_227870_a_(),
                        fragment,
                        left,
                        top,
                        width,
                        height,
                        offsetX,
                        offsetY,
                        rotation,
                        settle,
                        renderAlpha
                );
                continue;
            }

            // Translates to the displaced centre at z 180, rotates, then translates back by the
            // centre, so vertices given in captured coordinates spin about the fragment centre.
            stack.func_227860_a_();
            stack.func_227861_a_(fragment.centerX + offsetX, fragment.centerY + offsetY, 180.0D);
            stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(rotation));
            stack.func_227861_a_(-fragment.centerX, -fragment.centerY, 0.0D);
            drawFragment(stack.func_227866_c_().func_227870_a_(), fragment, left, top, width, height, renderAlpha);
            stack.func_227865_b_();
        }

        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_227760_t_(0);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Each seed's cell is the full rectangle clipped by the bisector against every other seed,
     * which is O(n²) clips per frame. Cells that collapse below three vertices are dropped, so
     * fewer than 27 fragments can come back.
     */
    private static List<Fragment> shards(float left, float top, float width, float height, Point center) {
        Point[] sites = shardSeeds(left, top, width, height, center);
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < sites.length; i++) {
            List<Point> polygon = new ArrayList<>();
            polygon.add(new Point(left, top));
            polygon.add(new Point(left + width, top));
            polygon.add(new Point(left + width, top + height));
            polygon.add(new Point(left, top + height));

            // Clipping stops early once the polygon is empty, since nothing more can be kept.
            for (int j = 0; j < sites.length && !polygon.isEmpty(); j++) {
                if (i != j) polygon = clipToCloserHalfPlane(polygon, sites[i], sites[j]);
            }

            if (polygon.size() >= 3) fragments.add(fragment(polygon.toArray(new Point[0])));
        }

        return fragments;
    }

    /**
     * Seeds are the centre, an inner ring of 8 at 0.17 to 0.24 of the width, and an outer ring of
     * 18 at 0.39 to 0.50. Vertical radii scale with height and are stretched by 1.08 or 1.04, and
     * angles are jittered by noise, with the outer ring also turned by 0.09 radians.
     */
    private static Point[] shardSeeds(float left, float top, float width, float height, Point center) {
        Point[] points = new Point[SHARD_COUNT];
        int index = 0;
        points[index++] = center;

        int inner = 8;
        for (int i = 0; i < inner; i++) {
            double angle = (Math.PI * 2.0D * i / inner) + noise(i * 37 + 3) * 0.13D;
            double radius = 0.17D + (noise(i * 53 + 9) + 1.0D) * 0.035D;
            points[index++] = new Point(
                    center.x + (float) Math.cos(angle) * width * (float) radius,
                    center.y + (float) Math.sin(angle) * height * (float) (radius * 1.08D)
            );
        }

        int outer = 18;
        for (int i = 0; i < outer; i++) {
            double angle = (Math.PI * 2.0D * i / outer)
                    + 0.09D
                    + noise(i * 67 + 17) * 0.075D;
            double radius = 0.39D + (noise(i * 79 + 21) + 1.0D) * 0.055D;
            points[index++] = new Point(
                    center.x + (float) Math.cos(angle) * width * (float) radius,
                    center.y + (float) Math.sin(angle) * height * (float) (radius * 1.04D)
            );
        }

        return points;
    }

    // Keeps the part of the polygon that lies closer to site than to neighbor.
    private static List<Point> clipToCloserHalfPlane(List<Point> polygon, Point site, Point neighbor) {
        List<Point> clipped = new ArrayList<>();
        float lineX = neighbor.x - site.x;
        float lineY = neighbor.y - site.y;
        // A point p is closer to site when (neighbor − site)·p ≤ (|neighbor|² − |site|²)/2. For
        // site (0,0) and neighbor (2,0), the point (1,y) scores 0 and is kept, while (3,0) scores
        // 4 and is dropped.
        float constant = (neighbor.x * neighbor.x
                + neighbor.y * neighbor.y
                - site.x * site.x
                - site.y * site.y) * 0.5F;

        Point previous = polygon.get(polygon.size() - 1);
        float previousDistance = lineX * previous.x + lineY * previous.y - constant;
        for (Point current : polygon) {
            float currentDistance = lineX * current.x + lineY * current.y - constant;
            // The small tolerance keeps points lying on the bisector, so neighbouring cells share
            // their edge.
            boolean previousInside = previousDistance <= 0.0001F;
            boolean currentInside = currentDistance <= 0.0001F;

            if (previousInside != currentInside) {
                float denominator = previousDistance - currentDistance;
                // t is the fraction along the edge where the score reaches zero: previous −1 and
                // current 3 give t = 0.25. A near-zero denominator falls back to the previous
                // vertex to avoid dividing by zero.
                float t = Math.abs(denominator) < 0.000001F ? 0.0F : previousDistance / denominator;
                clipped.add(new Point(
                        previous.x + (current.x - previous.x) * t,
                        previous.y + (current.y - previous.y) * t
                ));
            }

            if (currentInside) clipped.add(current);
            previous = current;
            previousDistance = currentDistance;
        }

        return clipped;
    }

    /**
     * The centre is the average of the vertices, not the area centroid. It serves as both the fan
     * hub and the rotation pivot; callers always pass at least three points.
     */
    private static Fragment fragment(Point[] polygon) {
        float centerX = 0.0F;
        float centerY = 0.0F;
        for (Point point : polygon) {
            centerX += point.x;
            centerY += point.y;
        }
        return new Fragment(polygon, centerX / polygon.length, centerY / polygon.length);
    }

    /**
     * Draws a triangle fan from the centre through every vertex and back to the first one to close
     * the last triangle. UVs are positions normalized within the rectangle, with v flipped because
     * the texture rows come from a bottom-up framebuffer.
     */
    private static void drawFragment(
            Matrix4f matrix,
            Fragment fragment,
            float left,
            float top,
            float width,
            float height,
            int alpha) {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181709_i);
        vertex(buffer, matrix, fragment.centerX, fragment.centerY, (fragment.centerX - left) / width, 1.0F - (fragment.centerY - top) / height, alpha);
        for (Point point : fragment.points) {
            vertex(buffer, matrix, point.x, point.y, (point.x - left) / width, 1.0F - (point.y - top) / height, alpha);
        }
        Point first = fragment.points[0];
        vertex(buffer, matrix, first.x, first.y, (first.x - left) / width, 1.0F - (first.y - top) / height, alpha);
        Tessellator.func_178181_a().func_78381_a();
    }

    /**
     * Moves each vertex on the anchored plane, projects it through the current camera, then pulls
     * it toward its captured screen position by settle, so at settle 1 every shard lands exactly
     * where it was copied. UVs always come from the captured positions, so the image stays
     * attached to each shard.
     */
    private static void drawWorldAnchoredFragment(
            Matrix4f matrix,
            Fragment fragment,
            float left,
            float top,
            float width,
            float height,
            float offsetX,
            float offsetY,
            float rotation,
            float settleProgress,
            int alpha) {
        // Smoothed again here, on top of the easing already applied in renderTimeline.
        float settle = smooth(clamp(settleProgress));
        Point projectedCenter = transformAndProject(fragment.centerX, fragment.centerY, fragment, offsetX, offsetY, rotation);
        Point[] projectedPoints = new Point[fragment.points.length];
        boolean stable = projectedCenter != null;

        for (int i = 0; i < fragment.points.length; i++) {
            Point source = fragment.points[i];
            projectedPoints[i] = transformAndProject(source.x, source.y, fragment, offsetX, offsetY, rotation);
            if (projectedPoints[i] == null) stable = false;
        }

        if (stable) stable = stableProjection(projectedCenter, projectedPoints, fragment);

        // An unusable projection with no settle skips the shard entirely, as every closing run
        // does. Otherwise the shard is placed unrotated at an exploded fallback position, which
        // settle then pulls back into place.
        if (!stable) {
            if (settle <= 0.0F) return;

            projectedCenter = fallbackPoint(fragment.centerX, fragment.centerY);
            for (int i = 0; i < fragment.points.length; i++) {
                Point source = fragment.points[i];
                projectedPoints[i] = new Point(
                        projectedCenter.x + source.x - fragment.centerX,
                        projectedCenter.y + source.y - fragment.centerY
                );
            }
        }

        // An amount of 0 keeps the projected point, and 1 returns exactly to the source point.
        projectedCenter = pullToTarget(projectedCenter, fragment.centerX, fragment.centerY, settle);
        for (int i = 0; i < projectedPoints.length; i++) {
            Point source = fragment.points[i];
            projectedPoints[i] = pullToTarget(projectedPoints[i], source.x, source.y, settle);
        }

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181709_i);
        vertex(buffer, matrix, projectedCenter.x, projectedCenter.y, (fragment.centerX - left) / width, 1.0F - (fragment.centerY - top) / height, alpha);
        for (int i = 0; i < projectedPoints.length; i++) {
            Point projected = projectedPoints[i];
            Point source = fragment.points[i];
            vertex(buffer, matrix, projected.x, projected.y, (source.x - left) / width, 1.0F - (source.y - top) / height, alpha);
        }
        Point firstProjected = projectedPoints[0];
        Point firstSource = fragment.points[0];
        vertex(buffer, matrix, firstProjected.x, firstProjected.y, (firstSource.x - left) / width, 1.0F - (firstSource.y - top) / height, alpha);
        Tessellator.func_178181_a().func_78381_a();
    }

    /**
     * Compares the largest vertex-to-centre distance before and after projection. On a 480×270 GUI
     * the screen limit is max(48, 64.8) = 64.8, so a shard of radius 30, whose distortion limit is
     * 90, is rejected if it projects to a radius of 70.
     */
    private static boolean stableProjection(Point projectedCenter, Point[] projectedPoints, Fragment fragment) {
        double originalRadius = 0.0D;
        double projectedRadius = 0.0D;
        for (int i = 0; i < projectedPoints.length; i++) {
            Point original = fragment.points[i];
            Point projected = projectedPoints[i];
            double originalDistance = Math.hypot(original.x - fragment.centerX, original.y - fragment.centerY);
            double projectedDistance = Math.hypot(projected.x - projectedCenter.x, projected.y - projectedCenter.y);
            originalRadius = Math.max(originalRadius, originalDistance);
            projectedRadius = Math.max(projectedRadius, projectedDistance);
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        double screenLimit = Math.max(48.0D, Math.min(
                minecraft.func_228018_at_().func_198107_o(),
                minecraft.func_228018_at_().func_198087_p()
        ) * 0.24D);
        double distortionLimit = Math.max(18.0D, originalRadius * 3.0D);
        return Double.isFinite(projectedRadius) && projectedRadius <= screenLimit && projectedRadius <= distortionLimit;
    }

    /**
     * Rotates the point about the fragment centre, adds the offset, and then maps the GUI pixel
     * onto the plane: x measured from the GUI centre along anchorRight, and y flipped along
     * anchorUp because GUI y grows downward. The GUI size used is the one recorded at anchor time.
     */
    private static Point transformAndProject(
            float sourceX,
            float sourceY,
            Fragment fragment,
            float offsetX,
            float offsetY,
            float rotation) {
        double radians = Math.toRadians(rotation);
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        double localX = sourceX - fragment.centerX;
        double localY = sourceY - fragment.centerY;
        double transformedX = fragment.centerX + localX * cosine - localY * sine + offsetX;
        double transformedY = fragment.centerY + localX * sine + localY * cosine + offsetY;
        Vector3d horizontal = anchorRight.func_186678_a((transformedX - anchorGuiWidth * 0.5D) * anchorWorldPerPixel);
        Vector3d vertical = anchorUp.func_186678_a((anchorGuiHeight * 0.5D - transformedY) * anchorWorldPerPixel);
        return projectWorld(anchorCenter.func_178787_e(horizontal).func_178787_e(vertical));
    }

    /**
     * Pushes a point away from the GUI centre by 1.8 times its offset. With the centre at x=240,
     * x=300 becomes 300 + 60 × 1.8 = 408.
     */
    private static Point fallbackPoint(float sourceX, float sourceY) {
        Minecraft minecraft = Minecraft.func_71410_x();
        float guiCenterX = minecraft.func_228018_at_().func_198107_o() * 0.5F;
        float guiCenterY = minecraft.func_228018_at_().func_198087_p() * 0.5F;
        return new Point(
                sourceX + (sourceX - guiCenterX) * 1.80F,
                sourceY + (sourceY - guiCenterY) * 1.80F
        );
    }

    /**
     * Linear interpolation from point to target by amount.
     */
    private static Point pullToTarget(Point point, float targetX, float targetY, float amount) {
        return new Point(
                point.x + (targetX - point.x) * amount,
                point.y + (targetY - point.y) * amount
        );
    }

    /**
     * Pinhole projection through the live camera. It returns null for points behind the camera or
     * within 0.2 units of its plane, for non-finite results, and for results more than max(64,
     * twice the GUI size) beyond any edge. With GUI height 240 and FOV 70, focalPixels is 240 / (2
     * × 0.700) ≈ 171, so a point 1 unit right at depth 2.6 lands about 66 pixels right of centre.
     */
    private static Point projectWorld(Vector3d target) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ActiveRenderInfo camera = minecraft.field_71460_t.func_215316_n();
        Vector3d forward = new Vector3d(camera.func_227996_l_()).func_72432_b();
        Vector3d up = new Vector3d(camera.func_227997_m_()).func_72432_b();
        Vector3d right = forward.func_72431_c(up).func_72432_b();
        Vector3d delta = target.func_178788_d(camera.func_216785_c());
        double depth = delta.func_72430_b(forward);
        if (!Double.isFinite(depth) || depth <= 0.20D) return null;

        double horizontal = delta.func_72430_b(right);
        double vertical = delta.func_72430_b(up);
        double verticalFov = Math.toRadians(Math.max(30.0D, Math.min(110.0D, minecraft.field_71474_y.field_74334_X)));
        double focalPixels = minecraft.func_228018_at_().func_198087_p() / (2.0D * Math.tan(verticalFov * 0.5D));
        double screenX = minecraft.func_228018_at_().func_198107_o() * 0.5D + horizontal / depth * focalPixels;
        double screenY = minecraft.func_228018_at_().func_198087_p() * 0.5D - vertical / depth * focalPixels;
        int guiWidth = minecraft.func_228018_at_().func_198107_o();
        int guiHeight = minecraft.func_228018_at_().func_198087_p();
        double marginX = Math.max(64.0D, guiWidth * 2.0D);
        double marginY = Math.max(64.0D, guiHeight * 2.0D);
        if (!Double.isFinite(screenX) || !Double.isFinite(screenY)
                || screenX < -marginX
                || screenX > guiWidth + marginX
                || screenY < -marginY
                || screenY > guiHeight + marginY) {
            return null;
        }
        return new Point((float) screenX, (float) screenY);
    }

    /**
     * Writes position at z 0, then UV, then white with the given alpha. This order must match the
     * vertex format passed when the buffer was begun.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, float u, float v, int alpha) {
        buffer.func_227888_a_(matrix, x, y, 0.0F)
                .func_225583_a_(u, v)
                .func_225586_a_(255, 255, 255, alpha)
                .func_181675_d();
    }

    /**
     * Deterministic pseudo-random value in [-1, 1]: the same seed gives the same value every
     * frame, and each use scales and offsets the index differently so the values do not line up.
     */
    private static float noise(int seed) {
        return (float) Math.sin(seed * 12.9898D + 78.233D);
    }

    /**
     * Smoothstep 3v² − 2v³: 0, 0.5 and 1 map to themselves, with zero slope at both ends.
     */
    private static float smooth(float value) {
        value = clamp(value);
        return value * value * (3.0F - 2.0F * value);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Immutable 2D point in GUI coordinates.
     */
    private static final class Point {
        final float x;
        final float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Holds a cell's vertices in winding order, together with their average, which is used as the
     * pivot and fan centre.
     */
    private static final class Fragment {
        final Point[] points;
        final float centerX;
        final float centerY;

        Fragment(Point[] points, float centerX, float centerY) {
            this.points = points;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }
}
