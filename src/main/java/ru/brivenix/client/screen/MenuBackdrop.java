/*
 * Paints the main menu background only while client.field_71441_e is null, using one of four
 * bundled images or a PNG from the config directory, chosen by the main_menu_theme setting. draw
 * works out the texture and its pixel size, then calls drawCover once, or five times under a tint
 * when shaded. drawCover crops the image to the screen's aspect ratio and stretches it to fill.
 * loadCustom keeps the user image in static fields, reloads it only when the file's modification
 * time changes, and frees the old texture through release.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

import ru.brivenix.config.ConfigStore;

final class MenuBackdrop {
    /**
     * Pixel size shared by every bundled image; drawCover uses it both as the texture size and for
     * the crop ratio, about 1.777 wide per 1 tall.
     */
    private static final int SOURCE_WIDTH = 1672;
    private static final int SOURCE_HEIGHT = 941;
    private static final int DEFAULT_THEME = 2;
    private static final ResourceLocation[] BACKGROUNDS = {
            new ResourceLocation("holyhelper", "textures/gui/menu/dark_mountains.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/light_mountains.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/cyan_flow.png"),
            new ResourceLocation("holyhelper", "textures/gui/menu/violet_flow.png")
    };

    /**
     * Cached user image: its registered location, the texture behind it, its pixel size and the
     * modification time it was read at; release resets all but the stamp.
     */
    private static ResourceLocation customBackground;
    private static DynamicTexture customTexture;
    private static int customWidth;
    private static int customHeight;
    /**
     * Long.MIN_VALUE matches neither a real modification time nor the -1 used for a missing file,
     * so the first custom draw always loads.
     */
    private static long customStamp = Long.MIN_VALUE;

    private MenuBackdrop() {
    }

    static void draw(MatrixStack matrices, int width, int height, boolean withShade) {
        Minecraft client = Minecraft.func_71410_x();
        // Nothing is drawn while client.field_71441_e is non-null.
        if (client.field_71441_e != null) return;
        // The setting is read with default 2; index 4 loads the custom file, and other values are
        // clamped into the bundled range, so 7 shows index 3.
        int choice = ConfigStore.get().expansion().choice("main_menu_theme", DEFAULT_THEME, 5);
        // The choice right after the built-in backgrounds selects the user's own image
        ResourceLocation background = choice == BACKGROUNDS.length ? loadCustom(client) : BACKGROUNDS[Math.max(0, Math.min(BACKGROUNDS.length - 1, choice))];
        // The loaded image's own size is used only for a successful custom pick; bundled images
        // use the fixed source size.
        int sourceWidth = choice == BACKGROUNDS.length && background != null ? customWidth : SOURCE_WIDTH;
        int sourceHeight = choice == BACKGROUNDS.length && background != null ? customHeight : SOURCE_HEIGHT;
        // A missing or unreadable custom file falls back to the default theme and its fixed size.
        if (background == null) {
            background = BACKGROUNDS[DEFAULT_THEME];
            sourceWidth = SOURCE_WIDTH;
            sourceHeight = SOURCE_HEIGHT;
        }
        if (withShade) {
            // Faint offset copies give a soft blur before the tint is laid over
            drawCover(matrices, background, sourceWidth, sourceHeight, 0, 0, width, height, 1.0f);
            // Each copy is offset 2 pixels diagonally, and the alphas fall from 0.12 to 0.08.
            drawCover(matrices, background, sourceWidth, sourceHeight, -2, -2, width + 4, height + 4, 0.12f);
            drawCover(matrices, background, sourceWidth, sourceHeight, 2, -2, width, height + 4, 0.10f);
            drawCover(matrices, background, sourceWidth, sourceHeight, -2, 2, width + 4, height, 0.10f);
            drawCover(matrices, background, sourceWidth, sourceHeight, 2, 2, width, height, 0.08f);
            // A translucent dark fill over the whole screen tints the blurred stack.
            AbstractGui.func_238467_a_(matrices, 0, 0, width, height, 0x66080A10);
        } else drawCover(matrices, background, sourceWidth, sourceHeight, 0, 0, width, height, 1.0f);
        // drawCover leaves its last alpha in the shader color, so the color is reset to opaque
        // white for whatever draws next.
        RenderSystem.color4f(1, 1, 1, 1);
    }

    /**
     * Fits like a cover: the centered part of the source with the target's aspect ratio is
     * stretched over the rectangle at the given alpha. For a 1672x941 source on an 800x600 target
     * the source is wider, so cropWidth = round(941 * 1.333) = 1255 and cropX = (1672 - 1255) / 2
     * = 208.
     */
    private static void drawCover(MatrixStack matrices, ResourceLocation background, int sourceWidth, int sourceHeight, int x, int y, int width, int height, float alpha) {
        double targetRatio = (double) width / height, sourceRatio = (double) sourceWidth / sourceHeight;
        int cropX = 0, cropY = 0, cropWidth = sourceWidth, cropHeight = sourceHeight;
        if (sourceRatio > targetRatio) {
            // Math.max keeps at least one source pixel for very narrow targets.
            cropWidth = Math.max(1, (int) Math.round(sourceHeight * targetRatio));
            cropX = (sourceWidth - cropWidth) / 2;
        } else if (sourceRatio < targetRatio) {
            cropHeight = Math.max(1, (int) Math.round(sourceWidth / targetRatio));
            cropY = (sourceHeight - cropHeight) / 2;
        }
        // Binds the texture, enables default alpha blending and sets the alpha before the blit,
        // which maps the crop rectangle of a sourceWidth x sourceHeight texture onto the target.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(background);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1, 1, 1, alpha);
        AbstractGui.func_238466_a_(matrices, x, y, width, height, cropX, cropY, cropWidth, cropHeight, sourceWidth, sourceHeight);
    }

    /**
     * Returns the user image's location, or null when there is none or it fails to load; it
     * rebuilds only when the file's stamp differs from the cached one.
     */
    private static ResourceLocation loadCustom(Minecraft client) {
        Path file = ConfigStore.configDirectory().resolve("holyhelper-menu-background.png");
        long stamp;
        try {
            // Modification time in milliseconds is the cache key; a missing file and a read error
            // both give -1.
            stamp = Files.isRegularFile(file) ? Files.getLastModifiedTime(file).toMillis() : -1L;
        } catch (IOException exception) {
            stamp = -1L;
        }
        // An unchanged stamp returns the cached result, null included, so a file that failed to
        // load is not retried until it changes.
        if (stamp == customStamp) return customBackground;
        customStamp = stamp;
        // The old texture is freed before any new load, even when the new file is gone.
        release(client);
        if (stamp < 0) return null;
        NativeImage image = null;
        try (InputStream stream = Files.newInputStream(file)) {
            image = NativeImage.func_195713_a(stream);
            customWidth = image.func_195702_a();
            customHeight = image.func_195714_b();
            customTexture = new DynamicTexture(image);
            // The pixels now belong to the texture, so the catch must not close them again.
            image = null;
            customBackground = client.func_110434_K().func_110578_a("holyhelper_shared_menu_custom", customTexture);
        } catch (IOException | RuntimeException exception) {
            // Closes the pixels only if decoding succeeded but the texture was not built; release
            // then drops any half-built texture, while customStamp keeps the new stamp.
            if (image != null) image.close();
            release(client);
        }
        return customBackground;
    }

    private static void release(Minecraft client) {
        // A registered texture is freed through the texture manager; an unregistered one is closed
        // directly.
        if (customBackground != null) client.func_110434_K().func_147645_c(customBackground);
        else if (customTexture != null) customTexture.close();
        customBackground = null;
        customTexture = null;
        customWidth = 0;
        customHeight = 0;
    }
}
