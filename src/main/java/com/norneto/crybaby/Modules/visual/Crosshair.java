/*
 * Replaces the game's crosshair with a drawn one while the module is enabled, in first person,
 * with no screen open and a world and player present. At high priority it cancels the vanilla
 * crosshair overlay, and at low priority it draws four arms and an optional centre dot once the
 * whole overlay is done. Both handlers run the same shouldRender test, so the vanilla crosshair is
 * hidden exactly when the custom one is drawn. holyhelperConfigure sets the fields that control
 * colour, rainbow cycling, size, gap, thickness, dot, outline and the dynamic gap.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.BooleanSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.MathUtils;
import com.mojang.blaze3d.matrix.MatrixStack;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.settings.PointOfView;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class Crosshair extends Module {
    public final BooleanSetting staticCrosshair = new BooleanSetting("Statu4eskuu", false);
    public final BooleanSetting dynamicColor = new BooleanSetting("Dunam Color", true);

    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Eased value that widens the gap when the dynamic option is on. It keeps its value between
     * frames and is reset to 0 whenever the option is off.
     */
    private float animationSize;
    private int configuredColor = Color.WHITE.getRGB();
    private boolean configuredRainbow;
    private int configuredRainbowSpeed = 5;
    private int configuredSize = 6;
    private int configuredGap = 3;
    private int configuredThickness = 1;
    private boolean configuredDot = true;
    private boolean configuredOutline = true;
    private boolean configuredDynamic;

    public Crosshair() {
        super("Crosshair", Category.Visual, 0);
        addSetting(staticCrosshair);
        addSetting(dynamicColor);
    }

    public void holyhelperConfigure(int color, boolean rainbow, int rainbowSpeed, int size, int gap, int thickness, boolean dot, boolean outline, boolean dynamic) {
        // Forces full alpha while keeping the RGB bits, so 0x123456 becomes 0xFF123456.
        this.configuredColor = 0xFF000000 | (color & 0x00FFFFFF);
        this.configuredRainbow = rainbow;
        // The lower bounds keep later math sane: a speed of at least 1 keeps the rainbow cycle
        // within range, and a thickness of at least 1 keeps the arms and the dot visible.
        this.configuredRainbowSpeed = Math.max(1, rainbowSpeed);
        this.configuredSize = Math.max(2, size);
        this.configuredGap = Math.max(0, gap);
        this.configuredThickness = Math.max(1, thickness);
        this.configuredDot = dot;
        this.configuredOutline = outline;
        this.configuredDynamic = dynamic;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRenderGameOverlay(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.CROSSHAIRS) return;
        if (!shouldRender()) return;
        // Only this element is cancelled, and only when the custom crosshair will be drawn in the
        // Post handler.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onRenderOverlayPost(RenderGameOverlayEvent.Post event) {
        // Drawing on ALL, after every other overlay element, puts the crosshair on top, and it is
        // drawn once per frame.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!shouldRender()) return;
        renderCustomCrosshair(event.getMatrixStack());
    }

    private void renderCustomCrosshair(MatrixStack matrixStack) {
        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        float centerX = width / 2f;
        float centerY = height / 2f;

        if (configuredDynamic) {
            // Each rendered frame moves animationSize 20% of the way toward 1 minus the player
            // value from func_184825_o(0f), so the gap follows changes smoothly.
            animationSize = MathUtils.lerp(animationSize, 1f - mc.field_71439_g.func_184825_o(0f), 0.2f);
        } else {
            animationSize = 0f;
        }

        float size = configuredSize;
        float thickness = configuredThickness;
        // Example: size 6, gap 3, animationSize 0.5 gives 3 + 6 × 0.7 × 0.5 = 5.1.
        float gap = configuredGap + configuredSize * 0.7f * animationSize;
        // Higher speed means a shorter cycle in ms. Speed 5 gives 2200 − 900 = 1300. Speed 12
        // would give 40, which is clamped to 160.
        int cycle = Math.max(160, 2200 - configuredRainbowSpeed * 180);
        // The hue runs from 0 up to just under 1 over each cycle, at saturation 0.82 and full
        // brightness, and the alpha is forced to opaque.
        int color = configuredRainbow ? 0xFF000000 | (Color.HSBtoRGB((System.currentTimeMillis() % cycle) / (float) cycle, 0.82f, 1f) & 0x00FFFFFF) : configuredColor;

        // Each arm's centre sits gap + size/2 from the middle, so its inner end is exactly gap
        // away. With size 6 and gap 3, the top arm spans centerY−9 to centerY−3. The vertical arms
        // are thickness wide; the horizontal ones swap width and height.
        drawCrosshairLine(matrixStack, centerX, centerY - gap - size / 2f, thickness, size, color, false);
        drawCrosshairLine(matrixStack, centerX, centerY + gap + size / 2f, thickness, size, color, false);
        drawCrosshairLine(matrixStack, centerX - gap - size / 2f, centerY, size, thickness, color, true);
        drawCrosshairLine(matrixStack, centerX + gap + size / 2f, centerY, size, thickness, color, true);

        if (configuredDot) {
            int dotSize = Math.max(1, configuredThickness);
            // The square extends dotSize on each side of the truncated centre, so it is 2·dotSize
            // across.
            AbstractGui.func_238467_a_(matrixStack, (int) centerX - dotSize, (int) centerY - dotSize, (int) centerX + dotSize, (int) centerY + dotSize, color);
        }
    }

    private boolean shouldRender() {
        return isEnable()
                && mc.field_71439_g != null
                && mc.field_71441_e != null
                && mc.field_71474_y.func_243230_g() == PointOfView.FIRST_PERSON
                && !mc.field_71474_y.field_74319_N
                && mc.field_71462_r == null;
    }

    /**
     * centerX and centerY give the middle of the rectangle, not its corner. Coordinates are
     * truncated to int when drawn.
     */
    private void drawCrosshairLine(MatrixStack matrixStack, float centerX, float centerY, float width, float height, int color, boolean horizontal) {
        float left = centerX - width / 2f;
        float top = centerY - height / 2f;

        if (configuredOutline) {
            // Drawn first, the black rectangle is one pixel larger on every side, so once the fill
            // covers it only a 1-pixel border remains.
            AbstractGui.func_238467_a_(matrixStack, (int) (left - 1), (int) (top - 1), (int) (left + width + 1), (int) (top + height + 1), Color.BLACK.getRGB());
        }

        AbstractGui.func_238467_a_(matrixStack, (int) left, (int) top, (int) (left + width), (int) (top + height), color);
    }
}
