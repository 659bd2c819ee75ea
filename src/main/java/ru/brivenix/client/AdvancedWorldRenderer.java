package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.registry.Registry;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.brivenix.config.BreakProgressMode;
import ru.brivenix.config.CelestialShape;
import ru.brivenix.config.CloudStyle;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.WaveShape;

public final class AdvancedWorldRenderer {
    private AdvancedWorldRenderer() {
    }

    public static void render(RenderWorldLastEvent event, Minecraft minecraft, FilterConfig config, AdvancedFeatureRuntime runtime) {
        // Nothing is drawn until both the world and the player exist.
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null) {
            return;
        }

        MatrixStack stack = event.getMatrixStack();
        Vector3d cameraPos = minecraft.field_71460_t.func_215316_n().func_216785_c();
        stack.func_227860_a_();
        // The stack is moved to camera-relative coordinates, so everything drawn below uses world
        // coordinates. The matching pop is at the end of this method.
        stack.func_227861_a_(-cameraPos.field_72450_a, -cameraPos.field_72448_b, -cameraPos.field_72449_c);
        RenderSystem.enableDepthTest();

        renderEnvironment(stack, event.getPartialTicks(), cameraPos, minecraft, config);
        if (config.itemEspEnabled()) {
            renderItems(stack, event.getPartialTicks(), minecraft, config);
        }
        if (config.blockOverlayEnabled()) {
            AxisAlignedBB box = selectedBlockBox(minecraft);
            if (box != null) {
                // The expand setting is in thousandths of a block.
                double expand = config.blockOverlayExpand() / 1000.0;
                int color = config.blockOverlayRainbow() ? rainbow(config.blockOverlayRainbowSpeed(), 0) : config.blockOverlayColor();
                AxisAlignedBB expandedBox = box.func_186662_g(expand);
                if (config.blockOverlayFillEnabled() && config.blockOverlayFillAlpha() > 0) {
                    renderFill(stack, expandedBox, color, config.blockOverlayFillAlpha());
                }
                // The outline is grown by a further 0.001 so it does not z-fight with the fill.
                HitboxRenderer.renderOutline(stack, expandedBox.func_186662_g(0.001), color, config.blockOverlayLineWidth());
            }
        }
        if (config.breakProgressEnabled()) {
            renderBreakBox(stack, minecraft, config, runtime);
        }
        // The world-space hat is drawn only for style 0.
        if (config.chinaHatEnabled() && config.expansion().choice("china_hat_style", 0, 3) == 0) {
            renderChinaHat(stack, event.getPartialTicks(), minecraft, config);
        }
        renderMovementEffects(stack, config, runtime);
        PlayerModelRuntime.INSTANCE.render(stack, event.getPartialTicks(), minecraft, config);

