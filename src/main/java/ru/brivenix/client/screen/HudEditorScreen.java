/*
 * Lets the user move HUD widgets by dragging a strip along each widget's top edge, and stores the
 * positions in the shared FilterConfig from ConfigStore. Drawing and hit-testing each rebuild a
 * widget's box from its scale, base size and screen clamp. A left-button press picks the module
 * and the grab offset, and each later move writes a clamped position into the config. Release
 * clears the drag and saves once. The bottom buttons reset every module's position or save and
 * return to the parent.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;

public final class HudEditorScreen extends Screen {
    /**
     * Screen handed back on close.
     */
    private final Screen parent;
    /**
     * Module being moved, or null when no drag is active; it is set only by a hit on a handle
     * strip and cleared by a left-button release.
     */
    private HudModule dragging;
    /**
     * Cursor distance from the widget's drawn corner at grab time, so the widget keeps its grip
     * point instead of jumping under the cursor.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    public HudEditorScreen(Screen parent) {
        super(new StringTextComponent("Редактор HUD"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        // The reset loop clears every module's position, then saves once instead of once per
        // module.
        func_230480_a_(new HolyButton(field_230708_k_ / 2 - 104, field_230709_l_ - 26, 100, 20,
                new StringTextComponent("Сбросить всё"), button -> {
            FilterConfig config = ConfigStore.get();
            for (HudModule module : HudModule.values()) {
                config.resetHudModulePosition(module);
            }
            ConfigStore.save();
        }));
        func_230480_a_(new HolyButton(field_230708_k_ / 2 + 4, field_230709_l_ - 26, 100, 20,
                new StringTextComponent("Готово"), button -> func_231175_as__()));
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTick) {
        LiquidGlassRenderer.beginFrame();
        MenuTheme.drawBackdrop(matrix, field_230708_k_, field_230709_l_);
        // The 22-pixel bar sits above the 24-pixel floor that clampedY enforces, so widgets never
        // cover it.
        AbstractGui.func_238467_a_(matrix, 0, 0, field_230708_k_, 22, -384296412);
        func_238471_a_(matrix, field_230712_o_, "Редактор HUD — тяните виджет только за цветную верхнюю полосу",
                field_230708_k_ / 2, 7, -724481);
        FilterConfig config = ConfigStore.get();
        for (HudModule module : HudModule.values()) drawModule(matrix, module, config, mouseX, mouseY);
        // The parent screen draws after the widgets, so the buttons stay on top of any widget
        // placed near them.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTick);
    }

    /**
     * The stored scale is a percentage, and the box has a 54x24 minimum. At 150, MAIN (196x24)
     * becomes 294x36 with a 15-pixel handle. At 50 it becomes 98x12, the height is raised to 24,
     * and the handle is max(8, 5) = 8.
     */
    private void drawModule(MatrixStack matrix, HudModule module, FilterConfig config, int mouseX, int mouseY) {
        float scale = config.hudModuleScale(module) / 100F;
        int width = Math.max(54, Math.round(baseWidth(module) * scale));
        int height = Math.max(24, Math.round(baseHeight(module) * scale));
        // Clamping applies only when drawing; the stored position changes only when a drag writes
        // it.
        int x = clampedX(config.hudModuleX(module), width);
        int y = clampedY(config.hudModuleY(module), height);
        int handleHeight = Math.max(8, Math.round(10F * scale));
        boolean overHandle = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + handleHeight;

        MenuTheme.roundedRect(matrix, x, y, x + width, y + height, config.hudModuleEnabled(module) ? -668785103 : -1474815456);
        AbstractGui.func_238467_a_(matrix, x + 2, y + 1, x + width - 2, y + handleHeight, overHandle || dragging == module ? -4956929 : -8634432);
        String suffix = config.hudModuleEnabled(module) ? "" : " [ВЫКЛ]";
        field_230712_o_.func_238405_a_(matrix, MenuTheme.fit(field_230712_o_, module.label() + suffix, width - 8),
                x + 4, y + handleHeight + 5, config.hudModuleEnabled(module) ? -724481 : -8486256);
        // Shows the clamped coordinates, which can differ from the stored ones after a window
        // resize.
        String info = x + ", " + y + " • " + config.hudModuleScale(module) + "%";
        field_230712_o_.func_238405_a_(matrix, MenuTheme.fit(field_230712_o_, info, width - 8), x + 4, y + height - 11, -5659211);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            FilterConfig config = ConfigStore.get();
            // Topmost (last drawn) widget wins; only its handle strip starts a drag
            for (int i = HudModule.values().length - 1; i >= 0; i--) {
                HudModule module = HudModule.values()[i];
                float scale = config.hudModuleScale(module) / 100F;
                int width = Math.max(54, Math.round(baseWidth(module) * scale));
                int height = Math.max(24, Math.round(baseHeight(module) * scale));
                int x = clampedX(config.hudModuleX(module), width);
                int y = clampedY(config.hudModuleY(module), height);
                int handleHeight = Math.max(8, Math.round(10F * scale));
                if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + handleHeight) {
                    dragging = module;
                    // The offset is taken from the clamped position, which is where the widget
                    // appears on screen.
                    dragOffsetX = (int) mouseX - x;
                    dragOffsetY = (int) mouseY - y;
                    return true;
                }
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging != null && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            FilterConfig config = ConfigStore.get();
            float scale = config.hudModuleScale(dragging) / 100F;
            int width = Math.max(54, Math.round(baseWidth(dragging) * scale));
            int height = Math.max(24, Math.round(baseHeight(dragging) * scale));
            // The position is written to the config on every move but saved only on release, so a
            // drag costs one save.
            config.setHudModulePosition(dragging, clampedX((int) mouseX - dragOffsetX, width), clampedY((int) mouseY - dragOffsetY, height));
            return true;
        }
        return super.func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // Only a left-button release while dragging ends the drag; any other release goes to the
        // parent screen.
        if (dragging != null && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            dragging = null;
            ConfigStore.save();
            return true;
        }
        return super.func_231048_c_(mouseX, mouseY, button);
    }

    @Override
    public void func_231175_as__() {
        // Saves even when nothing moved.
        ConfigStore.save();
        field_230706_i_.func_147108_a(parent);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    /**
     * A widget wider than the screen is pinned to 0 by the inner Math.max. With width 800 and a
     * 294-pixel widget, x is kept within 0..506.
     */
    private int clampedX(int x, int width) { return Math.max(0, Math.min(x, Math.max(0, field_230708_k_ - width))); }
    // Keeps widgets below the title bar and above the bottom buttons
    private int clampedY(int y, int height) { return Math.max(24, Math.min(y, Math.max(24, field_230709_l_ - 32 - height))); }

    /**
     * Unscaled widget sizes that drawModule and both mouse handlers use, so all three agree on
     * each box. Any module not listed here, or in baseHeight, gets 82x34.
     */
    private static int baseWidth(HudModule module) {
        switch (module) {
            case MAIN: return 196;
            case POTIONS: return 150;
            case ARMOR: return 112;
            case SESSION: return 160;
            case TARGET: return 172;
            case NAVIGATION: return 150;
            case INVENTORY: return 176;
            case PLAYER: return 72;
            default: return 82;
        }
    }

    private static int baseHeight(HudModule module) {
        switch (module) {
            case MAIN: return 24;
            case POTIONS: return 58;
            case ARMOR: return 48;
            case SESSION: return 58;
            case TARGET: return 72;
            case NAVIGATION: return 42;
            case INVENTORY: return 66;
            case PLAYER: return 82;
            default: return 34;
        }
    }
}
