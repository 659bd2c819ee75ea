// Stand-in for Minecraft 1.16.5's NativeImage: an RGBA image in memory (pixels as ABGR ints, like the game), PNG/JPEG in, PNG out, GL upload.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The clear flag is ignored: pixels always start as zero here, while the game leaves an
     * uncleared image's memory as it was.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage func_195713_a(InputStream input) throws IOException {
        BufferedImage decoded = ImageIO.read(input);
        if (decoded == null) {
            throw new IOException("Could not load image: unsupported format");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.pixels[y * image.width + x] = swapRedBlue(decoded.getRGB(x, y));
            }
        }
        return image;
    }

    public int func_195702_a() {
        return width;
    }

    public int func_195714_b() {
        return height;
    }

    public int func_195709_a(int x, int y) {
        return allocated()[y * width + x];
    }

    public void func_195700_a(int x, int y, int abgr) {
        allocated()[y * width + x] = abgr;
    }

    public void func_209270_a(Path file) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.setRGB(x, y, swapRedBlue(allocated()[y * width + x]));
            }
        }
        if (!ImageIO.write(out, "png", file.toFile())) {
            throw new IOException("No PNG writer");
        }
    }

    /** Uploads the whole image into the bound GL_TEXTURE_2D at (x, y) of the given mip level. */
    public void func_195697_a(int level, int x, int y, boolean autoClose) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asIntBuffer().put(allocated());
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        if (autoClose) {
            close();
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] allocated() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    /** ARGB <-> ABGR. */
    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }
}
