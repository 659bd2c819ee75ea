package ru.brivenix.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.util.math.vector.Matrix4f;

/**
 * A mesh read from a Wavefront OBJ file: triangles with their own colours (vertex colours after
 * "v x y z", else the Kd of the current MTL material, else white), at most 100 000 triangles,
 * scaled to a player's height (1.8 blocks) with its feet at 0 and centred on x and z.
 */
final class ObjModel {
    private static final int MAX_TRIANGLES = 100_000;
    private static final float HEIGHT = 1.8F;

    /** x, y, z of every triangle corner, three corners per triangle. */
    private final float[] corners;
    /** 0xRRGGBB of every corner. */
    private final int[] colors;

    private ObjModel(float[] corners, int[] colors) {
        this.corners = corners;
        this.colors = colors;
    }

    /** Writes the mesh as POSITION_COLOR vertices into a GL_TRIANGLES buffer the caller began. */
    void emit(BufferBuilder buffer, Matrix4f matrix, int opacity) {
        // colors has one entry per corner, and corners holds three floats for each.
        for (int i = 0; i < colors.length; i++) {
            int rgb = colors[i];
            buffer.func_227888_a_(matrix, corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2])
                    .func_225586_a_(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, opacity).func_181675_d();
        }
    }

    static ObjModel load(Path file) throws IOException {
        List<float[]> points = new ArrayList<>();
        List<Integer> pointColors = new ArrayList<>();
        Map<String, Integer> materials = new HashMap<>();
        int material = 0xFFFFFF;
        // Room for 96 corners (32 triangles) at first; both arrays double when full.
        float[] corners = new float[3 * 96];
        int[] colors = new int[96];
        int count = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // A blank line splits into [""] and falls to default, as do comments and unknown
            // keywords.
            String[] part = line.trim().split("\\s+");
            switch (part[0]) {
                case "v":
                    points.add(new float[] {Float.parseFloat(part[1]), Float.parseFloat(part[2]), Float.parseFloat(part[3])});
                    // A colour needs r, g and b after the position (7 tokens). -1 means "none",
                    // since a packed 0xRRGGBB is never negative.
                    pointColors.add(part.length >= 7 ? rgb(part, 4) : -1);
                    break;
                case "mtllib":
                    // The library name is everything after "mtllib", so a name with spaces still
                    // works. It is looked up beside the OBJ file.
                    materials.putAll(readMaterials(file.resolveSibling(line.trim().substring(6).trim())));
                    break;
                case "usemtl":
                    // An unknown material or a bare "usemtl" gives white.
                    material = materials.getOrDefault(part.length > 1 ? part[1] : "", 0xFFFFFF);
                    break;
                case "f":
                    // A polygon is split into a fan of triangles around its first corner.
                    for (int k = 2; k + 1 < part.length && count < MAX_TRIANGLES * 3; k++) {
                        for (String corner : new String[] {part[1], part[k], part[k + 1]}) {
                            // Only the vertex index before the first "/" is used; texture and
                            // normal indices are ignored.
                            int index = Integer.parseInt(corner.split("/")[0]);
                            // Negative indices count back from the latest vertex.
                            index = index < 0 ? points.size() + index : index - 1;
                            if (count == colors.length) {
                                // count is the corner count, so the corner floats grow to count *
                                // 6, twice count * 3.
                                colors = Arrays.copyOf(colors, count * 2);
                                corners = Arrays.copyOf(corners, count * 6);
                            }
                            System.arraycopy(points.get(index), 0, corners, count * 3, 3);
                            int own = pointColors.get(index);
                            colors[count++] = own >= 0 ? own : material;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        corners = Arrays.copyOf(corners, count * 3);
        normalize(corners);
        return new ObjModel(corners, Arrays.copyOf(colors, count));
    }

    private static Map<String, Integer> readMaterials(Path file) {
        Map<String, Integer> materials = new HashMap<>();
        String name = "";
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] part = line.trim().split("\\s+");
                // A Kd before any newmtl is stored under the name "".
                if (part[0].equals("newmtl") && part.length > 1) name = part[1];
                else if (part[0].equals("Kd") && part.length >= 4) materials.put(name, rgb(part, 1));
            }
        } catch (IOException ignored) {
            // A missing material library leaves the faces white.
        }
        return materials;
    }

    private static int rgb(String[] part, int from) {
        int color = 0;
        for (int i = 0; i < 3; i++) {
            float channel = Math.max(0.0F, Math.min(1.0F, Float.parseFloat(part[from + i])));
            // Each channel is clamped to 0..1 and packed as 0xRRGGBB; for example, 0.5 becomes 128
            // (0x80).
            color = color << 8 | Math.round(channel * 255.0F);
        }
        return color;
    }

    private static void normalize(float[] corners) {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < corners.length; i++) {
            min[i % 3] = Math.min(min[i % 3], corners[i]);
            max[i % 3] = Math.max(max[i % 3], corners[i]);
        }
        float height = max[1] - min[1];
        // A model 90 units tall gets scale 0.02. A flat model, or one with no triangles, keeps
        // scale 1 and avoids dividing by zero.
        float scale = height > 0.0F ? HEIGHT / height : 1.0F;
        // x and z are centred on the bounding box; y starts at the lowest point, which puts the
        // feet at 0.
        float[] origin = {(min[0] + max[0]) / 2.0F, min[1], (min[2] + max[2]) / 2.0F};
        for (int i = 0; i < corners.length; i++) corners[i] = (corners[i] - origin[i % 3]) * scale;
    }
}
