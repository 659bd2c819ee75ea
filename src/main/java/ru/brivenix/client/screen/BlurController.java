/*
 * Installs and removes a blur post shader for open screens, taking the strength from the config
 * according to the screen type. A static flag records whether the current shader came from here,
 * so disable removes only that shader and enable never replaces one installed elsewhere. Callers
 * pass each new screen to applyFor, which clears the previous blur first.
 */
package ru.brivenix.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.screen.inventory.CraftingScreen;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class BlurController {
    private static final Logger LOGGER = LogManager.getLogger("HolyHelper");
    // True only while the active post shader was installed by this class
    private static boolean owned;

    private BlurController() {}

    public static void enable(int requestedStrength) {
        Minecraft client = Minecraft.func_71410_x();
        // Skips when there is no world or when any post shader is already active.
        if (client.field_71441_e == null || client.field_71460_t.func_147706_e() != null) return;
        try {
            // Strength is kept within 1 to 10 and picks the shader file by number, so a request of
            // 14 loads blur_10.
            int strength = Math.max(1, Math.min(requestedStrength, 10));
            ResourceLocation shader = new ResourceLocation("holyhelper", "shaders/post/blur_" + strength + ".json");
            client.field_71460_t.func_175069_a(shader);
            // Ownership is claimed only if loading actually left a shader in place.
            owned = client.field_71460_t.func_147706_e() != null;
        } catch (RuntimeException exception) {
            owned = false;
            LOGGER.warn("Menu blur is unavailable; continuing without it", exception);
        }
    }

    public static void disable() { if (owned) { Minecraft.func_71410_x().field_71460_t.func_181022_b(); owned = false; } }

    public static void applyFor(Screen screen) {
        disable();
        if (screen == null || screen instanceof ChatScreen) return;
        FilterConfig config = ConfigStore.get();
        int strength = 0;
        // Order matters here. Crafting and inventory screens are also container screens, so they
        // are tested first. If crafting blur is off, a crafting screen falls through to the
        // container setting.
        if (MenuTheme.liquidGlassFor(screen)) return;
        else if (screen instanceof CraftingScreen && config.blurCraftingEnabled()) strength = config.blurCraftingStrength();
        else if (screen instanceof InventoryScreen && config.blurInventoryEnabled()) strength = config.blurInventoryStrength();
        else if (screen instanceof ContainerScreen && config.blurContainerEnabled()) strength = config.blurContainerStrength();
        else if (!(screen instanceof ContainerScreen) && config.blurEnabled()) strength = config.blurStrength();
        if (strength > 0) enable(strength);
    }

    public static void reloadFor(Screen screen) { applyFor(screen); }
}
