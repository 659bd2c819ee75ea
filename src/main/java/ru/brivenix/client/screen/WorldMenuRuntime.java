/*
 * Shows a menu screen as a flat panel placed in the 3D world in front of the camera, and sends
 * mouse, wheel and keyboard input to it by casting a view ray onto the panel's plane. One shared
 * instance holds the panel's pose, the open and close animation, the drag state and a cached
 * snapshot texture. Tick events open and close the panel and tick the hosted screen, and the
 * render-world event draws it. Opening and closing show a captured image of the menu broken into
 * fixed shards, built once by seeded half-plane clipping. Screens of a listed kind that open in
 * the game's normal screen slot are pulled back onto the panel.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

import ru.brivenix.client.ClientBootstrap;
import ru.brivenix.config.ConfigStore;

/**
 * World-space HolyHelper screen runtime.
 */
public final class WorldMenuRuntime
{
    /**
     * The single shared instance. Every event handler and public hook works on its fields, so at
     * most one panel exists at a time.
     */
    public static final WorldMenuRuntime INSTANCE = new WorldMenuRuntime();

    /**
     * Logical pixel size the hosted screen is laid out at. Cursor coordinates, drag grab points
     * and the scissor rectangles passed in all use this space.
     */
    public static final int SURFACE_WIDTH = 720;
    public static final int SURFACE_HEIGHT = 400;

    /**
     * Panel width in world units. The height below keeps the surface aspect: 4.8 * 400 / 720 ≈
     * 2.667.
     */
    private static final double WORLD_WIDTH = 4.8;
    private static final double WORLD_HEIGHT = WORLD_WIDTH * SURFACE_HEIGHT / SURFACE_WIDTH;
    /**
     * Distance in front of the eye where the panel centre is placed on open, unless a block is
     * closer.
     */
    private static final double SPAWN_DISTANCE = 3.2;
    /**
     * Longest ray distance at which the panel accepts input. It also caps the hold distance while
     * dragging.
     */
    private static final double MAX_INTERACTION_DISTANCE = 15.0;
    /**
     * Rays whose dot product with the panel normal is above minus this value count as parallel to
     * the panel or hitting its back.
     */
    private static final double RAY_EPSILON = 0.00001;

    /**
     * Seed count for the shards: 1 centre seed, 8 inner-ring seeds and 18 outer-ring seeds, which
     * fills the seeds array in buildFragments exactly.
     */
    private static final int SHARD_COUNT = 27;
    /**
     * Built once when the class loads. The shapes are in unit menu coordinates, so every open and
     * close uses the same shards.
     */
    private static final List<Fragment> FRAGMENTS = buildFragments();

    /**
     * True from openMenu until the close animation ends in tick or forceClose runs. Most handlers
     * do nothing while it is false.
     */
    private boolean active;
    /**
     * Set by requestClose. While it is true, presses, scrolls and keys are ignored and the shard
     * animation runs in reverse.
     */
    private boolean closing;
    /**
     * Millisecond start of the current animation. drawWorldMenu resets it once the first snapshot
     * is captured.
     */
    private long animationStarted;
    private int animationDuration = 500;
    /**
     * Panel frame: centre position, in-plane right and up unit axes, a normal pointing back toward
     * the camera, and the rotation used to draw the screen. Set on open and rewritten on every
     * drag update.
     */
    private Vector3d center;
    private Vector3d right;
    private Vector3d up;
    private Vector3d normal;
    private Quaternion orientation;
    /**
     * World the panel was opened in. If the world changes or disappears, the next tick calls
     * forceClose.
     */
    private ClientWorld openedWorld;
    /**
     * Screen that receives input and is drawn on the panel. captureOpenedScreen can replace it
     * with another screen.
     */
    private Screen contentScreen;
    /**
     * Drag state: the grab point in surface pixels, how far along the view the grabbed point is
     * held, and the nanosecond time of the last smoothing step.
     */
    private boolean dragging;
    private double dragGrabX;
    private double dragGrabY;
    private double dragDistance;
    private long dragFrameNanos;

    /**
     * snapshotReady means the texture holds a usable image of the menu. snapshotDirty means the
     * content changed since then, so it is recaptured the next time the menu is fully assembled.
     */
    private boolean snapshotReady;
    private boolean snapshotDirty;
    /**
     * GL texture name, or -1 until captureSnapshot allocates one. The texture is reused across
     * captures.
     */
    private int snapshotTexture = -1;
    private int snapshotWidth;
    private int snapshotHeight;
    /**
     * Offscreen copy of the main colour buffer, used to undo the clear and draw done by a capture
     * pass.
     */
    private Framebuffer restoreTarget;
    /**
     * Panel pose and camera frame at capture time. snapshotUv projects against these, so shards
     * sample the right pixels even after the camera has moved.
     */
    private Vector3d snapshotCenter;
    private Vector3d snapshotRight;
    private Vector3d snapshotUp;
    private Vector3d snapshotCameraPosition;
    private Vector3d snapshotCameraForward;
    private Vector3d snapshotCameraRight;
    private Vector3d snapshotCameraUp;
    private double snapshotFocal;
    /**
     * Set only when beginLogicalScissor turned the scissor on. endLogicalScissor disables the
     * scissor only in that case.
     */
    private boolean logicalScissorActive;

    private WorldMenuRuntime()
    {
    }

    public boolean active()
    {
        return active;
    }

    /**
     * True only for the exact hosted instance while active. Once a captured settings screen
     * replaces the content, this is false for the original screen.
     */
    public boolean owns(HolyHelperScreen screen)
    {
        return active && screen != null && contentScreen == screen;
    }

