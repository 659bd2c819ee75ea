/*
 * Tests the liquid glass renderer, the blur post shaders that follow the open screen, and the
 * switch of the game font. Glass keeps its compiled programs and an availability flag in static
 * fields, so resetGlass clears them before and after each test to let every test compile afresh.
 * Glass drawing is checked by clearing the main framebuffer to black and reading single pixels
 * back with glReadPixels. The shader-failure test writes a broken fragment shader over the real
 * file and puts it back in a finally block.
 */
package ru.brivenix.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import holyhelper.launcher.Launcher;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.util.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/** Liquid glass on its shader programs, the menu blur post shaders and the font. */
class GlassBlurFontTest {
    private Minecraft mc;

    @BeforeEach
    void start() throws Exception {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        resetGlass();
    }

    @AfterEach
    void end() throws Exception {
        Launcher.command("leave");
        ConfigStore.reset();
        resetGlass();
    }

    @Test
    void glassPanelIsDrawnByItsShaderProgramOnlyInsideItsRectangle() {
        ConfigStore.get().expansion().setEnabled("liquid_glass_menu", true);
        // Clearing to opaque black means any red read back afterwards came from the glass.
        clearMain();
        LiquidGlassRenderer.beginFrame();
        // Whichever way the four numbers are read, as two corners or as a corner and a size,
        // 150,130 lies inside the surface and 40,40 outside.
        assertTrue(LiquidGlassRenderer.drawSurface(100, 100, 200, 160, 12, false, 0xFFFFFFFF));
        assertTrue(redAt(150, 130) > 0);
        assertEquals(0, redAt(40, 40));
    }

    @Test
    void glassFallsBackWhenItsShaderDoesNotCompile() throws Exception {
        URL source = LiquidGlassRenderer.class.getResource("/assets/holyhelper/shaders/holy_liquid_glass.frag");
        // Runs only when the shader is a plain file on disk that can be rewritten, otherwise the
        // test is skipped.
        assumeTrue(source != null && "file".equals(source.getProtocol()));
        Path file = Paths.get(source.toURI());
        String good = Files.readString(file);
        ConfigStore.get().expansion().setEnabled("liquid_glass_menu", true);
        try {
            // The source cannot compile, so the program must fail when beginFrame builds it.
            Files.writeString(file, "#version 120\nvoid main() { broken");
            LiquidGlassRenderer.beginFrame();
            assertFalse(LiquidGlassRenderer.drawSurface(100, 100, 200, 160, 12, false, 0xFFFFFFFF));
        } finally {
            // The good source goes back even if the assertion fails, so later tests load a working
            // shader.
            Files.writeString(file, good);
        }
    }

    @Test
    void blurShaderFollowsTheScreenTypeAndItsStrength() {
        FilterConfig config = ConfigStore.get();
        config.setBlurInventoryEnabled(true);
        config.setBlurInventoryStrength(7);
        config.setBlurEnabled(true);
        config.setBlurStrength(3);
        config.expansion().setEnabled("liquid_glass_menu", false);
        Launcher.command("join");
        mc.func_147108_a(new InventoryScreen(mc.field_71439_g));
        // The inventory screen takes the inventory strength of 7, the menu the general strength of
        // 3, and closing the screen removes the post shader.
        assertEquals("holyhelper:shaders/post/blur_7.json", mc.field_71460_t.func_147706_e().func_148022_b());
        mc.func_147108_a(new HolyHelperScreen());
        assertEquals("holyhelper:shaders/post/blur_3.json", mc.field_71460_t.func_147706_e().func_148022_b());
        mc.func_147108_a(null);
        assertNull(mc.field_71460_t.func_147706_e());
    }

    @Test
    void gameFontSwitchesToSfProOnceItIsLoaded() throws Exception {
        Launcher.command("tick");
        // The wait gives the font more than a second to load between the two ticks.
        Thread.sleep(1100);
        Launcher.command("tick");
        assertEquals(new ResourceLocation("holyhelper", "sfpro"), mc.field_71466_p.standInActiveFont());
    }

    private void clearMain() {
        mc.func_147110_a().func_147610_a(true);
        GL11.glClearColor(0F, 0F, 0F, 1F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    /** Red of the main framebuffer at a GUI point (scale 2, rows from the bottom). */
    private int redAt(int x, int y) {
        mc.func_147110_a().func_147610_a(true);
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        // GUI coordinates double into pixels and the row is flipped; with a 720-pixel-high window
        // y = 130 reads row 460.
        GL11.glReadPixels(x * 2, mc.func_228018_at_().func_198091_l() - y * 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        // The mask turns the signed byte into a value from 0 to 255.
        return pixel.get(0) & 0xFF;
    }

    /** Glass turns itself off for the session after a failure; the tests start it afresh. */
    private static void resetGlass() throws Exception {
        for (String name : new String[]{"copyShader", "glassShader", "worldGlassShader", "worldFragmentGlassShader"}) {
            Field field = LiquidGlassRenderer.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so the instance argument is null.
            field.set(null, null);
        }
        Field available = LiquidGlassRenderer.class.getDeclaredField("available");
        available.setAccessible(true);
        // Setting available back to true undoes any switch-off a failed compile left behind.
        available.set(null, true);
    }
}