        stack.func_227865_b_();
    }

    private static void renderEnvironment(MatrixStack stack, float partialTicks, Vector3d cameraPos, Minecraft minecraft, FilterConfig config) {
        if (config.skyTintEnabled() && config.skyTintAlpha() > 0) {
            // The tint box is sized from the render distance (15 units each), between 96 and 320.
            // It reaches only 0.35 of that below the camera.
            double max = Math.max(96.0, Math.min(320.0, minecraft.field_71474_y.field_151451_c * 15.0));
            AxisAlignedBB box = new AxisAlignedBB(
                    cameraPos.field_72450_a - max,
                    cameraPos.field_72448_b - max * 0.35,
                    cameraPos.field_72449_c - max,
                    cameraPos.field_72450_a + max,
                    cameraPos.field_72448_b + max,
                    cameraPos.field_72449_c + max
            );
            renderFill(stack, box, config.skyTintColor(), config.skyTintAlpha());
        }

        if (config.customStarsEnabled() && config.customStarsAlpha() > 0) {
            renderStars(stack, cameraPos, config);
        }
        if (config.customSunEnabled() || config.customMoonEnabled()) {
            renderCelestial(stack, partialTicks, cameraPos, minecraft, config);
        }
        if (config.customCloudsEnabled() && config.customCloudAlpha() > 0) {
            renderClouds(stack, cameraPos, config);
        }
        if (config.firefliesEnabled()) {
            renderFireflies(stack, cameraPos, config);
        }
    }

    private static void renderFireflies(MatrixStack stack, Vector3d cameraPos, FilterConfig config) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.depthMask(false);

        int radius = config.firefliesRadius();
        // The center snaps to an 8x4x8 grid, so the seeds and positions of the fireflies only
        // change when the camera crosses a cell edge. Between crossings they do not drift with the
        // player.
        int centerX = MathHelper.func_76128_c(cameraPos.field_72450_a / 8.0) * 8;
        int centerY = MathHelper.func_76128_c(cameraPos.field_72448_b / 4.0) * 4;
        int centerZ = MathHelper.func_76128_c(cameraPos.field_72449_c / 8.0) * 8;
        double time = System.currentTimeMillis() / 1000.0;

        // Pass 0 draws 6 px points at low alpha (up to 40). Pass 1 draws 2.4 px points at high
        // alpha (up to 205) over them.
        for (int pass = 0; pass < 2; pass++) {
            GL11.glPointSize(pass == 0 ? 6.0F : 2.4F);
            BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
            builder.func_181668_a(GL11.GL_POINTS, DefaultVertexFormats.field_181706_f);
            Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
            int emitted = 0;
            // Candidates outside the circle are discarded, so up to six times the requested count
            // are tried. The loop can still emit fewer if most candidates fall outside.
            int attempts = config.firefliesCount() * 6;
            for (int i = 0; i < attempts && emitted < config.firefliesCount(); i++) {
                // The seed comes from the snapped center and the loop index only. Both passes
                // therefore produce identical positions, which lets the large faint point of pass
                // 0 sit under the small bright point of pass 1 as a glow.
                int seed = hash(centerX / 8 + i * 37, centerZ / 8 - i * 71) ^ centerY * 0x45d9f3b;
                double x = centerX + (hashUnit(seed) * 2.0 - 1.0) * radius;
                double z = centerZ + (hashUnit(seed ^ 0x632be59b) * 2.0 - 1.0) * radius;
                double dx = x - cameraPos.field_72450_a;
                double dz = z - cameraPos.field_72449_c;
                // Distance is measured from the real camera position, not the snapped center, so
                // the visible disc stays centered on the player.
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                double phase = hashUnit(seed ^ 0x27d4eb2d) * Math.PI * 2.0;
                double y = centerY - 2.0 + hashUnit(seed ^ 0x119de1f3) * 7.0 + Math.sin(time * 1.25 + phase) * 0.42;
                float pulse = 0.48F + 0.52F * (float) Math.abs(Math.sin(time * 2.1 + phase));
                int alpha = pass == 0 ? Math.round(40.0F * pulse) : Math.round(205.0F * pulse);
                vertex(builder, matrix, x, y, z, config.firefliesColor(), alpha);
                emitted++;
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        // Point size is raw GL state that RenderSystem does not track, so it is reset by hand.
        GL11.glPointSize(1.0F);
        RenderSystem.depthMask(true);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static void renderClouds(MatrixStack stack, Vector3d cameraPos, FilterConfig config) {
        // Tile size scales with the config value; 100 gives 17 blocks per tile.
        double tileSize = 17.0 * config.customCloudScale() / 100.0;
        double windRadians = Math.toRadians(config.customCloudWindAngle());
        double travel = System.currentTimeMillis() / 1000.0 * config.customCloudSpeed() * 0.30;
        double windX = Math.cos(windRadians) * travel;
        double windZ = Math.sin(windRadians) * travel;
        // The grid is sampled in wind-shifted space, and each tile is drawn at cell*tileSize -
        // wind. Clouds slide with the wind while their cell seeds stay fixed, and new cells appear
        // at the upwind edge.
        int centerX = MathHelper.func_76128_c((cameraPos.field_72450_a + windX) / tileSize);
        int centerZ = MathHelper.func_76128_c((cameraPos.field_72449_c + windZ) / tileSize);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        // A fixed 17x17 cell window around the shifted center.
        for (int x = centerX - 8; x <= centerX + 8; x++) {
            for (int z = centerZ - 8; z <= centerZ + 8; z++) {
                int seed = hash(x, z);
                // Density is a percentage. floorMod keeps the roll in 0..99 even for a negative
                // hash, so a density of 100 or more fills every cell and 0 fills none.
                if (Math.floorMod(seed, 100) >= config.customCloudDensity()) {
                    continue;
                }
                // Cloud size varies from 0.68 to 1.05 times the tile size.
                double size = tileSize * (0.68 + Math.floorMod(seed >>> 8, 38) / 100.0);
                double px = x * tileSize - windX;
                double pz = z * tileSize - windZ;
                double py = config.customCloudHeight() + Math.sin((x * 0.73 + z * 0.41) * 0.8) * 1.5;
                // Alpha falls by 3 per cell of Manhattan distance from the center. At the window
                // corner (8, 8) that is 48 below the configured alpha, clamped at 0.
                int alpha = Math.max(0, Math.min(255, config.customCloudAlpha() - Math.abs(x - centerX) * 3 - Math.abs(z - centerZ) * 3));
                // In MIXED mode the style is taken from the seed, so each cell keeps its own style
                // between frames.
                CloudStyle style = config.customCloudStyle() == CloudStyle.MIXED ? mixedCloudStyle(seed) : config.customCloudStyle();
                emitCloudCluster(builder, matrix, px, py, pz, size, seed, style, config, alpha);
            }
        }
        Tessellator.func_178181_a().func_78381_a();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static CloudStyle mixedCloudStyle(int seed) {
        CloudStyle[] styles = new CloudStyle[]{
                CloudStyle.PUFFY,
                CloudStyle.CUMULUS,
                CloudStyle.STRATUS,
                CloudStyle.CIRRUS,
                CloudStyle.STORM,
                CloudStyle.ROLLS,
                CloudStyle.PIXEL
        };
        // A different bit range of the seed is used here (>>> 12) than for size (>>> 8), so style
        // and size do not move together.
        return styles[Math.floorMod(seed >>> 12, styles.length)];
    }

    private static void emitCloudCluster(BufferBuilder builder, Matrix4f matrix, double x, double y, double z, double size, int seed, CloudStyle style, FilterConfig config, int alpha) {
        // Thickness has a 0.35 floor, so a thickness setting of 0 still yields visible boxes.
        double thickness = Math.max(0.35, config.customCloudThickness() / 4.0);
        int top = mixColor(config.customCloudColor(), config.customCloudSecondColor(), (float) hashUnit(seed ^ 0x31a53f85) * 0.32F);
        // The side color is darkened toward a fixed navy. A shadow setting of 145 or more is fully
        // navy.
        int side = mixColor(config.customCloudSecondColor(), 0x20283A, config.customCloudShadow() / 145.0F);
        int detail = config.customCloudDetail();
        switch (style) {
            case FLAT:
                cloudBox(builder, matrix, x, y, z, size, thickness * 0.18, size, top, side, alpha);
                break;
            case STRATUS:
                cloudBox(builder, matrix, x - size * 0.34, y, z, size * 1.72, thickness * 0.34, size * 0.82, top, side, alpha);
                cloudBox(builder, matrix, x + size * 0.08, y + thickness * 0.28, z + size * 0.26, size * 1.10, thickness * 0.20, size * 0.48, top, side, alpha);
                break;
            case CIRRUS:
                // CIRRUS always draws at least two strands, and each later strand is 15 alpha
                // fainter, never below 20.
                for (int i = 0; i < Math.max(2, detail + 1); i++) {
                    double off = (jitter(seed, i) * size * 0.12);
                    cloudBox(builder, matrix, x - size * 0.48 + off, y + i * thickness * 0.09, z + (i - detail * 0.5) * size * 0.23, size * 1.82, Math.max(0.18, thickness * 0.10), size * (0.10 + i * 0.025), top, side, Math.max(20, alpha - i * 15));
                }
                break;
            case STORM:
                cloudBox(builder, matrix, x - size * 0.16, y - thickness * 0.38, z - size * 0.12, size * 1.36, thickness * 0.76, size * 1.18, mixColor(top, side, 0.62F), side, alpha);
                for (int i = 0; i < detail + 2; i++) {
                    double bubble = size * (0.38 + hashUnit(seed + i * 71) * 0.24);
                    cloudBox(builder, matrix, x + jitter(seed, i * 3 + 1) * size * 0.72, y + thickness * (0.20 + i * 0.10), z + jitter(seed, i * 3 + 2) * size * 0.62, bubble, thickness * (0.38 + i * 0.08), bubble, top, side, alpha);
                }
                break;
            case ROLLS:
                for (int i = 0; i < detail + 1; i++) {
                    // The roll axis depends only on the low seed bit, so every roll in one cluster
                    // runs the same way.
                    boolean xAxis = (seed & 1) == 0;
                    double along = (i - detail * 0.5) * size * 0.28;
                    cloudBox(builder, matrix, x + (xAxis ? 0.0 : along), y + Math.sin(i + seed) * thickness * 0.08, z + (xAxis ? along : 0.0), xAxis ? size * 1.45 : size * 0.24, thickness * 0.38, xAxis ? size * 0.24 : size * 1.45, top, side, alpha);
                }
                break;
            case PIXEL:
                for (int i = 0; i < detail * 3 + 2; i++) {
                    double block = size * (0.20 + hashUnit(seed + i * 47) * 0.15);
                    cloudBox(builder, matrix, x + Math.rint(jitter(seed, i * 3) * 3.0) * block, y + Math.floor(hashUnit(seed + i * 17) * 3.0) * thickness * 0.28, z + Math.rint(jitter(seed, i * 3 + 2) * 3.0) * block, block, Math.max(block * 0.42, thickness * 0.30), block, top, side, alpha);
                }
                break;
            case CUMULUS:
                cloudBox(builder, matrix, x - size * 0.08, y, z, size * 1.12, thickness * 0.34, size * 0.94, top, side, alpha);
                for (int i = 0; i < detail + 3; i++) {
                    double puff = size * (0.30 + hashUnit(seed + i * 29) * 0.25);
                    cloudBox(builder, matrix, x + jitter(seed, i * 5) * size * 0.62, y + thickness * (0.20 + i * 0.18), z + jitter(seed, i * 5 + 1) * size * 0.52, puff, thickness * (0.30 + i * 0.09), puff, top, side, alpha);
                }
                break;
            case PUFFY:
            default:
                cloudBox(builder, matrix, x, y, z, size, thickness * 0.28, size * 0.88, top, side, alpha);
                for (int i = 0; i < detail + 2; i++) {
                    double puff = size * (0.28 + hashUnit(seed + i * 53) * 0.24);
                    cloudBox(builder, matrix, x + jitter(seed, i * 7) * size * 0.62, y + thickness * (0.16 + hashUnit(seed + i * 19) * 0.38), z + jitter(seed, i * 7 + 2) * size * 0.52, puff, thickness * 0.34, puff, top, side, alpha);
                }
                break;
        }
    }

    /**
     * The Y argument is the bottom of the box, not its center. Top and bottom faces use their own
     * colors, and the four sides use a 42% blend of the two.
     */
    private static void cloudBox(BufferBuilder builder, Matrix4f matrix, double centerX, double bottom, double centerZ, double sizeX, double height, double sizeZ, int top, int side, int alpha) {
        double minX = centerX - sizeX * 0.5;
        double maxX = centerX + sizeX * 0.5;
        double minY = bottom;
        double maxY = bottom + height;
        double minZ = centerZ - sizeZ * 0.5;
        double maxZ = centerZ + sizeZ * 0.5;
        int shadow = mixColor(top, side, 0.42F);
        quad(builder, matrix, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, top, alpha);
        quad(builder, matrix, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, side, alpha);
        quad(builder, matrix, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, shadow, alpha);
        quad(builder, matrix, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, shadow, alpha);
        quad(builder, matrix, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, shadow, alpha);
        quad(builder, matrix, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, shadow, alpha);
    }

    /**
     * Centered noise in [-0.5, 0.5]. The salt is multiplied before the XOR, so salts 0, 1, 2 give
     * unrelated outputs for the same seed.
     */
    private static double jitter(int seed, int salt) {
        return hashUnit(seed ^ salt * 0x45d9f3b) - 0.5;
    }

    private static void renderCelestial(MatrixStack stack, float partialTicks, Vector3d cameraPos, Minecraft minecraft, FilterConfig config) {
        // The sun and moon are placed past the render distance, at least 160 blocks out, and their
        // size scales with that distance so they look the same size at any render distance.
        double distance = Math.max(160.0, minecraft.field_71474_y.field_151451_c * 16.0 + 48.0);
        double scale = distance / 100.0;
        stack.func_227860_a_();
        // Translating back to the camera cancels the camera offset applied in render(), so the
        // bodies stay centered on the viewer.
        stack.func_227861_a_(cameraPos.field_72450_a, cameraPos.field_72448_b, cameraPos.field_72449_c);
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(-90.0F));
        // Converts the celestial angle from radians to degrees for the X-axis rotation.
        float angle = minecraft.field_71441_e.func_72929_e(partialTicks) * 180.0F / (float) Math.PI;
        stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(angle));

        if (config.customSunEnabled()) {
            int color = config.customSunRainbow() ? rainbow(config.customSunRainbowSpeed(), 0) : config.customSunColor();
            renderCelestialShape(stack, distance, config.customSunSize() * 0.5 * scale, config.customSunShape(), color, config.customSunAlpha());
        }
        if (config.customMoonEnabled()) {
            // A negative offset puts the moon on the opposite side of the sky from the sun.
            renderCelestialShape(stack, -distance, config.customMoonSize() * 0.5 * scale, config.customMoonShape(), config.customMoonColor(), config.customMoonAlpha());
        }
        stack.func_227865_b_();
    }

    private static void renderCelestialShape(MatrixStack stack, double offset, double radius, CelestialShape shape, int color, int alpha) {
        if (alpha <= 0 || radius <= 0.0) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        // RING is a quad strip between the outer radius and 0.58 of it. The loop runs to segments
        // inclusive so the strip closes.
        if (shape == CelestialShape.RING) {
            int segments = 56;
            builder.func_181668_a(GL11.GL_QUAD_STRIP, DefaultVertexFormats.field_181706_f);
            for (int i = 0; i <= segments; i++) {
                double a = Math.PI * 2.0 * i / segments;
                double cos = Math.cos(a);
                double sin = Math.sin(a);
                vertex(builder, matrix, cos * radius, offset, sin * radius, color, alpha);
                vertex(builder, matrix, cos * radius * 0.58, offset, sin * radius * 0.58, color, alpha);
            }
            Tessellator.func_178181_a().func_78381_a();
        } else if (shape == CelestialShape.CROSS) {
            builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            double width = radius * 0.34;
            quad(builder, matrix, -width, offset, -radius, width, offset, -radius, width, offset, radius, -width, offset, radius, color, alpha);
            quad(builder, matrix, -radius, offset, -width, radius, offset, -width, radius, offset, width, -radius, offset, width, color, alpha);
            Tessellator.func_178181_a().func_78381_a();
        } else {
            int points = celestialPoints(shape);
            builder.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
            vertex(builder, matrix, 0.0, offset, 0.0, color, alpha);
            // The loop runs to points inclusive, and index wraps to 0, so the fan ends on its
            // first rim vertex and the shape closes.
            for (int i = 0; i <= points; i++) {
                int index = i % points;
                double angle = celestialAngle(shape, index, points);
                // For STAR the odd vertices are inner points at 0.43 of the radius. With 10
                // vertices this gives a five-pointed star.
                double r = shape == CelestialShape.STAR && index % 2 == 1 ? radius * 0.43 : radius;
                vertex(builder, matrix, Math.cos(angle) * r, offset, Math.sin(angle) * r, color, alpha);
            }
            Tessellator.func_178181_a().func_78381_a();
        }
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static int celestialPoints(CelestialShape shape) {
        switch (shape) {
            case SQUARE:
            case DIAMOND:
                return 4;
            case HEXAGON:
                return 6;
            case STAR:
                return 10;
            default:
                return 56;
        }
    }

    private static double celestialAngle(CelestialShape shape, int index, int count) {
        // SQUARE is turned 45 degrees so its edges line up with the axes; DIAMOND uses the same
        // four points unrotated. The STAR offset of -90 degrees puts a point first.
        double offset = shape == CelestialShape.SQUARE ? Math.PI / 4.0 : shape == CelestialShape.STAR ? -Math.PI / 2.0 : 0.0;
        return offset + Math.PI * 2.0 * index / count;
    }

    private static void renderStars(MatrixStack stack, Vector3d cameraPos, FilterConfig config) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off, so stars draw over everything already in the depth buffer.
        RenderSystem.disableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.depthMask(false);
        GL11.glPointSize(config.customStarsSize());

        stack.func_227860_a_();
        stack.func_227861_a_(cameraPos.field_72450_a, cameraPos.field_72448_b, cameraPos.field_72449_c);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_POINTS, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        double radius = 91.0;
        double time = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < config.customStarsCount(); i++) {
            // Star positions come only from the index, so they stay the same every frame and
            // changing the count adds or removes stars at the end.
            double rndA = hashUnit(i * 0x45d9f3b);
            double rndB = hashUnit(i * 0x119de1f3 + 0x632be59b);
            double theta = Math.PI * 2.0 * rndA;
            // Y is spread from -0.25 to 1.30, but ring is clamped at 0 above 1. Stars in that
            // upper range all collapse onto the zenith point on the Y axis.
            double y = rndB * 1.55 - 0.25;
            double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            float variation = (float) hashUnit(i * 0x27d4eb2d);
            int color = mixColor(config.customStarsColor(), config.customStarsSecondColor(), variation);
            float twinkle = config.customStarsTwinkle() ? 0.58F + 0.42F * (float) Math.abs(Math.sin(time * 1.7 + i * 2.31)) : 1.0F;
            int alpha = Math.max(0, Math.min(255, Math.round(config.customStarsAlpha() * twinkle)));
            vertex(builder, matrix, Math.cos(theta) * ring * radius, y * radius, Math.sin(theta) * ring * radius, color, alpha);
        }
        Tessellator.func_178181_a().func_78381_a();
        stack.func_227865_b_();

        GL11.glPointSize(1.0F);
        RenderSystem.depthMask(true);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static void renderMovementEffects(MatrixStack stack, FilterConfig config, AdvancedFeatureRuntime runtime) {
        long now = System.currentTimeMillis();
        for (AdvancedFeatureRuntime.MovementEffect effect : runtime.movementEffects()) {
            switch (effect.type) {
                case JUMP:
                    if (config.jumpVisualEnabled()) {
                        renderTimedWave(stack, effect, now, config.jumpVisualDurationTicks(), config.jumpVisualRadius() / 100.0, 1, config);
                    }
                    break;
                case LANDING:
                    if (config.landingWaveEnabled()) {
                        renderTimedWave(stack, effect, now, config.landingWaveDurationTicks(), config.landingWaveRadius() / 100.0, config.landingWaveRings(), config);
                    }
                    break;
                case TRAIL:
                    // The wave trail is drawn only for style 0.
                    if (config.movementTrailEnabled() && config.expansion().choice("movement_trail_style", 0, 3) == 0) {
                        renderTimedWave(stack, effect, now, config.movementTrailDurationTicks(), config.movementTrailSize() / 100.0, 1, config);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void renderTimedWave(MatrixStack stack, AdvancedFeatureRuntime.MovementEffect effect, long now, int durationTicks, double radius, int rings, FilterConfig config) {
        // Ticks are turned into milliseconds at 50 ms per tick; at least one tick is used, so
        // duration is never zero.
        double duration = Math.max(1, durationTicks) * 50.0;
        double age = now - effect.createdAt;
        // A negative age, from an effect stamped after now, is skipped rather than drawn.
        if (age < 0.0 || age >= duration) {
            return;
        }
        double progress = age / duration;
        for (int ring = 0; ring < rings; ring++) {
            // Each extra ring starts 12% of the duration later. With rings=3, ring 2 appears at
            // 24% progress and is cut off when the effect expires, before it reaches full size.
            double ringProgress = progress - ring * 0.12;
            if (ringProgress < 0.0 || ringProgress >= 1.0) {
                continue;
            }
            // Ease-out: at half progress the ring is already at 75% of its radius.
            double eased = 1.0 - (1.0 - ringProgress) * (1.0 - ringProgress);
            double current = radius * eased;
            int alpha = (int) Math.round(220.0 * (1.0 - ringProgress));
            // The rainbow offset mixes in the ring index and the effect's x, so rings and separate
            // effects do not cycle in step.
            int ringColor = config.movementEffectsRainbow() ? rainbow(config.movementEffectsRainbowSpeed(), ring * 87 + (int) Math.round(effect.x * 7.0)) : config.movementEffectsColor();
            // Each ring is raised by 0.012 blocks so stacked rings do not z-fight.
            renderWaveOutline(stack, effect.x, effect.y + ring * 0.012, effect.z, current, config.movementWaveShape(), ringColor, alpha, config.movementEffectsLineWidth());
        }
    }

    private static void renderWaveOutline(MatrixStack stack, double x, double y, double z, double radius, WaveShape shape, int color, int alpha, int lineWidth) {
        if (radius <= 0.01 || alpha <= 0) {
            return;
        }
        int points = wavePoints(shape);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.depthMask(false);
        RenderSystem.lineWidth(Math.max(1.0F, lineWidth));
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        for (int i = 0; i < points; i++) {
            double angle = waveAngle(shape, i, points);
            // In the star shape, odd points sit at 0.46 of the radius.
            double r = shape == WaveShape.STAR && i % 2 == 1 ? radius * 0.46 : radius;
            vertex(builder, matrix, x + Math.cos(angle) * r, y, z + Math.sin(angle) * r, color, alpha);
        }
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.lineWidth(1.0F);
        RenderSystem.depthMask(true);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static int wavePoints(WaveShape shape) {
        switch (shape) {
            case SQUARE:
            case DIAMOND:
                return 4;
            case HEXAGON:
                return 6;
            case OCTAGON:
                return 8;
            case STAR:
                return 10;
            default:
                return 56;
        }
    }

    private static double waveAngle(WaveShape shape, int index, int count) {
        double offset = shape == WaveShape.SQUARE ? Math.PI / 4.0 : shape == WaveShape.STAR ? -Math.PI / 2.0 : 0.0;
        return offset + Math.PI * 2.0 * index / count;
    }

    private static void renderItems(MatrixStack stack, float partialTicks, Minecraft minecraft, FilterConfig config) {
        double range = config.itemEspMaxDistance();
        // The entity query uses a box grown by range, and the loop then keeps only items within
        // the true spherical distance.
        AxisAlignedBB box = minecraft.field_71439_g.func_174813_aQ().func_186662_g(range);
        List<ItemEntity> items = minecraft.field_71441_e.func_175647_a(ItemEntity.class, box, entity -> entity != null && entity.func_70089_S() && !entity.func_92059_d().func_190926_b());
        for (ItemEntity item : items) {
            if (minecraft.field_71439_g.func_70068_e(item) > range * range) {
                continue;
            }
            ItemStack stackItem = item.func_92059_d();
            String id = Registry.field_212630_s.func_177774_c(stackItem.func_77973_b()).toString();
            if (!config.itemEspApplies(id)) {
                continue;
            }
            Vector3d eye = minecraft.field_71439_g.func_174824_e(partialTicks);
            Vector3d center = item.func_213303_ch().func_72441_c(0.0, item.func_213302_cg() * 0.5, 0.0);
            // Items whose center is blocked by a block collider are skipped, so only items in
            // direct line of sight are marked.
            RayTraceContext context = new RayTraceContext(eye, center, RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, minecraft.field_71439_g);
            if (minecraft.field_71441_e.func_217299_a(context).func_216346_c() != RayTraceResult.Type.MISS) {
                continue;
            }
            AxisAlignedBB render = scaledBox(HitboxRenderer.interpolatedBox(
                    item.func_174813_aQ(),
                    item.field_70142_S,
                    item.field_70137_T,
                    item.field_70136_U,
                    item.func_226277_ct_(),
                    item.func_226278_cu_(),
                    item.func_226281_cx_(),
                    partialTicks
            ), config.itemEspScale() / 100.0);
            int color = config.itemEspRainbow() ? rainbow(config.itemEspRainbowSpeed(), item.func_145782_y() * 17) : config.itemEspColor();
            if (config.itemEspHighlightEnabled()) {
                if (config.itemEspFillAlpha() > 0) {
                    renderFill(stack, render, color, config.itemEspFillAlpha());
                }
                HitboxRenderer.renderOutline(stack, render.func_186662_g(0.002), color, config.itemEspLineWidth());
            }
            // At scale 100 with names off, the billboard would add nothing beyond the outline, so
            // it is skipped.
            if (config.itemEspScale() == 100 && !config.itemEspShowName()) {
                continue;
            }
            renderItemBillboard(stack, minecraft, item, stackItem, partialTicks, config, color);
        }
    }

    private static void renderItemBillboard(MatrixStack stack, Minecraft minecraft, ItemEntity entity, ItemStack itemStack, float partialTicks, FilterConfig config, int color) {
        double x = MathHelper.func_219803_d(partialTicks, entity.field_70142_S, entity.func_226277_ct_());
        double y = MathHelper.func_219803_d(partialTicks, entity.field_70137_T, entity.func_226278_cu_()) + 0.22;
        double z = MathHelper.func_219803_d(partialTicks, entity.field_70136_U, entity.func_226281_cx_());
        float yaw = minecraft.field_71460_t.func_215316_n().func_216778_f();
        float pitch = minecraft.field_71460_t.func_215316_n().func_216777_e();

        IRenderTypeBuffer.Impl buffer = minecraft.func_228019_au_().func_228487_b_();
        RenderSystem.disableDepthTest();
        stack.func_227860_a_();
        stack.func_227861_a_(x, y, z);
        // These rotations face the billboard toward the camera.
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - yaw));
        stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-pitch));

        float itemScale = 0.32F * config.itemEspScale() / 100.0F;
        stack.func_227860_a_();
        // Negative Y scale flips the item upright to match GUI rendering.
        stack.func_227862_a_(itemScale, -itemScale, itemScale);
        // 15728880 is full light, so the billboard does not go dark at night or underground.
        minecraft.func_175599_af().func_229110_a_(
                itemStack,
                ItemCameraTransforms.TransformType.GUI,
                15728880,
                OverlayTexture.field_229196_a_,
                stack,
                buffer
        );
        stack.func_227865_b_();

        if (config.itemEspShowName()) {
            String name = itemStack.func_200301_q().getString();
            stack.func_227861_a_(0.0, 0.42 * itemScale + 0.08, 0.0);
            stack.func_227862_a_(0.025F, -0.025F, 0.025F);
            // Half the text width is moved left so the name is centered.
            float textX = -minecraft.field_71466_p.func_78256_a(name) / 2.0F;
            minecraft.field_71466_p.func_228079_a_(
                    name,
                    textX,
                    0.0F,
                    0xFF000000 | color,
                    true,
                    stack.func_227866_c_().func_227870_a_(),
                    buffer,
                    false,
                    0,
                    15728880
            );
        }

        // The shared buffer is flushed here, while depth testing is still off, so the billboard
        // draws on top.
        buffer.func_228461_a_();
        stack.func_227865_b_();
    }

    private static void renderBreakBox(MatrixStack stack, Minecraft minecraft, FilterConfig config, AdvancedFeatureRuntime runtime) {
        float progress = runtime.breakProgress();
        if (progress <= 0.0F) {
            return;
        }
        AxisAlignedBB box = selectedBlockBox(minecraft);
        if (box == null) {
            return;
        }
        BreakProgressMode mode = config.breakProgressMode();
        int color = config.breakProgressRainbow() ? rainbow(config.breakProgressRainbowSpeed(), 0) : config.breakProgressColor();
        if (mode == BreakProgressMode.SHRINK_BOX || mode == BreakProgressMode.GROW_BOX || mode == BreakProgressMode.COMBINED) {
            // GROW_BOX grows with progress. SHRINK_BOX and COMBINED shrink to 18% of full size at
            // complete, and the box never goes below 8%.
            float factor = mode == BreakProgressMode.GROW_BOX ? progress : 1.0F - progress * 0.82F;
            AxisAlignedBB scaledBox = scaleFromCenter(box, Math.max(0.08F, factor));
            RenderSystem.disableDepthTest();
            renderFill(stack, scaledBox, color, 42);
            HitboxRenderer.renderOutline(stack, scaledBox, color, 2.0F);
            RenderSystem.enableDepthTest();
        }
        renderBreakProgressOnFace(stack, minecraft, config, box, progress, color);
    }

    private static void renderBreakProgressOnFace(MatrixStack stack, Minecraft minecraft, FilterConfig config, AxisAlignedBB box, float progress, int color) {
        if (!(minecraft.field_71476_x instanceof BlockRayTraceResult)) {
            return;
        }
        BreakProgressMode mode = config.breakProgressMode();
        boolean bar = mode == BreakProgressMode.BAR || mode == BreakProgressMode.COMBINED;
        boolean ring = mode == BreakProgressMode.RING || mode == BreakProgressMode.COMBINED;
        // The percent label also shows in modes other than PERCENT and COMBINED when the separate
        // toggle is on.
        boolean percent = mode == BreakProgressMode.PERCENT || mode == BreakProgressMode.COMBINED || config.breakProgressShowPercent();
        if (!bar && !ring && !percent) {
            return;
        }
        Direction face = ((BlockRayTraceResult) minecraft.field_71476_x).func_216354_b();
        double scale = config.breakProgressScale() / 100.0;
        double offsetX = config.breakProgressX() / 500.0;
        // Y is negated so a positive setting moves the overlay up on the face. Both offsets use
        // 500 units per block.
        double offsetY = -config.breakProgressY() / 500.0;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.depthMask(false);
        if (bar) {
            double w = 0.34 * scale;
            double h = 0.045 * scale;
            // When the ring is also drawn, the bar moves below it so they do not overlap.
            double y = offsetY - (ring ? 0.27 * scale : 0.0);
            // The dark backing is 0.018 larger on every side and sits at offset 0.005. The fill
            // sits at 0.008, slightly in front of it, to avoid z-fighting.
            renderBreakFaceQuad(stack, box, face, offsetX - w - 0.018, y - h - 0.018, offsetX + w + 0.018, y + h + 0.018, 0x151824, 225, 0.005);
            renderBreakFaceQuad(stack, box, face, offsetX - w, y - h, offsetX - w + w * 2.0 * progress, y + h, color, 255, 0.008);
        }
        if (ring) {
            renderBreakFaceRing(stack, box, face, offsetX, offsetY, 0.18 * scale, progress, color);
        }
        RenderSystem.depthMask(true);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
        if (percent) {
            renderBreakPercentLabel(stack, minecraft, box, config, progress, color);
        }
    }

    private static void renderBreakFaceQuad(MatrixStack stack, AxisAlignedBB box, Direction face, double minU, double minV, double maxU, double maxV, int color, int alpha, double offset) {
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        breakFaceVertex(builder, matrix, box, face, minU, minV, offset, color, alpha);
        breakFaceVertex(builder, matrix, box, face, maxU, minV, offset, color, alpha);
        breakFaceVertex(builder, matrix, box, face, maxU, maxV, offset, color, alpha);
        breakFaceVertex(builder, matrix, box, face, minU, maxV, offset, color, alpha);
        Tessellator.func_178181_a().func_78381_a();
    }

    private static void renderBreakFaceRing(MatrixStack stack, AxisAlignedBB box, Direction face, double centerU, double centerV, double radius, float progress, int color) {
        RenderSystem.disableTexture();
        RenderSystem.lineWidth(3.0F);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        int points = 48;
        builder.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < points; i++) {
            // The angle is shifted by -90 degrees so the arc starts at the top of the ring.
            double angle = Math.PI * 2.0 * i / points - Math.PI / 2.0;
            breakFaceVertex(builder, matrix, box, face, centerU + Math.cos(angle) * radius, centerV + Math.sin(angle) * radius, 0.006, 0x151824, 220);
        }
        Tessellator.func_178181_a().func_78381_a();
        // Progress is turned into a count of ring segments, at least one. The inclusive loop adds
        // one extra vertex to close the last segment.
        int visiblePoints = Math.max(1, Math.round(points * progress));
        builder.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i <= visiblePoints; i++) {
            double angle = Math.PI * 2.0 * i / points - Math.PI / 2.0;
            breakFaceVertex(builder, matrix, box, face, centerU + Math.cos(angle) * radius, centerV + Math.sin(angle) * radius, 0.010, color, 255);
        }
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.lineWidth(1.0F);
    }

    /**
     * Maps 2D face coordinates (u, v) to a point just outside the given face. The sign flips on
     * some faces keep u running left to right as seen from outside the block.
     */
    private static void breakFaceVertex(BufferBuilder builder, Matrix4f matrix, AxisAlignedBB box, Direction face, double u, double v, double offset, int color, int alpha) {
        double centerX = (box.field_72340_a + box.field_72336_d) * 0.5;
        double centerY = (box.field_72338_b + box.field_72337_e) * 0.5;
        double centerZ = (box.field_72339_c + box.field_72334_f) * 0.5;
        double x;
        double y;
        double z;
        switch (face) {
            case DOWN:
                x = centerX + u;
                y = box.field_72338_b - offset;
                z = centerZ + v;
                break;
            case UP:
                x = centerX + u;
                y = box.field_72337_e + offset;
                z = centerZ - v;
                break;
            case NORTH:
                x = centerX - u;
                y = centerY + v;
                z = box.field_72339_c - offset;
                break;
            case SOUTH:
                x = centerX + u;
                y = centerY + v;
                z = box.field_72334_f + offset;
                break;
            case WEST:
                x = box.field_72340_a - offset;
                y = centerY + v;
                z = centerZ + u;
                break;
            case EAST:
            default:
                x = box.field_72336_d + offset;
                y = centerY + v;
                z = centerZ - u;
                break;
        }
        vertex(builder, matrix, x, y, z, color, alpha);
    }

    private static void renderBreakPercentLabel(MatrixStack stack, Minecraft minecraft, AxisAlignedBB box, FilterConfig config, float progress, int color) {
        String text = Math.round(progress * 100.0F) + "%";
        double centerX = (box.field_72340_a + box.field_72336_d) * 0.5;
        double centerZ = (box.field_72339_c + box.field_72334_f) * 0.5;
        float yaw = minecraft.field_71460_t.func_215316_n().func_216778_f();
        float pitch = minecraft.field_71460_t.func_215316_n().func_216777_e();
        float breakScale = 0.012F * config.breakProgressScale() / 100.0F;

        IRenderTypeBuffer.Impl buffer = minecraft.func_228019_au_().func_228487_b_();
        stack.func_227860_a_();
        // The label floats 0.16 above the top of the box whatever face was hit, with the same
        // 500-unit offsets as the face overlay.
        stack.func_227861_a_(centerX + config.breakProgressX() / 500.0, box.field_72337_e + 0.16 - config.breakProgressY() / 500.0, centerZ);
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - yaw));
        stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-pitch));
        stack.func_227862_a_(breakScale, -breakScale, breakScale);
        minecraft.field_71466_p.func_228079_a_(
                text,
                -minecraft.field_71466_p.func_78256_a(text) * 0.5F,
                0.0F,
                0xFF000000 | color,
                true,
                stack.func_227866_c_().func_227870_a_(),
                buffer,
                false,
                0,
                15728880
        );
        buffer.func_228461_a_();
        stack.func_227865_b_();
    }

    private static void renderChinaHat(MatrixStack stack, float partialTicks, Minecraft minecraft, FilterConfig config) {
        // Skipped in first person, where the hat would sit on the camera.
        if (minecraft.field_71474_y.func_243230_g().func_243192_a()) {
            return;
        }
        double x = MathHelper.func_219803_d(partialTicks, minecraft.field_71439_g.field_70142_S, minecraft.field_71439_g.func_226277_ct_());
        // The hat base sits 0.08 above the player's head.
        double y = MathHelper.func_219803_d(partialTicks, minecraft.field_71439_g.field_70137_T, minecraft.field_71439_g.func_226278_cu_()) + minecraft.field_71439_g.func_213302_cg() + 0.08;
        double z = MathHelper.func_219803_d(partialTicks, minecraft.field_71439_g.field_70136_U, minecraft.field_71439_g.func_226281_cx_());
        float radius = config.chinaHatRadius() / 100.0F;
        float height = config.chinaHatHeight() / 100.0F;
        int segments = config.chinaHatSegments();
        int alpha = config.chinaHatAlpha();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        builder.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2.0 * i / segments;
            double a1 = Math.PI * 2.0 * (i + 1) / segments;
            // Each triangle gets a hue from its start angle and the next one, so the rainbow
            // blends smoothly around the cone.
            int startColor = config.chinaHatRainbow() ? rainbow(config.chinaHatRainbowSpeed(), i * 360 / segments) : config.chinaHatColor();
            int endColor = config.chinaHatRainbow() ? rainbow(config.chinaHatRainbowSpeed(), (i + 1) * 360 / segments) : config.chinaHatColor();
            vertex(builder, matrix, x, y + height, z, startColor, alpha);
            vertex(builder, matrix, x + Math.cos(a0) * radius, y, z + Math.sin(a0) * radius, startColor, alpha);
            vertex(builder, matrix, x + Math.cos(a1) * radius, y, z + Math.sin(a1) * radius, endColor, alpha);
        }
        Tessellator.func_178181_a().func_78381_a();

        if (config.chinaHatOutline()) {
            builder.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
            for (int i = 0; i < segments; i++) {
                double a0 = Math.PI * 2.0 * i / segments;
                int outline = config.chinaHatRainbow() ? rainbow(config.chinaHatRainbowSpeed(), i * 360 / segments) : config.chinaHatColor();
                vertex(builder, matrix, x + Math.cos(a0) * radius, y, z + Math.sin(a0) * radius, outline, 255);
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static AxisAlignedBB selectedBlockBox(Minecraft minecraft) {
        RayTraceResult result = minecraft.field_71476_x;
        // Returns null unless a block is targeted and a world is loaded.
        if (!(result instanceof BlockRayTraceResult) || result.func_216346_c() != RayTraceResult.Type.BLOCK || minecraft.field_71441_e == null) {
            return null;
        }
        BlockPos pos = ((BlockRayTraceResult) result).func_216350_a();
        VoxelShape shape = minecraft.field_71441_e.func_180495_p(pos).func_196954_c(minecraft.field_71441_e, pos);
        // An empty shape falls back to a full block cube so the overlay still has a box.
        if (shape.func_197766_b()) {
            return new AxisAlignedBB(pos);
        }
        // Takes the bounding box of the shape in local coordinates and moves it to world
        // coordinates.
        return shape.func_197752_a().func_186670_a(pos);
    }

    private static AxisAlignedBB scaledBox(AxisAlignedBB box, double scale) {
        // Scale has a floor of 0.1 so items never shrink to a point.
        return scaleFromCenter(box, Math.max(0.1, scale));
    }

    private static AxisAlignedBB scaleFromCenter(AxisAlignedBB box, double scale) {
        double cx = (box.field_72340_a + box.field_72336_d) * 0.5;
        double cy = (box.field_72338_b + box.field_72337_e) * 0.5;
        double cz = (box.field_72339_c + box.field_72334_f) * 0.5;
        double sx = box.func_216364_b() * 0.5 * scale;
        double sy = box.func_216360_c() * 0.5 * scale;
        double sz = box.func_216362_d() * 0.5 * scale;
        return new AxisAlignedBB(cx - sx, cy - sy, cz - sz, cx + sx, cy + sy, cz + sz);
    }

    private static void renderFill(MatrixStack stack, AxisAlignedBB box, int color, int alpha) {
        if (alpha <= 0) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        quad(builder, matrix, box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72339_c, box.field_72340_a, box.field_72337_e, box.field_72339_c, color, alpha);
        quad(builder, matrix, box.field_72336_d, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72337_e, box.field_72334_f, box.field_72336_d, box.field_72337_e, box.field_72334_f, color, alpha);
        quad(builder, matrix, box.field_72340_a, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72340_a, box.field_72337_e, box.field_72339_c, box.field_72340_a, box.field_72337_e, box.field_72334_f, color, alpha);
        quad(builder, matrix, box.field_72336_d, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72338_b, box.field_72334_f, box.field_72336_d, box.field_72337_e, box.field_72334_f, box.field_72336_d, box.field_72337_e, box.field_72339_c, color, alpha);
        quad(builder, matrix, box.field_72340_a, box.field_72338_b, box.field_72334_f, box.field_72336_d, box.field_72338_b, box.field_72334_f, box.field_72336_d, box.field_72338_b, box.field_72339_c, box.field_72340_a, box.field_72338_b, box.field_72339_c, color, alpha);
        quad(builder, matrix, box.field_72340_a, box.field_72337_e, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f, box.field_72340_a, box.field_72337_e, box.field_72334_f, color, alpha);
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private static void quad(BufferBuilder builder, Matrix4f matrix, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4, int color, int alpha) {
        vertex(builder, matrix, x1, y1, z1, color, alpha);
        vertex(builder, matrix, x2, y2, z2, color, alpha);
        vertex(builder, matrix, x3, y3, z3, color, alpha);
        vertex(builder, matrix, x4, y4, z4, color, alpha);
    }

    /**
     * Every vertex in this class uses the position+color format. Color is 0xRRGGBB and alpha is
     * passed separately, so the top byte of color is ignored.
     */
    private static void vertex(BufferBuilder builder, Matrix4f matrix, double x, double y, double z, int color, int alpha) {
        builder.func_227888_a_(matrix, (float) x, (float) y, (float) z)
                .func_225586_a_((color >> 16) & 255, (color >> 8) & 255, color & 255, alpha)
                .func_181675_d();
    }

    /**
     * Integer hash of a grid cell. It depends only on x and z, so the same cell gets the same seed
     * every frame and the clouds and fireflies built from it stay put instead of flickering.
     */
    private static int hash(int x, int z) {
        int value = x * 73428767 ^ z * 912931;
        value = (value ^ (value >>> 13)) * 1274126177;
        return value ^ (value >>> 16);
    }

    /**
     * Maps any int to a double in [0, 1]. Masking with 0x7fffffff drops the sign bit, so the
     * result is never negative. Equal inputs always give equal outputs; callers XOR or add a salt
     * to get several independent values from one seed.
     */
    private static double hashUnit(int value) {
        int result = value;
        result = (result ^ (result >>> 16)) * 0x7feb352d;
        result = (result ^ (result >>> 15)) * 0x846ca68b;
        result = result ^ (result >>> 16);
        return (result & 0x7fffffff) / (double) Integer.MAX_VALUE;
    }

    /**
     * Linear blend of two 0xRRGGBB colors, with the amount clamped to [0, 1]. Any alpha bits in
     * the inputs are dropped, and the result never has alpha set.
     */
    private static int mixColor(int first, int second, float amount) {
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        int red = Math.round(((first >> 16) & 255) * (1.0F - clamped) + ((second >> 16) & 255) * clamped);
        int green = Math.round(((first >> 8) & 255) * (1.0F - clamped) + ((second >> 8) & 255) * clamped);
        int blue = Math.round((first & 255) * (1.0F - clamped) + (second & 255) * clamped);
        return red << 16 | green << 8 | blue;
    }

    private static int vectorColor(Vector3d vector) {
        int red = (int) Math.round(Math.max(0.0, Math.min(1.0, vector.field_72450_a)) * 255.0);
        int green = (int) Math.round(Math.max(0.0, Math.min(1.0, vector.field_72448_b)) * 255.0);
        int blue = (int) Math.round(Math.max(0.0, Math.min(1.0, vector.field_72449_c)) * 255.0);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Time-based hue cycle. Speed is clamped to 1..10, which gives a period of 6200 - speed*500 ms
     * (speed 1 is 5700 ms, speed 10 is 1200 ms); the 700 ms floor is never reached inside that
     * range. An offset of 960 shifts the hue by one full turn, so 480 is half a turn. The result
     * is 24-bit RGB with no alpha.
     */
    private static int rainbow(int speed, int offset) {
        long period = Math.max(700L, 6200L - Math.max(1, Math.min(speed, 10)) * 500L);
        // Subtracting the offset can make the hue negative. The floor on the next line wraps it
        // back into [0, 1).
        float hue = (System.currentTimeMillis() % period) / (float) period - offset / 960.0F;
        return Color.HSBtoRGB(hue - (float) Math.floor(hue), 0.92F, 1.0F) & 0xFFFFFF;
    }
}