    /**
     * Places the panel where the camera looks. It returns without opening when there is no player
     * or world, when a normal screen is already open, when the camera is not ready, or when a
     * block leaves too little room.
     */
    public void openMenu()
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null || minecraft.field_71441_e == null || minecraft.field_71462_r != null)
        {
            return;
        }

        ActiveRenderInfo info = minecraft.field_71460_t.func_215316_n();
        if (!info.func_216786_h())
        {
            return;
        }

        Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
        Vector3d upVector = new Vector3d(info.func_227997_m_()).func_72432_b();
        // The panel's axes copy the camera at this moment: right is the cross product of the look
        // and up vectors, so the panel faces the viewer squarely.
        Vector3d rightVector = look.func_72431_c(upVector).func_72432_b();
        center = collisionAwareCenter(minecraft, info.func_216785_c(), look);
        if (center == null)
        {
            return;
        }

        right = rightVector;
        up = upVector;
        // The normal points back at the camera, so view rays that hit the front face have a
        // negative dot product with it (see cursor).
        normal = look.func_186678_a(-1.0);
        orientation = info.func_227995_f_().func_227068_g_();
        openedWorld = minecraft.field_71441_e;
        closing = false;
        active = true;
        // The duration is read from config on every open. The timer restarts again once the first
        // snapshot exists.
        animationDuration = animationDuration(true);
        animationStarted = System.currentTimeMillis();
        dragging = false;
        // The snapshot is invalidated so the first render captures the new screen before the
        // assemble animation plays.
        snapshotReady = false;
        snapshotDirty = true;
        contentScreen = HolyHelperScreen.worldMenu();
        // Lays the new screen out at 720x400 without putting it in the game's screen slot.
        initializeDetached(contentScreen);
    }

    public void requestClose()
    {
        // Repeat calls are ignored so the close animation is not restarted. The panel stays active
        // until tick sees the duration has passed.
        if (!active || closing)
        {
            return;
        }

        closing = true;
        animationDuration = animationDuration(false);
        animationStarted = System.currentTimeMillis();
    }

    /**
     * Maps a window mouse position to panel pixels. The result is invalid during either animation,
     * when the ray misses or hits the back, when the hit is too far or behind a block, or when it
     * falls outside the surface.
     */
    public Cursor cursor(double mouseX, double mouseY)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!active || closing || !openingFinished() || minecraft.field_71439_g == null || minecraft.field_71441_e == null ||
            center == null || normal == null)
        {
            return Cursor.INVALID;
        }

        int windowWidth = Math.max(1, minecraft.func_228018_at_().func_198107_o());
        int windowHeight = Math.max(1, minecraft.func_228018_at_().func_198087_p());
        // Normalised device coordinates: in a 1280x720 window, mouse (1280, 360) gives ndcX = 1
        // and ndcY = 0. Y is flipped so up is positive.
        double ndcX = mouseX / windowWidth * 2.0 - 1.0;
        double ndcY = 1.0 - mouseY / windowHeight * 2.0;
        ActiveRenderInfo info = minecraft.field_71460_t.func_215316_n();
        Vector3d eyeVector = new Vector3d(info.func_227996_l_()).func_72432_b();
        Vector3d upVector = new Vector3d(info.func_227997_m_()).func_72432_b();
        Vector3d rightVector = eyeVector.func_72431_c(upVector).func_72432_b();
        // FOV is clamped to 30–110 degrees. At 70 degrees, tanHalf = tan(35°) ≈ 0.700.
        double tanHalf = Math.tan(Math.toRadians(Math.max(30.0, Math.min(110.0, minecraft.field_71474_y.field_74334_X))) * 0.5);
        double aspect = minecraft.func_228018_at_().func_198109_k() / (double) Math.max(1, minecraft.func_228018_at_().func_198091_l());
        // Pinhole camera model: forward plus right and up, each scaled by its NDC value times the
        // half-angle tangent (times aspect for x), then normalised.
        Vector3d rayDirection = eyeVector
            .func_178787_e(rightVector.func_186678_a(ndcX * aspect * tanHalf))
            .func_178787_e(upVector.func_186678_a(ndcY * tanHalf))
            .func_72432_b();

        // Negative when the ray heads into the front face. Values of minus epsilon or more mean
        // parallel or from behind.
        double denominator = rayDirection.func_72430_b(normal);
        if (denominator >= -RAY_EPSILON)
        {
            return Cursor.INVALID;
        }

        Vector3d rayStart = info.func_216785_c();
        // Ray–plane distance t = ((centre − start) · n) / (dir · n). It is positive when the plane
        // lies ahead of the eye.
        double distance = center.func_178788_d(rayStart).func_72430_b(normal) / denominator;
        // Because the direction is unit length, the squared-length test repeats the first bound as
        // 15² = 225.
        if (distance <= 0.0 || distance > MAX_INTERACTION_DISTANCE || rayStart.func_72436_e(rayStart.func_178787_e(rayDirection.func_186678_a(distance))) > MAX_INTERACTION_DISTANCE * MAX_INTERACTION_DISTANCE)
        {
            return Cursor.INVALID;
        }

        Vector3d hit = rayStart.func_178787_e(rayDirection.func_186678_a(distance));
        // A block between the eye and the hit point blocks interaction, so a panel behind a wall
        // cannot be clicked.
        if (blockedByWorld(minecraft, rayStart, hit))
        {
            return Cursor.INVALID;
        }

        double localRight = hit.func_178788_d(center).func_72430_b(right);
        double localUp = hit.func_178788_d(center).func_72430_b(up);
        // World offsets become surface pixels with y flipped to grow downward: the centre maps to
        // (360, 200), and localRight = +2.4 gives x = 720, which is rejected because the right and
        // bottom edges are exclusive.
        double surfaceX = (localRight / WORLD_WIDTH + 0.5) * SURFACE_WIDTH;
        double surfaceY = (0.5 - localUp / WORLD_HEIGHT) * SURFACE_HEIGHT;
        if (surfaceX < 0 || surfaceX >= SURFACE_WIDTH || surfaceY < 0 || surfaceY >= SURFACE_HEIGHT)
        {
            return Cursor.INVALID;
        }

        return new Cursor(true, surfaceX, surfaceY, distance);
    }

    /**
     * Runs at highest priority. Focus suppression happens on both phases, while toggling, ticking
     * and finishing the close run only on the END phase.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void tick(TickEvent.ClientTickEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        // This check comes before the phase test so movement input stays cleared on both phases
        // while a text field or key capture has focus.
        if (active && minecraft.field_71462_r == null && searchFocused())
        {
            suppressSearchInput();
        }

        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        // Each reported press of the open key toggles the panel: it closes if active and opens
        // otherwise. The whole block is skipped while WorldBrowserRuntime captures input.
        if (!WorldBrowserRuntime.INSTANCE.capturesInput())
        {
            while (ClientBootstrap.OPEN_MENU.func_151468_f())
            {
                if (active)
                {
                    requestClose();
                }
                else
                {
                    openMenu();
                }
            }
        }

        if (!active)
        {
            return;
        }

        // Blur is turned off on every tick the panel is active.
        BlurController.disable();
        if (minecraft.field_71441_e == null || minecraft.field_71441_e != openedWorld)
        {
            forceClose();
            return;
        }

        // The check runs before and after the screen tick, because ticking may open another screen
        // that must be moved onto the panel.
        captureOpenedScreen();
        if (contentScreen != null && !closing && minecraft.field_71462_r == null)
        {
            if (dragging)
            {
                // The drag is also updated here, not only per frame, so the pose keeps following
                // the camera.
                updateDrag(minecraft.field_71460_t.func_215316_n());
            }

            contentScreen.func_231023_e_();
            captureOpenedScreen();
        }

        // The close ends once elapsed time reaches the duration. State is cleared and movement
        // input is resynced for the game.
        if (closing && System.currentTimeMillis() - animationStarted >= animationDuration)
        {
            active = false;
            closing = false;
            dragging = false;
            contentScreen = null;
            openedWorld = null;
            HolyHelperScreen.syncMovementInput(minecraft);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void playerTick(TickEvent.PlayerTickEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (active && minecraft.field_71462_r == null && event.player == minecraft.field_71439_g && searchFocused())
        {
            suppressSearchInput();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void mouse(InputEvent.MouseInputEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (WorldBrowserRuntime.INSTANCE.capturesInput())
        {
            return;
        }
        if (!active || contentScreen == null || minecraft.field_71462_r != null)
        {
            return;
        }

        // Releases are used only to end a drag. Other releases pass to the game, and the hosted
        // screen never receives a release.
        if (event.getAction() == GLFW.GLFW_RELEASE)
        {
            if (dragging && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT)
            {
                dragging = false;
                // The drag moved the panel, so the snapshot is recaptured and the close animation
                // starts from the new pose.
                snapshotDirty = true;
                cancel(event);
            }
            return;
        }

        // Presses are ignored during the close animation, but the release branch above still ends
        // a drag.
        if (closing || event.getAction() != GLFW.GLFW_PRESS)
        {
            return;
        }

        // Input aims through the window centre (the crosshair), not the system mouse position.
        Cursor cursor = crosshairCursor();
        if (!menuHit(cursor))
        {
            return;
        }
        // These two game key bindings are released before the click is used, once the crosshair is
        // on the panel.
        WorldBrowserRuntime.releaseBinding(minecraft.field_71474_y.field_74312_F);
        WorldBrowserRuntime.releaseBinding(minecraft.field_71474_y.field_74313_G);

        // A left click on the drag handle starts a drag instead of reaching the screen.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT &&
            contentScreen instanceof HolyHelperScreen &&
            ((HolyHelperScreen) contentScreen).worldDragHandleContains(cursor.x, cursor.y))
        {
            dragging = true;
            dragGrabX = cursor.x;
            dragGrabY = cursor.y;
            // The hold distance is clamped to 0.75–15, so a hit at 3.2 keeps 3.2 and a hit at 0.4
            // becomes 0.75.
            dragDistance = Math.max(0.75, Math.min(MAX_INTERACTION_DISTANCE, cursor.distance));
            dragFrameNanos = System.nanoTime();
            cancel(event);
            return;
        }

        // Any other press is passed to the screen as a click at surface coordinates. Then any
        // newly opened screen is captured.
        contentScreen.func_231044_a_(cursor.x, cursor.y, event.getButton());
        snapshotDirty = true;
        captureOpenedScreen();
        if (searchFocused())
        {
            suppressSearchInput();
        }
        cancel(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void scroll(InputEvent.MouseScrollEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (WorldBrowserRuntime.INSTANCE.capturesInput())
        {
            return;
        }
        if (!active || closing || contentScreen == null || minecraft.field_71462_r != null)
        {
            return;
        }

        if (dragging && event.getScrollDelta() != 0.0)
        {
            // Each wheel step changes the hold distance by 0.35: 3.2 with delta +1 gives 3.55, and
            // 15 stays 15.
            dragDistance = zoomDistance(dragDistance, event.getScrollDelta());
            updateDrag(minecraft.field_71460_t.func_215316_n());
            snapshotDirty = true;
            event.setCanceled(true);
            return;
        }

        Cursor cursor = crosshairCursor();
        if (!menuHit(cursor))
        {
            return;
        }

        contentScreen.func_231043_a_(cursor.x, cursor.y, event.getScrollDelta());
        snapshotDirty = true;
        captureOpenedScreen();
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void keyboard(InputEvent.KeyInputEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (WorldBrowserRuntime.INSTANCE.capturesInput())
        {
            return;
        }
        if (!active || closing || contentScreen == null || minecraft.field_71462_r != null)
        {
            return;
        }

        int key = event.getKey();
        int action = event.getAction();
        if (key == GLFW.GLFW_KEY_RIGHT_SHIFT && action == GLFW.GLFW_PRESS)
        {
            requestClose();
            cancel(event);
            return;
        }

        boolean focused = searchFocused();
        if (!focused)
        {
            return;
        }

        boolean handled = false;
        // Modifiers come from the live key states of the window, not from the event.
        int modifiers = physicalModifiers(minecraft.func_228018_at_().func_198092_i());
        if (action == GLFW.GLFW_RELEASE)
        {
            handled = contentScreen.func_223281_a_(key, 0, modifiers);
        }
        else if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT)
        {
            handled = contentScreen.func_231046_a_(key, 0, modifiers);
            // A typed character is built from the key press, so the screen gets both the key press
            // and a character event for printable keys.
            Character typed = printableCharacter(key, modifiers);
            if (typed != null)
            {
                handled = contentScreen.func_231042_a_(typed, modifiers) || handled;
            }
        }

        captureOpenedScreen();
        snapshotDirty = true;
        // The event is canceled whenever focus was held before or after the call, even if the
        // screen did not handle the key, so typing does not trigger game bindings.
        if (handled || focused || searchFocused())
        {
            cancel(event);
        }
    }

    /**
     * Direct key hook used while the panel's screen waits for keys (a focused text field, a bind
     * waiting for its key); Right Shift is left to the game, which closes the panel. It returns
     * true when the key went to the menu.
     */
    public boolean rawKeyInput(long window, int key, int scancode, int action, int modifiers)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!active || closing || contentScreen == null || minecraft.field_71462_r != null || !searchFocused() || key == GLFW.GLFW_KEY_RIGHT_SHIFT)
        {
            return false;
        }

        // Unlike keyboard, this path sends no character. Characters arrive through charTyped.
        suppressSearchInput();
        if (action == GLFW.GLFW_RELEASE)
        {
            contentScreen.func_223281_a_(key, scancode, modifiers);
        }
        else
        {
            contentScreen.func_231046_a_(key, scancode, modifiers);
        }
        captureOpenedScreen();
        snapshotDirty = true;
        return true;
    }

    /**
     * Clears the game's movement input and tells the main screen to drop world-search input. Other
     * screens only get the movement clear.
     */
    private void suppressSearchInput()
    {
        HolyHelperScreen.clearMovementInput(Minecraft.func_71410_x());
        if (contentScreen instanceof HolyHelperScreen)
        {
            ((HolyHelperScreen) contentScreen).suppressWorldSearchInput();
        }
    }

    /**
     * Sends a typed character to the screen under the same focus rules as rawKeyInput. Code points
     * of zero or less, and those above 0xFFFF that do not fit in one char, are refused.
     */
    public boolean charTyped(int codePoint, int modifiers)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!active || closing || contentScreen == null || minecraft.field_71462_r != null || !searchFocused() || codePoint <= 0 || codePoint > 0xFFFF)
        {
            return false;
        }

        contentScreen.func_231042_a_((char) codePoint, modifiers);
        captureOpenedScreen();
        snapshotDirty = true;
        return true;
    }

    @SubscribeEvent
    public void renderWorld(RenderWorldLastEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!active || contentScreen == null || minecraft.field_71441_e == null || center == null || orientation == null)
        {
            return;
        }

        if (dragging)
        {
            updateDrag(minecraft.field_71460_t.func_215316_n());
        }

        drawWorldMenu(event.getMatrixStack(), minecraft.field_71460_t.func_215316_n(), event.getPartialTicks());
    }

    /**
     * Ends the panel at once with no close animation. This path is used when the world changes.
     * The snapshot and pose fields are left as they are.
     */
    private void forceClose()
    {
        active = false;
        closing = false;
        dragging = false;
        openedWorld = null;
        contentScreen = null;
        HolyHelperScreen.syncMovementInput(Minecraft.func_71410_x());
    }

    /**
     * Places the panel SPAWN_DISTANCE ahead of the eye, or just short of the first block hit.
     * Example: a block at 2.0 gives 2.0 − 0.18 = 1.82, and a block at 0.6 gives 0.42, which is
     * below 0.55, so null is returned and opening is aborted.
     */
    private Vector3d collisionAwareCenter(Minecraft minecraft, Vector3d eye, Vector3d direction)
    {
        Vector3d desired = eye.func_178787_e(direction.func_186678_a(SPAWN_DISTANCE));
        RayTraceResult hit = minecraft.field_71441_e.func_217299_a(new RayTraceContext(
            eye,
            desired,
            RayTraceContext.BlockMode.COLLIDER,
            RayTraceContext.FluidMode.NONE,
            minecraft.field_71439_g));
        if (hit.func_216346_c() != RayTraceResult.Type.BLOCK)
        {
            return desired;
        }

        double allowed = Math.min(SPAWN_DISTANCE, Math.sqrt(eye.func_72436_e(hit.getLocation())) - 0.18);
        if (!Double.isFinite(allowed) || allowed < 0.55)
        {
            return null;
        }
        return eye.func_178787_e(direction.func_186678_a(allowed));
    }

    /**
     * Turns the panel to face the camera again and moves it so the grabbed surface point sits
     * dragDistance along the view. Grab (540, 200) gives localX = (0.75 − 0.5) × 4.8 = 1.2 and
     * localY = 0, so the target centre is the aim point minus 1.2 × right.
     */
    private void updateDrag(ActiveRenderInfo info)
    {
        if (!dragging || info == null || center == null)
        {
            return;
        }

        Vector3d eyeVector = new Vector3d(info.func_227996_l_()).func_72432_b();
        Vector3d upVector = new Vector3d(info.func_227997_m_()).func_72432_b();
        right = eyeVector.func_72431_c(upVector).func_72432_b();
        up = upVector;
        normal = eyeVector.func_186678_a(-1.0);
        orientation = info.func_227995_f_().func_227068_g_();

        Vector3d aimPoint = info.func_216785_c().func_178787_e(eyeVector.func_186678_a(dragDistance));
        double localX = (dragGrabX / SURFACE_WIDTH - 0.5) * WORLD_WIDTH;
        double localY = (0.5 - dragGrabY / SURFACE_HEIGHT) * WORLD_HEIGHT;
        Vector3d target = aimPoint.func_178788_d(right.func_186678_a(localX)).func_178788_d(up.func_186678_a(localY));

        // The centre eases toward the target instead of jumping. The frame time is stored after
        // the step for the next call.
        center = smoothPosition(center, target, dragFrameNanos);
        dragFrameNanos = System.nanoTime();
    }

    /**
     * Exponential smoothing. dt is capped at 0.1 s and defaults to 1/60 with no previous frame. At
     * 60 fps the ratio is 1 − e^(−0.3) ≈ 0.259 of the remaining gap per call.
     */
    private static Vector3d smoothPosition(Vector3d current, Vector3d target, long lastFrameNanos)
    {
        long now = System.nanoTime();
        double dt = lastFrameNanos <= 0 ? 1.0 / 60.0 : Math.min(0.1, Math.max(0.0, (now - lastFrameNanos) / 1_000_000_000.0));
        double ratio = 1.0 - Math.exp(-18.0 * dt);
        return current.func_186678_a(1.0 - ratio).func_178787_e(target.func_186678_a(ratio));
    }

    /**
     * Applies 0.35 world units per wheel step and keeps the result within 0.75–15, the same range
     * used when a drag starts.
     */
    private static double zoomDistance(double base, double delta)
    {
        return Math.max(0.75, Math.min(MAX_INTERACTION_DISTANCE, base + delta * 0.35));
    }

    /**
     * Casts through the window centre. The panel only reacts to where the crosshair points.
     */
    private Cursor crosshairCursor()
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        return cursor(minecraft.func_228018_at_().func_198107_o() * 0.5, minecraft.func_228018_at_().func_198087_p() * 0.5);
    }

    /**
     * True while the main screen blocks movement, while either bind screen is capturing a key, or
     * while the focused widget is a text field that reports itself active. Key routing depends on
     * this.
     */
    private boolean searchFocused()
    {
        return contentScreen instanceof HolyHelperScreen && !((HolyHelperScreen) contentScreen).movementAllowed() ||
            contentScreen instanceof FeatureBindsScreen && ((FeatureBindsScreen) contentScreen).capturing() ||
            contentScreen instanceof BindEditScreen && ((BindEditScreen) contentScreen).capturing() ||
            contentScreen != null && contentScreen.func_241217_q_() instanceof TextFieldWidget && ((TextFieldWidget) contentScreen.func_241217_q_()).func_230999_j_();
    }

    /**
     * For screens other than HolyHelperScreen, every valid surface point counts as a hit. The main
     * screen narrows hits to its panel area.
     */
    private boolean menuHit(Cursor cursor)
    {
        return cursor.valid && (!(contentScreen instanceof HolyHelperScreen) || ((HolyHelperScreen) contentScreen).worldPanelContains(cursor.x, cursor.y));
    }

    /**
     * If the game has opened a screen of a listed kind, the game's screen is closed and that
     * screen is hosted on the panel. Other screens stay open normally, which makes the input
     * handlers step aside.
     */
    private void captureOpenedScreen()
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        Screen opened = minecraft.field_71462_r;
        if (opened == null)
        {
            return;
        }
        if (!belongsOnWorldSurface(opened))
        {
            return;
        }

        minecraft.func_147108_a(null);
        contentScreen = opened;
        initializeDetached(opened);
    }

    /**
     * The two editor screens are excluded first, so they stay normal screens even if they extend a
     * listed type.
     */
    private static boolean belongsOnWorldSurface(Screen screen)
    {
        return !(screen instanceof HudEditorScreen) && !(screen instanceof BetaCrosshairEditorScreen) &&
            (screen instanceof HolyHelperScreen || screen instanceof HolySettingsScreen || screen instanceof ThemeCustomizationScreen);
    }

    /**
     * Calls Screen's init method by reflection with the surface size, trying each method name in
     * turn. The first that resolves wins, and if neither does it throws, so a screen is never
     * hosted uninitialised.
     */
    private void initializeDetached(Screen screen)
    {
        if (screen == null)
        {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        String[] names = {"func_231158_b_", "init"};
        for (String name : names)
        {
            try
            {
                Method method = Screen.class.getDeclaredMethod(name, Minecraft.class, int.class, int.class);
                method.setAccessible(true);
                method.invoke(screen, minecraft, SURFACE_WIDTH, SURFACE_HEIGHT);
                return;
            }
            catch (ReflectiveOperationException ignored)
            {
            }
        }
        throw new IllegalStateException("Unable to initialize detached HolyHelper screen");
    }

    /**
     * Builds a GLFW modifier mask from the keys physically held. Either the left or the right key
     * sets each bit.
     */
    private static int physicalModifiers(long window)
    {
        int modifiers = 0;
        if (down(window, GLFW.GLFW_KEY_LEFT_SHIFT) || down(window, GLFW.GLFW_KEY_RIGHT_SHIFT))
        {
            modifiers |= GLFW.GLFW_MOD_SHIFT;
        }
        if (down(window, GLFW.GLFW_KEY_LEFT_CONTROL) || down(window, GLFW.GLFW_KEY_RIGHT_CONTROL))
        {
            modifiers |= GLFW.GLFW_MOD_CONTROL;
        }
        if (down(window, GLFW.GLFW_KEY_LEFT_ALT) || down(window, GLFW.GLFW_KEY_RIGHT_ALT))
        {
            modifiers |= GLFW.GLFW_MOD_ALT;
        }
        if (down(window, GLFW.GLFW_KEY_LEFT_SUPER) || down(window, GLFW.GLFW_KEY_RIGHT_SUPER))
        {
            modifiers |= GLFW.GLFW_MOD_SUPER;
        }
        return modifiers;
    }

    private static boolean down(long window, int key)
    {
        // Pressed and repeat both count as down, because only the release state is excluded.
        return GLFW.glfwGetKey(window, key) != GLFW.GLFW_RELEASE;
    }

    /**
     * Turns a key into a character through the layout key name, looked up by reflection. It
     * returns null with Ctrl, Alt or Super held, for names that are not exactly one code point, or
     * above 0xFFFF. Shift upper-cases the character.
     */
    private static Character printableCharacter(int key, int modifiers)
    {
        if ((modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER)) != 0)
        {
            return null;
        }
        if (key == GLFW.GLFW_KEY_SPACE)
        {
            return ' ';
        }

        try
        {
            Method method = GLFW.class.getMethod("glfwGetKeyName", int.class, int.class);
            String name = (String) method.invoke(null, key, 0);
            if (name == null || name.codePointCount(0, name.length()) != 1)
            {
                return null;
            }
            int codePoint = name.codePointAt(0);
            if (codePoint > 0xFFFF)
            {
                return null;
            }
            char character = (char) codePoint;
            return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? Character.toUpperCase(character) : character;
        }
        catch (ReflectiveOperationException error)
        {
            return null;
        }
    }

    /**
     * Cancels by reflection, so any event type with setCanceled works. Events without that method
     * are left as they are.
     */
    private static void cancel(Object event)
    {
        try
        {
            event.getClass().getMethod("setCanceled", boolean.class).invoke(event, true);
        }
        catch (ReflectiveOperationException ignored)
        {
        }
    }

    /**
     * Input is accepted only after the open animation's full duration has passed.
     */
    private boolean openingFinished()
    {
        return !closing && System.currentTimeMillis() - animationStarted >= animationDuration;
    }

    private int animationDuration(boolean opening)
    {
        // The shared duration is read with default 500 and bounds 300–900. It then serves as the
        // default for the separate open and close keys, whose bounds are 100–2000.
        int fallback = ConfigStore.get().expansion().value("beta_menu_duration", 500, 300, 900);
        return opening
            ? ConfigStore.get().expansion().value("beta_menu_open_duration", fallback, 100, 2000)
            : ConfigStore.get().expansion().value("beta_menu_close_duration", fallback, 100, 2000);
    }

    /**
     * Ray trace against block collision shapes, ignoring fluids. Any block hit counts as blocked.
     */
    private boolean blockedByWorld(Minecraft minecraft, Vector3d start, Vector3d end)
    {
        RayTraceResult hit = minecraft.field_71441_e.func_217299_a(new RayTraceContext(
            start,
            end,
            RayTraceContext.BlockMode.COLLIDER,
            RayTraceContext.FluidMode.NONE,
            minecraft.field_71439_g));
        return hit.func_216346_c() == RayTraceResult.Type.BLOCK;
    }

    /**
     * Until a snapshot exists, the live screen is drawn with no animation. During an animation the
     * shards are drawn from the snapshot. When the menu is fully assembled, the live screen is
     * drawn and the snapshot is refreshed if dirty.
     */
    private void drawWorldMenu(MatrixStack matrices, ActiveRenderInfo info, float partialTicks)
    {
        if (!snapshotReady)
        {
            snapshotReady = captureUiSnapshot(matrices, info, partialTicks);
            snapshotDirty = !snapshotReady;
            // The timer restarts when capture is first tried, so the assemble animation starts
            // from the frame the image exists, not from openMenu.
            animationStarted = System.currentTimeMillis();
        }

        // Smoothstep of linear progress: t = 0.5 gives 0.5, and t = 0.25 gives 0.15625. The
        // divisor is at least 1, so a zero duration cannot divide by zero.
        float progress = smooth(Math.min(1.0f, (float) Math.max(0, System.currentTimeMillis() - animationStarted) / Math.max(1, animationDuration)));
        // Opening: scatter goes 1 to 0, so shards start scattered and assemble. Closing: it goes 0 to
        // 1, so the menu breaks apart.
        float scatter = closing ? progress : 1.0f - progress;
        // Opacity is the inverse of scatter: it fades in while shards assemble and fades out as
        // they break apart.
        float capturedOpacity = closing ? 1.0f - progress : progress;

        if (!snapshotReady)
        {
            drawContent(matrices, info, partialTicks);
            return;
        }
        // Fully assembled: the live screen is shown so it stays interactive and current.
        if (scatter <= 0.0001f)
        {
            drawContent(matrices, info, partialTicks);
            if (snapshotDirty)
            {
                snapshotReady = captureUiSnapshot(matrices, info, partialTicks);
                snapshotDirty = !snapshotReady;
            }
            return;
        }

        drawFragments(matrices, info, scatter, capturedOpacity);
    }

    /**
     * Saves the main colour buffer, clears it to transparent black, draws only the menu, copies
     * the result into the snapshot texture, then restores the saved colour. The finally block
     * restores the buffer and ends the capture pass even if drawing throws.
     */
    private boolean captureUiSnapshot(MatrixStack matrices, ActiveRenderInfo info, float partialTicks)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        Framebuffer main = minecraft.func_147110_a();
        int windowWidth = minecraft.func_228018_at_().func_198109_k();
        int windowHeight = minecraft.func_228018_at_().func_198091_l();

        backupMainColor();
        try
        {
            main.func_147610_a(false);
            GL11.glViewport(0, 0, windowWidth, windowHeight);
            GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

            LiquidGlassRenderer.setUiCapturePass(true);
            drawContent(matrices, info, partialTicks);
            return captureSnapshot(info);
        }
        finally
        {
            LiquidGlassRenderer.setUiCapturePass(false);
            restoreMainColor();
            GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Draws the hosted screen on the panel plane. It saves GL state, builds the surface-to-world
     * transform, renders, then puts back every capability it changed.
     */
    private void drawContent(MatrixStack matrices, ActiveRenderInfo info, float partialTicks)
    {
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        Cursor cursor = crosshairCursor();
        // When the crosshair is off the panel, the mouse is reported at −10000 so the screen shows
        // no hover.
        int mouseX = menuHit(cursor) ? (int) Math.round(cursor.x) : -10000;
        int mouseY = menuHit(cursor) ? (int) Math.round(cursor.y) : -10000;
        // World units per surface pixel: 4.8 / 720 ≈ 0.00667.
        float scale = (float) (WORLD_WIDTH / SURFACE_WIDTH);

        // The surface is lifted 0.002 along the normal and expressed relative to the camera
        // position.
        Vector3d surfaceOrigin = center.func_178787_e(normal.func_186678_a(0.002)).func_178788_d(info.func_216785_c());
        matrices.func_227860_a_();
        matrices.func_227861_a_(surfaceOrigin.field_72450_a, surfaceOrigin.field_72448_b, surfaceOrigin.field_72449_c);
        matrices.func_227863_a_(orientation);
        // Negative x and y scale turn screen axes, where y grows downward, into the panel frame.
        // The next translation moves the surface centre (360, 200) to the origin.
        matrices.func_227862_a_(-scale, -scale, scale);
        matrices.func_227861_a_(-SURFACE_WIDTH * 0.5, -SURFACE_HEIGHT * 0.5, 0.0);

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        // Depth testing stays on so the world can hide the panel, but depth writes are off so the
        // panel does not hide what is drawn after it.
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.disableScissor();

        LiquidGlassRenderer.setWorldSpacePass(true, matrices.func_227866_c_().func_227870_a_());
        try
        {
            contentScreen.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
        }
        finally
        {
            // Any scissor the screen opened through beginLogicalScissor is closed here, so it
            // cannot leak into later rendering.
            endLogicalScissor();
            LiquidGlassRenderer.setWorldSpacePass(false);
            matrices.func_227865_b_();
            com.mojang.blaze3d.systems.RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
            com.mojang.blaze3d.systems.RenderSystem.depthMask(depthMask);
            restoreCapability(GL11.GL_BLEND, blend);
            restoreCapability(GL11.GL_DEPTH_TEST, depth);
            restoreCapability(GL11.GL_CULL_FACE, cull);
            restoreCapability(GL11.GL_SCISSOR_TEST, scissor);
        }
    }

    /**
     * Maps a surface-pixel rectangle through the 3D display transform and applies
     * the resulting projected screen-space bounding box as the active GL scissor.
     */
    public boolean beginLogicalScissor(double left, double top, double right, double bottom)
    {
        // The parameter right shadows the field, and this.right is the panel axis. The call fails
        // when the panel is inactive, the rectangle is empty or inverted, or the camera is not
        // ready.
        if (!active || center == null || this.right == null || up == null || right <= left || bottom <= top)
        {
            return false;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        ActiveRenderInfo info = minecraft.field_71460_t.func_215316_n();
        if (info == null || !info.func_216786_h())
        {
            return false;
        }

        int screenWidth = minecraft.func_228018_at_().func_198109_k();
        int screenHeight = minecraft.func_228018_at_().func_198091_l();
        Vector3d forward = new Vector3d(info.func_227996_l_()).func_72432_b();
        Vector3d cameraUp = new Vector3d(info.func_227997_m_()).func_72432_b();
        Vector3d cameraRight = forward.func_72431_c(cameraUp).func_72432_b();
        // Vertical focal length in pixels: a 720 px height at 70° FOV gives 720 / (2 × 0.700) ≈
        // 514.
        double verticalFocal = screenHeight / (2.0 * Math.tan(Math.toRadians(Math.max(30.0, Math.min(110.0, minecraft.field_71474_y.field_74334_X))) * 0.5));

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double[] xs = {left, right, right, left};
        double[] ys = {top, top, bottom, bottom};
        for (int vertex = 0; vertex < 4; vertex++)
        {
            // Each corner goes from surface pixels to unit coordinates, then to a world point on
            // the panel plane.
            double u = xs[vertex] / SURFACE_WIDTH;
            double v = ys[vertex] / SURFACE_HEIGHT;
            Vector3d world = center
                .func_178787_e(this.right.func_186678_a((u - 0.5) * WORLD_WIDTH))
                .func_178787_e(up.func_186678_a((0.5 - v) * WORLD_HEIGHT));
            Vector3d relative = world.func_178788_d(info.func_216785_c());
            double depth = relative.func_72430_b(forward);
            // A corner behind the camera or nearer than 0.05 along the view makes the box
            // meaningless, so the whole call fails.
            if (!Double.isFinite(depth) || depth <= 0.05)
            {
                return false;
            }

            double screenX = screenWidth * 0.5 + relative.func_72430_b(cameraRight) / depth * verticalFocal;
            double screenY = screenHeight * 0.5 - relative.func_72430_b(cameraUp) / depth * verticalFocal;
            minX = Math.min(minX, screenX);
            maxX = Math.max(maxX, screenX);
            minY = Math.min(minY, screenY);
            maxY = Math.max(maxY, screenY);
        }

        // The projected box is rounded outward and clamped to the screen. A box wholly off screen
        // gives no scissor.
        int scissorLeft = Math.max(0, (int) Math.floor(minX));
        int scissorRight = Math.min(screenWidth, (int) Math.ceil(maxX));
        int scissorTop = Math.max(0, (int) Math.floor(minY));
        int scissorBottom = Math.min(screenHeight, (int) Math.ceil(maxY));
        if (scissorRight <= scissorLeft || scissorBottom <= scissorTop)
        {
            return false;
        }

        // GL scissor y counts from the bottom, so the top-down box is flipped: y = height −
        // bottom.
        com.mojang.blaze3d.systems.RenderSystem.enableScissor(
            scissorLeft,
            screenHeight - scissorBottom,
            scissorRight - scissorLeft,
            scissorBottom - scissorTop);
        logicalScissorActive = true;
        return true;
    }

    public void endLogicalScissor()
    {
        if (logicalScissorActive)
        {
            com.mojang.blaze3d.systems.RenderSystem.disableScissor();
            logicalScissorActive = false;
        }
    }

    /**
     * Creates the restore buffer on first use or resizes it to the current window, then blits the
     * main colour into it. The main buffer is left bound with a full viewport.
     */
    private void backupMainColor()
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        Framebuffer main = minecraft.func_147110_a();
        int width = minecraft.func_228018_at_().func_198109_k();
        int height = minecraft.func_228018_at_().func_198091_l();
        if (restoreTarget == null)
        {
            restoreTarget = new Framebuffer(width, height, false, false);
        }
        else if (restoreTarget.field_147622_a != width || restoreTarget.field_147620_b != height)
        {
            restoreTarget.func_216491_a(width, height, false);
        }

        // boundFramebufferId binds each buffer as a side effect, so destination is queried after
        // source and main is bound again at the end.
        int source = boundFramebufferId(main);
        int destination = boundFramebufferId(restoreTarget);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, destination);
        GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, source);
        GL11.glViewport(0, 0, width, height);
    }

    /**
     * Blits the saved colour back over the main buffer. It does nothing if no backup has ever been
     * made.
     */
    private void restoreMainColor()
    {
        if (restoreTarget == null)
        {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        Framebuffer main = minecraft.func_147110_a();
        int width = minecraft.func_228018_at_().func_198109_k();
        int height = minecraft.func_228018_at_().func_198091_l();
        int destination = boundFramebufferId(main);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, boundFramebufferId(restoreTarget));
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, destination);
        GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, destination);
        GL11.glViewport(0, 0, width, height);
    }

    /**
     * Copies the current main colour buffer into the snapshot texture and records the panel and
     * camera frame it was drawn from. It fails when the camera is not ready or the window size is
     * zero.
     */
    private boolean captureSnapshot(ActiveRenderInfo info)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (info == null || !info.func_216786_h())
        {
            return false;
        }

        int width = minecraft.func_228018_at_().func_198109_k();
        int height = minecraft.func_228018_at_().func_198091_l();
        if (width <= 0 || height <= 0)
        {
            return false;
        }

        // The active texture unit and binding are saved and restored, so the copy does not disturb
        // later draws.
        int previousTextureUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // The texture is allocated once and reused for the panel's lifetime.
        if (snapshotTexture <= 0)
        {
            snapshotTexture = GlStateManager.func_227622_J_();
        }

        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GlStateManager.func_227760_t_(snapshotTexture);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL13.GL_CLAMP_TO_EDGE);
        GlStateManager.func_227677_b_(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL13.GL_CLAMP_TO_EDGE);

        int boundFramebuffer = boundFramebufferId(minecraft.func_147110_a());
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, boundFramebuffer);
        // Same size as before, so existing storage is overwritten. A new size reallocates the
        // texture as RGBA.
        if (snapshotWidth == width && snapshotHeight == height)
        {
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        }
        else
        {
            GL11.glCopyTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 0, 0, width, height, 0);
        }
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, boundFramebuffer);

        GL13.glActiveTexture(previousTextureUnit);
        GlStateManager.func_227760_t_(previousTexture);

        snapshotWidth = width;
        snapshotHeight = height;
        snapshotCenter = center;
        snapshotRight = right;
        snapshotUp = up;
        snapshotCameraPosition = info.func_216785_c();
        snapshotCameraForward = new Vector3d(info.func_227996_l_()).func_72432_b();
        snapshotCameraUp = new Vector3d(info.func_227997_m_()).func_72432_b();
        snapshotCameraRight = snapshotCameraForward.func_72431_c(snapshotCameraUp).func_72432_b();
        // Same focal formula as beginLogicalScissor, so snapshotUv projects exactly as the capture
        // frame did.
        snapshotFocal = height / (2.0 * Math.tan(Math.toRadians(Math.max(30.0, Math.min(110.0, minecraft.field_71474_y.field_74334_X))) * 0.5));
        return true;
    }

    /**
     * Binds the framebuffer, then reads the GL binding. Callers rely on this bind both for the id
     * and for the side effect.
     */
    private static int boundFramebufferId(Framebuffer framebuffer)
    {
        framebuffer.func_147610_a(false);
        return GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
    }

    /**
     * Draws the captured UI snapshot as displaced shards, optionally followed by
     * a glass pass over each shard.
     */
    private void drawFragments(MatrixStack matrices, ActiveRenderInfo info, float scatter, float capturedOpacity)
    {
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.enableTexture();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GlStateManager.func_227760_t_(snapshotTexture);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, capturedOpacity);

        Matrix4f transform = matrices.func_227866_c_().func_227870_a_();
        Vector3d eye = info.func_216785_c();
        // Opacity becomes a vertex alpha in 0–255: 0.5 gives round(127.5) = 128.
        int capturedAlpha = Math.max(0, Math.min(255, Math.round(capturedOpacity * 255f)));
        boolean reliefAvailable = LiquidGlassRenderer.prepareWorldFragmentBackdrop(
            capturedOpacity,
            snapshotTexture,
            scatter);

        // The snapshot texture and colour are bound again right before the shard draws.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GlStateManager.func_227760_t_(snapshotTexture);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, capturedOpacity);
        for (int index = 0; index < FRAGMENTS.size(); index++)
        {
            drawFragment(transform, eye, FRAGMENTS.get(index), index, scatter, capturedAlpha, false);
        }

        // The glass pass runs only if both the backdrop and the pass setup succeed. Its vertices
        // use full alpha, with brightness taken from edgeAlpha.
        if (reliefAvailable && LiquidGlassRenderer.beginWorldFragmentPass(capturedOpacity, snapshotTexture, scatter))
        {
            try
            {
                for (int index = 0; index < FRAGMENTS.size(); index++)
                {
                    Fragment fragment = FRAGMENTS.get(index);
                    LiquidGlassRenderer.configureWorldFragment(fragment.centerX - 0.5f, fragment.centerY - 0.5f, index);
                    drawFragment(transform, eye, fragment, index, scatter, 0xFF, true);
                }
            }
            finally
            {
                LiquidGlassRenderer.endWorldFragmentPass();
            }
        }

        // The texture is unbound and colour reset before the saved capabilities are restored.
        GlStateManager.func_227760_t_(0);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, 1f);
        com.mojang.blaze3d.systems.RenderSystem.depthMask(depthMask);
        restoreCapability(GL11.GL_BLEND, blend);
        restoreCapability(GL11.GL_DEPTH_TEST, depth);
        restoreCapability(GL11.GL_CULL_FACE, cull);
    }

    /**
     * Draws one shard as a triangle fan: the centre vertex, then every outline point, then the
     * first point again to close the fan. The shard moves outward from the menu centre and rotates
     * about its own centre as scatter rises from 0.
     */
    private void drawFragment(
        Matrix4f transform,
        Vector3d eye,
        Fragment fragment,
        int index,
        float scatter,
        int vertexAlpha,
        boolean glassPass)
    {
        double dx = fragment.centerX - 0.5;
        double dy = fragment.centerY - 0.5;
        // The radius is floored at 0.08, so a shard near the centre gets a shortened direction and
        // moves less instead of taking an unstable unit direction.
        double radial = Math.max(0.08, Math.sqrt(dx * dx + dy * dy));
        double dirX = dx / radial;
        double dirY = dy / radial;

        int distance = ConfigStore.get().expansion().value("beta_menu_distance", 62, 20, 140);
        int pixelDepth = ConfigStore.get().expansion().value("beta_menu_depth", 55, 0, 100);
        // Outer shards fly farther: radial 0 gives 0.28, and a corner at √0.5 ≈ 0.707 gives 0.28 +
        // 0.92 = 1.2.
        double falloff = 0.28 + Math.min(1.0, radial / Math.sqrt(0.5)) * 0.92;
        // Per-shard jitter from fixed noise, ranging from 0.79 to 0.97.
        double jitter = 0.88 + noise(index * 71 + 5) * 0.09;
        // Displacement is in surface pixels and is divided by the surface size below to get unit
        // offsets. Example with the default distance of 62, falloff 1.2, jitter 0.88 and scatter
        // 1: (10 + 26.04) * 1.2 * 0.88 ≈ 38 px.
        double explosion = (10.0 + distance * 0.42) * falloff * jitter * scatter;
        double offsetX = dirX * explosion / SURFACE_WIDTH;
        double offsetY = dirY * explosion / SURFACE_HEIGHT;
        // Always zero or negative, pushing shards away from the camera side. The largest value at
        // the default depth of 55 and scatter 1 is 55 × 0.0022 = 0.121.
        double depthPull = -Math.abs(noise(index * 73 + 17)) * pixelDepth * 0.0022 * scatter;
        // Rotation in degrees before conversion: noise in −1…1 times (0.7 + 55 × 0.009 = 1.195),
        // so at most about 1.2° at defaults.
        double rotation = Math.toRadians(noise(index * 89 + 19) * (0.7 + pixelDepth * 0.009) * scatter);
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181709_i);
        // The centre vertex uses edge alpha 0 and the outline uses 255, so in the glass pass
        // brightness ramps from the shard centre to its edges.
        texturedWorldVertex(buffer, transform, eye, (float) (fragment.centerX + offsetX), (float) (fragment.centerY + offsetY),
            fragment.centerX, fragment.centerY, depthPull, vertexAlpha, glassPass, 0x00);
        for (Point point : fragment.points)
        {
            double localX = point.x - fragment.centerX;
            double localY = point.y - fragment.centerY;
            float animatedX = (float) (fragment.centerX + (localX * cos - localY * sin) + offsetX);
            float animatedY = (float) (fragment.centerY + (localX * sin + localY * cos) + offsetY);
            texturedWorldVertex(buffer, transform, eye, animatedX, animatedY, point.x, point.y, depthPull, vertexAlpha, glassPass, 0xFF);
        }
        // The first outline point is repeated with the same transform to close the fan.
        Point point = fragment.points[0];
        double localX = point.x - fragment.centerX;
        double localY = point.y - fragment.centerY;
        float animatedX = (float) (fragment.centerX + localX * cos - localY * sin + offsetX);
        float animatedY = (float) (fragment.centerY + localX * sin + localY * cos + offsetY);
        texturedWorldVertex(buffer, transform, eye, animatedX, animatedY, point.x, point.y, depthPull, vertexAlpha, glassPass, 0xFF);
        Tessellator.func_178181_a().func_78381_a();
    }

    private void texturedWorldVertex(
        BufferBuilder buffer,
        Matrix4f transform,
        Vector3d eye,
        float screenX,
        float screenY,
        float u,
        float v,
        double depthPull,
        int vertexAlpha,
        boolean glassPass,
        int edgeAlpha)
    {
        // Unit menu coordinates map onto the current panel frame: x = 0 lands 2.4 units along
        // right, x = 1 lands 2.4 against it. depthPull then moves the point along the normal, and
        // the result is made camera-relative.
        Vector3d worldPosition = center
            .func_178787_e(right.func_186678_a((0.5 - screenX) * WORLD_WIDTH))
            .func_178787_e(up.func_186678_a((0.5 - screenY) * WORLD_HEIGHT))
            .func_178787_e(normal.func_186678_a(depthPull))
            .func_178788_d(eye);
        // UVs are projected from where the menu was when the snapshot was taken.
        Point textureCoordinate = snapshotUv(u, v);
        // Outside the glass pass, vertex colour is always white, so only alpha changes the
        // snapshot.
        int brightness = glassPass ? edgeAlpha : 0xFF;
        buffer.func_227888_a_(transform, (float) worldPosition.field_72450_a, (float) worldPosition.field_72448_b, (float) worldPosition.field_72449_c)
            .func_225583_a_(textureCoordinate.x, textureCoordinate.y)
            .func_225586_a_(brightness, brightness, brightness, vertexAlpha)
            .func_181675_d();
    }

    /**
     * Projects a unit menu point through the camera frame stored at capture time to find its pixel
     * in the snapshot, clamped to 0–1. With no capture frame, or a point behind the camera, it
     * falls back to the menu point with v flipped.
     */
    private Point snapshotUv(float menuX, float menuY)
    {
        if (snapshotCenter == null || snapshotCameraPosition == null || snapshotWidth <= 0 || snapshotHeight <= 0)
        {
            return new Point(menuX, 1f - menuY);
        }

        Vector3d relative = snapshotCenter
            .func_178787_e(snapshotRight.func_186678_a((0.5 - menuX) * WORLD_WIDTH))
            .func_178787_e(snapshotUp.func_186678_a((0.5 - menuY) * WORLD_HEIGHT))
            .func_178788_d(snapshotCameraPosition);
        double depth = relative.func_72430_b(snapshotCameraForward);
        if (!Double.isFinite(depth) || depth <= 0.05)
        {
            return new Point(menuX, 1f - menuY);
        }

        double screenX = snapshotWidth * 0.5 + relative.func_72430_b(snapshotCameraRight) / depth * snapshotFocal;
        double screenY = snapshotHeight * 0.5 - relative.func_72430_b(snapshotCameraUp) / depth * snapshotFocal;
        // v is flipped because screenY grows downward while texture rows start at the bottom: the
        // screen centre gives (0.5, 0.5).
        return new Point(
            (float) Math.max(0.0, Math.min(1.0, screenX / snapshotWidth)),
            (float) Math.max(0.0, Math.min(1.0, 1.0 - screenY / snapshotHeight)));
    }

    /**
     * Builds the shards as cells around 27 seeds, each clipped to the unit square. Inner-ring
     * seeds sit 0.17–0.24 from the centre with y stretched by 1.08. Outer-ring seeds sit 0.39–0.50
     * away with y stretched by 1.04 and offset by 0.09 rad.
     */
    private static List<Fragment> buildFragments()
    {
        Point seed = new Point(0.49f, 0.47f);
        Point[] seeds = new Point[SHARD_COUNT];
        int write = 0;
        seeds[write++] = seed;
        for (int index = 0; index < 8; index++)
        {
            double angle = index * Math.PI * 2 / 8 + noise(index * 37 + 3) * 0.13;
            double distance = 0.17 + (noise(index * 53 + 9) + 1.0) * 0.035;
            seeds[write++] = new Point(seed.x + (float) Math.cos(angle) * (float) distance, seed.y + (float) Math.sin(angle) * (float) (distance * 1.08));
        }
        for (int index = 0; index < 18; index++)
        {
            double angle = index * Math.PI * 2 / 18 + 0.09 + noise(index * 67 + 17) * 0.075;
            double distance = 0.39 + (noise(index * 79 + 21) + 1.0) * 0.055;
            seeds[write++] = new Point(seed.x + (float) Math.cos(angle) * (float) distance, seed.y + (float) Math.sin(angle) * (float) (distance * 1.04));
        }

        List<Fragment> result = new ArrayList<Fragment>();
        for (int index = 0; index < seeds.length; index++)
        {
            List<Point> polygon = new ArrayList<Point>();
            polygon.add(new Point(0f, 0f));
            polygon.add(new Point(1f, 0f));
            polygon.add(new Point(1f, 1f));
            polygon.add(new Point(0f, 1f));
            // Each seed's square is cut by the half-plane nearer to it than to every other seed.
            // The loop stops early once the polygon is empty.
            for (int other = 0; other < seeds.length && !polygon.isEmpty(); other++)
            {
                if (index != other)
                {
                    polygon = clipToCloserHalfPlane(polygon, seeds[index], seeds[other]);
                }
            }
            // Cells left with fewer than 3 points are dropped, so the list can hold fewer than
            // SHARD_COUNT shards.
            if (polygon.size() >= 3)
            {
                result.add(fragment(polygon.toArray(new Point[0])));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * One clipping pass over a convex polygon. A point p is kept when p·(target − origin) ≤
     * (|target|² − |origin|²) / 2, that is, not farther from origin than from target. Example:
     * origin (0,0) and target (1,0) give threshold 0.5, so points with x ≤ 0.5 stay.
     */
    private static List<Point> clipToCloserHalfPlane(List<Point> source, Point origin, Point target)
    {
        List<Point> clipped = new ArrayList<Point>();
        float normalX = target.x - origin.x;
        float normalY = target.y - origin.y;
        float threshold = (target.x * target.x + target.y * target.y - origin.x * origin.x - origin.y * origin.y) * 0.5f;
        Point previous = source.get(source.size() - 1);
        float previousDistance = previous.x * normalX + previous.y * normalY - threshold;
        for (Point current : source)
        {
            float currentDistance = current.x * normalX + current.y * normalY - threshold;
            // The 0.0001 tolerance keeps points lying on the bisector, so shared edges do not
            // vanish through rounding.
            boolean previousInside = previousDistance <= 0.0001f;
            boolean currentInside = currentDistance <= 0.0001f;
            if (previousInside != currentInside)
            {
                float denominator = previousDistance - currentDistance;
                // t = prev / (prev − cur) is where the signed distance crosses zero. A near-zero
                // denominator falls back to the previous point.
                float t = Math.abs(denominator) < 0.000001f ? 0f : previousDistance / denominator;
                clipped.add(new Point(
                    previous.x + (current.x - previous.x) * t,
                    previous.y + (current.y - previous.y) * t));
            }
            if (currentInside)
            {
                clipped.add(current);
            }
            previous = current;
            previousDistance = currentDistance;
        }
        return clipped;
    }

    /**
     * The centre is the plain average of the vertices, not the area centroid. For a convex cell it
     * still lies inside, which the triangle fan needs.
     */
    private static Fragment fragment(Point... points)
    {
        float centerX = 0f;
        float centerY = 0f;
        for (Point point : points)
        {
            centerX += point.x;
            centerY += point.y;
        }
        return new Fragment(points, centerX / points.length, centerY / points.length);
    }

    /**
     * Deterministic value in −1…1: the same input always gives the same output, so shard layout
     * and motion repeat on every run.
     */
    private static float noise(int value)
    {
        return (float) Math.sin(value * 12.9898 + 78.233);
    }

    /**
     * Smoothstep 3t² − 2t³: it keeps 0 and 1 and eases near both ends.
     */
    private static float smooth(float value)
    {
        return value * value * (3f - 2f * value);
    }

    /**
     * Puts a GL capability back through RenderSystem where one of the four known capabilities is
     * given. Re-enabling scissor reads the box GL currently holds and passes it back.
     */
    static void restoreCapability(int capability, boolean enabled)
    {
        if (capability == GL11.GL_BLEND)
        {
            if (enabled) com.mojang.blaze3d.systems.RenderSystem.enableBlend(); else com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        }
        else if (capability == GL11.GL_DEPTH_TEST)
        {
            if (enabled) com.mojang.blaze3d.systems.RenderSystem.enableDepthTest(); else com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        }
        else if (capability == GL11.GL_CULL_FACE)
        {
            if (enabled) com.mojang.blaze3d.systems.RenderSystem.enableCull(); else com.mojang.blaze3d.systems.RenderSystem.disableCull();
        }
        else if (capability == GL11.GL_SCISSOR_TEST)
        {
            if (enabled)
            {
                int[] box = new int[4];
                GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, box);
                com.mojang.blaze3d.systems.RenderSystem.enableScissor(box[0], box[1], box[2], box[3]);
            }
            else
            {
                com.mojang.blaze3d.systems.RenderSystem.disableScissor();
            }
        }
        else if (enabled)
        {
            GL11.glEnable(capability);
        }
        else
        {
            GL11.glDisable(capability);
        }
    }

    /**
     * Result of cursor(): surface pixel coordinates plus the ray distance to the hit. When valid
     * is false, x and y are −10000.
     */
    public static final class Cursor
    {
        private static final Cursor INVALID = new Cursor(false, -10000, -10000, 0);

        public final boolean valid;
        public final double x;
        public final double y;
        public final double distance;

        private Cursor(boolean valid, double x, double y, double distance)
        {
            this.valid = valid;
            this.x = x;
            this.y = y;
            this.distance = distance;
        }
    }

    /**
     * One shard: outline points in unit menu coordinates, in the order clipping produced them,
     * plus their vertex average used as the fan centre and as the base of the burst direction.
     */
    private static final class Fragment
    {
        private final Point[] points;
        private final float centerX;
        private final float centerY;

        private Fragment(Point[] points, float centerX, float centerY)
        {
            this.points = points;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    private static final class Point
    {
        private final float x;
        private final float y;

        private Point(float x, float y)
        {
            this.x = x;
            this.y = y;
        }
    }
}
