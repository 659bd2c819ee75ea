/*
 * Swaps the vanilla loading logo for the holyhelper image. install registers a texture for the
 * holyhelper logo under the vanilla logo's location, and loadTexture reads that image from the
 * jar's resources.
 */
package ru.brivenix.client;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.resources.data.TextureMetadataSection;
import net.minecraft.util.ResourceLocation;

public final class HolyLoadingBrand {
    private static final ResourceLocation VANILLA_LOADING_LOGO = new ResourceLocation("textures/gui/title/mojangstudios.png");
    private static final ResourceLocation HOLY_LOADING_LOGO = new ResourceLocation("holyhelper", "textures/gui/title/holyhelper_loading.png");

    private HolyLoadingBrand() {
    }

    static void install() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || minecraft.func_110434_K() == null) {
            return;
        }

        // Any later lookup of the vanilla logo location now gets this texture instead.
        minecraft.func_110434_K().func_229263_a_(VANILLA_LOADING_LOGO, new SimpleTexture(HOLY_LOADING_LOGO));
    }

    public static SimpleTexture.TextureData loadTexture() {
        // A missing resource or read failure comes back as TextureData carrying the IOException
        // rather than being thrown; the metadata flags request blur and clamp.
        try (InputStream input = HolyLoadingBrand.class.getResourceAsStream("/assets/holyhelper/textures/gui/title/holyhelper_loading.png")) {
            if (input == null) {
                return new SimpleTexture.TextureData(new IOException("HolyHelper loading logo is missing"));
            }
            return new SimpleTexture.TextureData(new TextureMetadataSection(true, true), NativeImage.func_195713_a(input));
        } catch (IOException ex) {
            return new SimpleTexture.TextureData(ex);
        }
    }
}
