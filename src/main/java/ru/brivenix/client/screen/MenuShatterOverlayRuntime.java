/*
 * Runs a singleton, time-based animation that shatters the menu away on close and reassembles it
 * on open, drawn through MenuShatterSnapshot over the game overlay. closeMenu stores the menu
 * rectangle and openMenu reuses it, so an open only animates after a close has set non-empty
 * bounds. Both record a start time and a duration from settings. overlay turns elapsed time into
 * progress each frame, and tick ends the animation once the duration passes; after an opening,
 * tick also shows the menu screen.
 */
package ru.brivenix.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class MenuShatterOverlayRuntime {
    public static final MenuShatterOverlayRuntime INSTANCE = new MenuShatterOverlayRuntime();
    private boolean active, opening;
    private long started;
    private int duration, left, top, right, bottom, depth, distance;
    /**
     * Scatter and alpha the opening starts from; a fresh opening uses full scatter and zero alpha.
     */
    private float openingStartScatter = 1.0f;
    private float openingStartAlpha;

    private MenuShatterOverlayRuntime() {
    }

    public boolean active() {
        return active;
    }

    public boolean closing() {
        return active && !opening;
    }

    public void openMenu() {
        Minecraft client = Minecraft.func_71410_x();
        ExpansionConfig expansion = ConfigStore.get().expansion();
        // An open requested during a close reverses from the current state instead of restarting.
        boolean reverseClosing = active && !opening;
        if (reverseClosing) {
            // Start the opening from wherever the running close animation currently is
            float retainedProgress = Math.min(1.0f, (System.currentTimeMillis() - started) / (float) duration);
            // Smoothstep eases the progress: 0.25 gives 0.0625 * 2.5 = 0.15625 and 0.5 gives 0.5;
            // alpha is the complement.
            float retainedScatter = retainedProgress * retainedProgress * (3.0f - 2.0f * retainedProgress);
            openingStartScatter = retainedScatter;
            openingStartAlpha = 1.0f - retainedScatter;
        } else {
            // A fresh opening re-anchors the snapshot to the camera.
            MenuShatterSnapshot.anchorToCamera();
            openingStartScatter = 1.0f;
            openingStartAlpha = 0.0f;
        }
        // Settings are read before either early exit, so duration, depth and distance are current
        // even when no animation runs.
        readSettings(expansion, true);
        // With animations off, the menu screen from HolyHelperScreen.afterShatter opens at once.
        if (!expansion.enabled("beta_menu_animations")) {
            active = false;
            client.func_147108_a(HolyHelperScreen.afterShatter());
            return;
        }
        // With no snapshot or an empty rectangle, such as the zero bounds before any close, a
        // plain new HolyHelperScreen opens.
        if (!MenuShatterSnapshot.available() || right <= left || bottom <= top) {
            active = false;
            client.func_147108_a(new HolyHelperScreen());
            return;
        }
        opening = true;
        active = true;
        started = System.currentTimeMillis();
    }

    /**
     * Records the menu rectangle used by both directions; the close animation is active only when
     * enabled and a snapshot exists, but the start time is reset either way.
     */
    public void closeMenu(int left, int top, int right, int bottom) {
        ExpansionConfig expansion = ConfigStore.get().expansion();
        MenuShatterSnapshot.anchorToCamera();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        readSettings(expansion, false);
        opening = false;
        active = expansion.enabled("beta_menu_animations") && MenuShatterSnapshot.available();
        started = System.currentTimeMillis();
    }

    /**
     * Stops the animation without changing the screen.
     */
    public void cancel() {
        active = false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void tick(TickEvent.ClientTickEvent event) {
        // Acts once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END || !active) return;
        if (System.currentTimeMillis() - started < duration) return;
        boolean wasOpening = opening;
        active = false;
        // Only a finished opening swaps screens, and only if field_71462_r is null, so a screen
        // opened in the meantime is kept.
        if (wasOpening && Minecraft.func_71410_x().field_71462_r == null)
            Minecraft.func_71410_x().func_147108_a(HolyHelperScreen.afterShatter());
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post event) {
        // Draws once per frame, on the ALL element.
        if (!active || event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        // Progress is elapsed time over duration, capped at 1; 250 ms into a 500 ms duration gives
        // 0.5.
        float progress = Math.min(1.0f, (System.currentTimeMillis() - started) / (float) duration);
        MenuShatterSnapshot.renderTimeline(event.getMatrixStack(), left, top, right, bottom, progress, opening, depth, distance, openingStartScatter, openingStartAlpha);
    }

    private void readSettings(ExpansionConfig expansion, boolean openingAnimation) {
        // The shared duration is read with default 500 and bounds 300 to 900, and serves as the
        // default for the open and close durations, which have bounds 100 to 2000.
        int fallback = expansion.value("beta_menu_duration", 500, 300, 900);
        duration = openingAnimation
                ? expansion.value("beta_menu_open_duration", fallback, 100, 2000)
                : expansion.value("beta_menu_close_duration", fallback, 100, 2000);
        depth = expansion.value("beta_menu_depth", 55, 0, 100);
        distance = expansion.value("beta_menu_distance", 62, 20, 140);
    }
}
