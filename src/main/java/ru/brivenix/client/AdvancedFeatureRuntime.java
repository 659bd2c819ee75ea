/*
 * Client-side singleton that Forge calls back on ticks, mouse input, attacks and render passes,
 * and that keeps the running state the mod's HUD and world renderers read back through this
 * instance. The END phase of each client tick runs a fixed chain of trackers: sky, weather,
 * session, damage, break progress, movement effects, click pruning, feature binds, auction alerts
 * and durability. These update fields such as the click deques, session distance, the damage-tint
 * start time and the movement-effect queue, which the overlay, hand, fog and world handlers then
 * read while drawing. Some handlers change shared client settings for a limited span and put them
 * back later: the cloud option for one frame, the sprint key while auto sprint holds it, and the
 * world's weather levels while rain is hidden. Each of those changes depends on its matching
 * restore call still running.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.BlockState;
import net.minecraft.client.GameSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.settings.CloudOption;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.event.DrawHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import ru.brivenix.client.screen.ExpansionVisualSettingsScreen;
import ru.brivenix.client.screen.HolyHelperScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.DamageTintMode;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.SwingAnimationMode;

/** Клиентская runtime-подсистема дополнительных функций мода. */
public final class AdvancedFeatureRuntime {
    /**
     * The constructor is private, so this is the single instance, and every renderer handed `this`
     * reads the same counters.
     */
    public static final AdvancedFeatureRuntime INSTANCE = new AdvancedFeatureRuntime();

    /**
     * Press times in milliseconds, oldest first, trimmed to about the last second; the size of
     * each deque is the clicks-per-second figure for that button.
     */
    private final Deque<Long> leftClicks = new ArrayDeque<Long>();
    private final Deque<Long> rightClicks = new ArrayDeque<Long>();
    /**
     * Key codes of feature binds that were down on the previous tick, so a bind toggles once per
     * press rather than on every tick the key is held.
     */
    private final Set<Integer> pressedFeatureKeys = new HashSet<Integer>();
    /**
     * Ticked at the end of every client tick, and also used for the sound preview.
     */
    private final AuctionAlertTracker auctionAlerts = new AuctionAlertTracker();
    /** Items already warned about as low on durability, until they are above the limit again. */
    private final Set<ItemStack> durabilityWarned = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Compared by identity with the current player, so a different player object starts a new
     * session.
     */
    private Object sessionPlayer;
    /**
     * Start of the current session, read by sessionTime(); reset when trackSession sees a
     * different player.
     */
    private long sessionStartedAt = System.currentTimeMillis();
    private double sessionDistance;
    /**
     * Player position on the previous tick, valid only while lastPositionReady is true, so the
     * first tick after a player change adds no distance.
     */
    private double lastX;
    private double lastY;
    private double lastZ;
    private boolean lastPositionReady;

    /**
     * Last living entity the local player attacked; target() drops it once it dies, changes world
     * or outlasts the timeout.
     */
    private LivingEntity target;
    private long targetSelectedAt;

    /**
     * hurtTime seen on the previous tick; a rise above it marks a new hit.
     */
    private int previousHurtTime;
    private long damageTintStartedAt;
    /**
     * Block being mined and the locally estimated share of it broken, from 0 to 1.
     */
    private BlockPos breakingPosition;
    private float trackedBreakProgress;
    /**
     * Jump, landing and trail effects for the world renderer, in creation order, capped at 160 and
     * dropped after five seconds.
     */
    private final Deque<MovementEffect> movementEffects = new ArrayDeque<MovementEffect>();
    /**
     * The first tick after a player change only records lastOnGround, so no jump or landing is
     * detected from the previous player's state.
     */
    private Object movementPlayer;
    private boolean movementStateReady;
    private boolean lastOnGround;
    /**
     * Ticks off the ground in a row; landings after fewer than two are ignored.
     */
    private int airborneTicks;
    /**
     * Free-running tick counter that spaces trail effects by the configured interval.
     */
    private int movementTick;
    /**
     * The cloud option taken out for one frame while custom clouds replace vanilla, and whether it
     * still has to be put back.
     */
    private CloudOption savedCloudOption;
    private boolean cloudOverrideActive;
    /**
     * Whether the last holdSprintKey call pressed the sprint key, so it only ever releases a press
     * it made itself.
     */
    private boolean sprintKeyHeld;
    /** The world whose rain and thunder levels are hidden, and those levels, to be written back. */
    private Object weatherWorld;
    private float hiddenRain;
    private float hiddenThunder;
    private final VanillaSkyTextureController skyTextureController =
            new VanillaSkyTextureController();

    private AdvancedFeatureRuntime() {}

    /**
     * Hide rain and snow: the client world's weather only, the server's stays as it is. The levels
     * hidden are kept (a new non-zero level is the server's latest) and written back on the first
     * tick the flag is off.
     */
    private void hideWeather(Minecraft mc, FilterConfig cfg) {
        // Saved levels belong to the world they were read from; on a world change they are dropped
        // so they are never written into the new one.
        if (mc.field_71441_e != weatherWorld) {
            weatherWorld = null;
            hiddenRain = hiddenThunder = 0.0F;
        }
        if (mc.field_71441_e == null) return;
        if (cfg.expansion().enabled("general_no_rain")) {
            weatherWorld = mc.field_71441_e;
            // Only positive levels are saved. After this method zeroes the world, later reads
            // return zero unless the server sends new weather, so the saved value tracks the
            // latest server level: rain at 0.6 is saved and zeroed, the next tick reads 0 and 0.6
            // stays.
            if (mc.field_71441_e.func_72867_j(1.0F) > 0.0F) hiddenRain = mc.field_71441_e.func_72867_j(1.0F);
            if (mc.field_71441_e.func_72819_i(1.0F) > 0.0F) hiddenThunder = mc.field_71441_e.func_72819_i(1.0F);
            mc.field_71441_e.func_72894_k(0.0F);
            mc.field_71441_e.func_147442_i(0.0F);
        } else if (weatherWorld != null) {
            mc.field_71441_e.func_72894_k(hiddenRain);
            mc.field_71441_e.func_147442_i(hiddenThunder);
            weatherWorld = null;
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Auto Sprint holds the sprint key at START, before this tick's movement reads it.
        if (event.phase == TickEvent.Phase.START) holdSprintKey(Minecraft.func_71410_x());
        // All other work runs once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        FilterConfig cfg = ConfigStore.get();
        skyTextureController.sync(mc, cfg);
        hideWeather(mc, cfg);
        // trackSession runs before the damage and movement trackers; on a new player it resets the
        // clock, distance and target and shows the session toast.
        trackSession(mc);
        trackDamage(mc);
        trackBreakProgress(mc);
        trackMovementEffects(mc, cfg);
        pruneClicks(System.currentTimeMillis());
        tickFeatureBinds(mc, cfg);
        auctionAlerts.tick(mc, cfg);
        trackDurability(mc, cfg);
    }

    /** DurabilitySettingsScreen: a toast when the main-hand item or a worn armour piece has its limit or less left. */
    private void trackDurability(Minecraft mc, FilterConfig cfg) {
        // Empty slots hold an empty stack, which is not damageable and is skipped in
        // warnDurability.
        if (mc.field_71439_g == null) return;
        if (cfg.toolsHpHelperEnabled()) warnDurability(mc.field_71439_g.func_184614_ca(), cfg.toolsHpThreshold());
        if (cfg.armorHpHelperEnabled()) for (ItemStack item : mc.field_71439_g.func_184193_aE()) warnDurability(item, cfg.armorHpThreshold());
    }

    /**
     * Remaining durability is the maximum damage minus the damage taken; a stack is warned about
     * once while it stays at or under limit.
     */
    private void warnDurability(ItemStack item, int limit) {
        if (!item.func_77984_f()) return;
        int left = item.func_77958_k() - item.func_77952_i();
        // For example, max 250 and damage 240 leave 10. With a limit of 10 the stack joins the set
        // and the toast shows, and later ticks find it already there. A repair to 50 removes it,
        // so the next drop warns again. The set holds stacks weakly, so discarded stacks leave it
        // by themselves.
        if (left > limit) durabilityWarned.remove(item);
        else if (durabilityWarned.add(item)) NotificationManager.INSTANCE.show("Прочность", item.func_200301_q().getString() + ": осталось " + left);
    }

    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Only presses count, and only with no screen open, so clicks inside menus stay out of the
        // CPS figures.
        if (event.getAction() != GLFW.GLFW_PRESS || mc.field_71462_r != null) return;
        long now = System.currentTimeMillis();
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            leftClicks.addLast(now);
        } else if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            rightClicks.addLast(now);
        }
        // Pruning on input as well as on ticks keeps the deques short.
        pruneClicks(now);
    }

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        Entity entity = event.getTarget();
        // Only the local player's hits on living entities set the target; the time is kept for the
        // HUD timeout.
        if (mc.field_71439_g == null || event.getPlayer() != mc.field_71439_g || !(entity instanceof LivingEntity)) {
            return;
        }
        target = (LivingEntity) entity;
        targetSelectedAt = System.currentTimeMillis();
    }

    @SubscribeEvent
    public void onOverlayPre(RenderGameOverlayEvent.Pre event) {
        // The vanilla crosshair is cancelled when the custom crosshair is on and the chosen style
        // index is below 17; higher indices leave vanilla drawing it.
        if (event.getType() == RenderGameOverlayEvent.ElementType.CROSSHAIRS
                && ConfigStore.get().customCrosshairEnabled()
                && ConfigStore.get().expansion().choice("crosshair_style", 0,
                        ExpansionRuntime.crosshairStyleCount()) < 17) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event) {
        // Runs once per frame, after the whole vanilla HUD has drawn.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        FilterConfig cfg = ConfigStore.get();
        // The world overlay also shows behind HolyHelperScreen; any other open screen hides it.
        boolean renderWorldOverlay = mc.field_71462_r == null || mc.field_71462_r instanceof HolyHelperScreen;
        // Also skipped with no player or while the game's hide-HUD setting is on.
        if (mc.field_71439_g != null && !mc.field_71474_y.field_74319_N && renderWorldOverlay) {
            AdvancedHudRenderer.render(event.getMatrixStack(), mc, cfg, this);
            AdvancedHudRenderer.renderGuides(event.getMatrixStack(), mc, cfg);
            renderDamageTint(event.getMatrixStack(), mc, cfg);
            ExpansionRuntime.renderCrosshair(event.getMatrixStack(), mc, cfg);
        }
        // Notifications are drawn here only while the world overlay is; with another screen open,
        // onScreenDraw draws them instead, so they appear once per frame.
        if (renderWorldOverlay) {
            NotificationManager.INSTANCE.render(event.getMatrixStack(), mc);
        }
    }

    @SubscribeEvent
    public void onScreenDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
        // Skipped for HolyHelperScreen because onOverlay already draws notifications over it.
        if (event.getGui() instanceof HolyHelperScreen) return;
        NotificationManager.INSTANCE.render(event.getMatrixStack(), Minecraft.func_71410_x());
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onRenderHand(RenderHandEvent event) {
        FilterConfig cfg = ConfigStore.get();
        if (cfg.handViewEnabled()) {
            // Hand offsets are hundredths of a block and the size a percentage, per hand.
            boolean main = event.getHand() == Hand.MAIN_HAND;
            // For example, mainHandX 25 moves the hand 0.25 along x, and a scale of 80 shrinks it
            // to 0.8.
            float scale = (main ? cfg.mainHandScale() : cfg.offHandScale()) / 100.0F;
            event.getMatrixStack().func_227861_a_((main ? cfg.mainHandX() : cfg.offHandX()) / 100.0D,
                    (main ? cfg.mainHandY() : cfg.offHandY()) / 100.0D, (main ? cfg.mainHandZ() : cfg.offHandZ()) / 100.0D);
            event.getMatrixStack().func_227862_a_(scale, scale, scale);
        }
        if (!cfg.swingAnimationEnabled()) return;
        if (event.getHand() == Hand.OFF_HAND && !cfg.swingAnimationOffhand()) return;
        // Only modes whose ordinal is below 8 get a transform here.
        if (cfg.swingAnimationMode().ordinal() >= 8) return;
        // Speed is a percentage of the vanilla swing: progress 0.5 at speed 150 gives 0.75, and at
        // speed 300 gives 1.5, which is clamped to 1.
        float progress = event.getSwingProgress() * (cfg.swingAnimationSpeed() / 100.0F);
        progress = Math.min(1.0F, progress);
        // sin(sqrt(p)·π) is 0 at the start and end of the swing and peaks at p = 0.25, where sqrt
        // gives 0.5 and the sine is 1, giving the full offset.
        float swing = (float) Math.sin(Math.sqrt(Math.max(0.0F, progress)) * Math.PI);
        // At strength 100 the offsets and angles below apply as written; 50 halves them.
        float amount = cfg.swingAnimationStrength() / 100.0F;
        MatrixStack stack = event.getMatrixStack();
        // Mirrors sideways moves and rotations for the off hand.
        float side = event.getHand() == Hand.OFF_HAND ? -1F : 1F;
        SwingAnimationMode mode = cfg.swingAnimationMode();
        switch (mode) {
            case SPIN:
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(side * swing * 210.0F * amount));
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(swing * 55.0F * amount));
                break;
            case TAP:
                stack.func_227861_a_(0.0D, -swing * 0.28D * amount, swing * 0.12D * amount);
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-swing * 38.0F * amount));
                break;
            case SWIPE:
                stack.func_227861_a_(-side * swing * 0.34D * amount, 0.0D, 0.0D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * swing * 72.0F * amount));
                break;
            case EXHIBITION:
                stack.func_227861_a_(side * swing * 0.18D * amount, swing * 0.08D, 0.0D);
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-swing * 52.0F * amount));
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(side * swing * 64.0F * amount));
                break;
            case STAB:
                stack.func_227861_a_(0.0D, 0.0D, -swing * 0.46D * amount);
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(swing * 16.0F * amount));
                break;
            case BOUNCE:
                // Three half-waves damped by (1 − progress): at progress 0.5 the sine of 1.5π is
                // −1, times 0.5 gives −0.5. The vertical part uses the absolute value, so the hand
                // only dips.
                float bounce = (float) Math.sin(progress * Math.PI * 3.0D) * (1.0F - progress);
                stack.func_227861_a_(side * bounce * 0.12D * amount, -Math.abs(bounce) * 0.18D * amount, 0.0D);
                break;
            case REVERSE:
                stack.func_227861_a_(side * swing * 0.22D * amount, swing * 0.16D * amount, 0.0D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(-side * swing * 95.0F * amount));
                break;
            // The REBALANCE poses enlarge the hand by up to a quarter and hold a fixed angle, with
            // only the last rotation following the swing.
            case REBALANCE_ONE:
                stack.func_227862_a_(1.0F + 0.25F * amount, 1.0F + 0.25F * amount, 1.0F + 0.25F * amount);
                stack.func_227861_a_(side * 0.05D, 0.1D, -0.15D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * 45.0F));
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-side * 30.0F));
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-60.0F - swing * 80.0F * amount));
                break;
            case REBALANCE_TWO:
                stack.func_227862_a_(1.0F + 0.25F * amount, 1.0F + 0.25F * amount, 1.0F + 0.25F * amount);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * swing * 10.0F));
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-swing * 80.0F * amount));
                break;
            case REBALANCE_THREE:
                stack.func_227862_a_(1.0F + 0.25F * amount, 1.0F + 0.25F * amount, 1.0F + 0.25F * amount);
                stack.func_227861_a_(side * 0.1D, 0.0D, -0.25D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * 60.0F));
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-side * 20.0F));
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-70.0F - swing * 80.0F * amount));
                break;
            case REBALANCE_FOUR:
                stack.func_227862_a_(1.0F + 0.25F * amount, 1.0F + 0.25F * amount, 1.0F + 0.25F * amount);
                stack.func_227861_a_(side * 0.1D, 0.05D, -0.25D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * 50.0F));
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-side * 40.0F));
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-80.0F));
                // The final roll starts at 300 degrees and moves back by up to 80 as the swing
                // peaks.
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(side * (300.0F - swing * 80.0F * amount)));
                break;
            case REBALANCE_FIVE:
                stack.func_227861_a_(side * swing * 0.1D, 0.0D, -0.2D);
                stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(side * swing * 60.0F));
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-swing * 100.0F * amount));
                break;
            case REBALANCE_SPIN:
                // The angle comes from wall-clock time, not swing progress, so the hand turns
                // continuously at speed/22 degrees per millisecond; speed 22 gives one full turn
                // every 360 ms.
                float angle = (float) ((System.currentTimeMillis() * (double) cfg.swingAnimationSpeed() / 22.0D) % 360.0D);
                stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-angle));
                break;
            default:
                // Any other mode below ordinal 8 gets a small sideways slide and roll.
                stack.func_227861_a_(-side * swing * 0.26D * amount, swing * 0.12D * amount, 0.0D);
                stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(side * swing * 28.0F * amount));
                break;
        }
    }

    /** Fog start and end are percentages of the normal fog distance. */
    @SubscribeEvent
    public void onFog(EntityViewRenderEvent.RenderFogEvent event) {
        ExpansionConfig expansion = ConfigStore.get().expansion();
        // For example, a far plane of 192 with fog_start 15 starts fog at 28.8 blocks, and fog_end
        // 100 keeps the end at 192.
        RenderSystem.fogStart(event.getFarPlaneDistance() * expansion.value("fog_start", 15, 0, 100) / 100.0F);
        RenderSystem.fogEnd(event.getFarPlaneDistance() * expansion.value("fog_end", 100, 10, 300) / 100.0F);
    }

    /** Below 100 % the fog's visibility is that share of its normal density, in an EXP2 fog that then replaces the linear one. */
    @SubscribeEvent
    public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
        int visibility = ConfigStore.get().expansion().value("fog_visibility", 100, 0, 100);
        // At 100 the event is left untouched, so vanilla fog stays.
        if (visibility == 100) return;
        // For example, density 0.05 at visibility 40 becomes 0.02.
        event.setDensity(event.getDensity() * visibility / 100.0F);
        RenderSystem.fogMode(GlStateManager.FogMode.EXP2);
        // The event has to be cancelled for the density set here to take effect.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onWorldRender(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // The restore in finally puts back the cloud setting even if the world renderer
            // throws, so it cannot stay off.
            AdvancedWorldRenderer.render(event, mc, ConfigStore.get(), this);
        } finally {
            restoreVanillaClouds(mc);
        }
    }

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event.phase == TickEvent.Phase.START) {
            // Any earlier override is undone first, so the option saved below is the player's own
            // rather than the OFF this method wrote.
            restoreVanillaClouds(mc);
            FilterConfig cfg = ConfigStore.get();
            if (mc.field_71441_e != null && cfg.customCloudsEnabled()
                    && cfg.customCloudsReplaceVanilla()) {
                // The player's option is swapped for OFF only while the frame renders; the END
                // phase or world rendering puts it back.
                savedCloudOption = mc.field_71474_y.field_74345_l;
                mc.field_71474_y.field_74345_l = CloudOption.OFF;
                cloudOverrideActive = true;
            }
        } else {
            restoreVanillaClouds(mc);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockHighlight(DrawHighlightEvent.HighlightBlock event) {
        FilterConfig cfg = ConfigStore.get();
        // Highest priority, so the vanilla outline is cancelled before other handlers see the
        // event.
        if (cfg.blockOverlayEnabled() && cfg.blockOverlayHideVanilla()) {
            event.setCanceled(true);
        }
    }

    public void previewAuctionSound() {
        // Plays the auction alert sound with the current config, so it can be tried out from
        // settings.
        auctionAlerts.preview(Minecraft.func_71410_x(), ConfigStore.get());
    }

    public int leftCps() {
        // Pruning at read time keeps the count from going stale when neither clicks nor ticks have
        // arrived.
        pruneClicks(System.currentTimeMillis());
        return leftClicks.size();
    }

    public int rightCps() {
        pruneClicks(System.currentTimeMillis());
        return rightClicks.size();
    }

    public double sessionDistance() { return sessionDistance; }

    public String sessionTime() {
        // The max guards against the clock being set back before the start. For example, 3 725 s
        // gives 01:02:05.
        long seconds = Math.max(0L, (System.currentTimeMillis() - sessionStartedAt) / 1000L);
        long h = seconds / 3600L;
        long m = (seconds / 60L) % 60L;
        long s = seconds % 60L;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s);
    }

    public int ping(Minecraft mc) {
        // Latency in milliseconds from the tab-list entry for the local player's UUID; 0 with no
        // player, connection or entry.
        if (mc.field_71439_g == null || mc.func_147114_u() == null) return 0;
        NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(mc.field_71439_g.func_110124_au());
        return info == null ? 0 : info.func_178853_c();
    }

    public LivingEntity target(FilterConfig cfg) {
        Minecraft mc = Minecraft.func_71410_x();
        // Once dead, in another world or older than the timeout, the target is cleared until the
        // next hit: with a 10 s timeout and a hit 12 000 ms ago it is dropped even if alive.
        if (target == null || !target.func_70089_S() || target.field_70170_p != mc.field_71441_e
                || System.currentTimeMillis() - targetSelectedAt >
                        cfg.targetHudTimeoutSeconds() * 1000L) {
            target = null;
        }
        return target;
    }

    public float breakProgress() { return trackedBreakProgress; }

    /**
     * Returns the queue itself rather than a copy.
     */
    Iterable<MovementEffect> movementEffects() { return movementEffects; }

    private void trackBreakProgress(Minecraft mc) {
        // Progress is estimated locally, and reset unless the controller reports mining, the
        // attack key is down and the crosshair is on a block.
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71442_b == null
                || !mc.field_71442_b.func_181040_m()
                || !mc.field_71474_y.field_74312_F.func_151470_d()
                || !(mc.field_71476_x instanceof BlockRayTraceResult)
                || mc.field_71476_x.func_216346_c() != RayTraceResult.Type.BLOCK) {
            resetBreakProgress();
            return;
        }
        BlockPos pos = ((BlockRayTraceResult) mc.field_71476_x).func_216350_a();
        BlockState state = mc.field_71441_e.func_180495_p(pos);
        // An air block ends the estimate.
        if (state.func_196958_f()) {
            resetBreakProgress();
            return;
        }
        // A different block restarts at 0; an immutable copy of the position is stored for the
        // comparison on later ticks.
        if (!pos.equals(breakingPosition)) {
            breakingPosition = pos.func_185334_h();
            trackedBreakProgress = 0.0F;
        }
        // Progress this block gives the player per tick, added each tick and clamped to [0, 1];
        // 0.1 a tick reaches 1 after ten ticks.
        float speed = state.func_185903_a(mc.field_71439_g, mc.field_71441_e, pos);
        // Zero, negative or non-finite speeds leave the estimate where it was.
        if (!Float.isFinite(speed) || speed <= 0.0F) return;
        trackedBreakProgress = Math.max(0.0F, Math.min(1.0F, trackedBreakProgress + speed));
    }

    private void resetBreakProgress() {
        breakingPosition = null;
        trackedBreakProgress = 0.0F;
    }

    private void trackMovementEffects(Minecraft mc, FilterConfig cfg) {
        long now = System.currentTimeMillis();
        // Effects older than five seconds are dropped first; the queue is in creation order, so
        // the loop stops at the first young one.
        while (!movementEffects.isEmpty() && now - movementEffects.peekFirst().createdAt > 5000L) {
            movementEffects.removeFirst();
        }
        // Without a player or world, all movement state and queued effects are cleared.
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            movementPlayer = null;
            movementStateReady = false;
            movementEffects.clear();
            return;
        }
        if (movementPlayer != mc.field_71439_g) {
            movementPlayer = mc.field_71439_g;
            movementStateReady = false;
            movementEffects.clear();
        }
        boolean onGround = mc.field_71439_g.func_233570_aj_();
        Vector3d velocity = mc.field_71439_g.func_213322_ci();
        boolean landingParticles = cfg.expansion().enabled("landing_effects");
        int movementStyle = cfg.expansion().choice("movement_wave_style", 0,
                ExpansionVisualSettingsScreen.MOVEMENT_STYLES.length);
        if (movementStateReady) {
            // A jump is leaving the ground this tick while moving up faster than 0.02 a tick, and
            // only with the first movement style.
            if (lastOnGround && !onGround && velocity.field_72448_b > 0.02D
                    && cfg.jumpVisualEnabled()
                    && movementStyle == 0) {
                addMovementEffect(MovementEffectType.JUMP, mc, now);
            }
            // Landing waves and landing particles exclude each other: landing_effects on gives
            // particles, off gives the ring effect. Both need at least two airborne ticks.
            if (!lastOnGround && onGround && airborneTicks >= 2
                    && cfg.landingWaveEnabled() && !landingParticles) {
                addMovementEffect(MovementEffectType.LANDING, mc, now);
            }
            if (!lastOnGround && onGround && airborneTicks >= 2 && landingParticles) {
                spawnLandingParticles(mc, cfg);
            }
            // A trail entry while airborne on every movementTrailIntervalTicks-th tick of the
            // counter; interval 3 adds one on counts 0, 3 and 6.
            if (!onGround && cfg.movementTrailEnabled()
                    && movementTick % cfg.movementTrailIntervalTicks() == 0) {
                addMovementEffect(MovementEffectType.TRAIL, mc, now);
            }
        }
        // Updated after detection, so the checks above compare against the previous tick's state.
        airborneTicks = onGround ? 0 : airborneTicks + 1;
        lastOnGround = onGround;
        movementStateReady = true;
        movementTick++;
    }

    private void addMovementEffect(MovementEffectType type, Minecraft mc, long now) {
        // Stored slightly above the player's feet. Past 160 entries the oldest are dropped, so
        // short trail intervals cannot grow the queue without bound.
        movementEffects.addLast(new MovementEffect(type, mc.field_71439_g.func_226277_ct_(),
                mc.field_71439_g.func_226278_cu_() + 0.035D, mc.field_71439_g.func_226281_cx_(), now));
        while (movementEffects.size() > 160) movementEffects.removeFirst();
    }

    /**
     * Landing effects: one circle of cloud particles per landing-wave ring, eight a block of the
     * wave's radius (at least six), flying out from the landing spot, the outer rings faster.
     */
    private void spawnLandingParticles(Minecraft mc, FilterConfig cfg) {
        // For example, radius 300 is 3 blocks and 24 particles a ring; with 3 rings the speeds are
        // 0.1, 0.2 and 0.3 a tick. Radius 50 would give 4 and is raised to 6.
        double radius = cfg.landingWaveRadius() / 100.0D;
        int perRing = Math.max(6, (int) Math.round(radius * 8.0D));
        for (int ring = 1; ring <= cfg.landingWaveRings(); ring++) {
            double speed = radius * ring / cfg.landingWaveRings() / 10.0D;
            for (int i = 0; i < perRing; i++) {
                double angle = Math.PI * 2.0D * i / perRing;
                mc.field_71441_e.func_195594_a(ParticleTypes.field_197613_f, mc.field_71439_g.func_226277_ct_(),
                        mc.field_71439_g.func_226278_cu_() + 0.1D, mc.field_71439_g.func_226281_cx_(),
                        Math.cos(angle) * speed, 0.0D, Math.sin(angle) * speed);
            }
        }
    }

    /** Auto Sprint: the vanilla sprint key is held while forward alone is; only a hold of its own is let go. */
    private void holdSprintKey(Minecraft mc) {
        GameSettings keys = mc.field_71474_y;
        // Held only with auto_sprint on, a player present, and forward the only movement key down.
        boolean hold = ConfigStore.get().expansion().enabled("auto_sprint") && mc.field_71439_g != null
                && keys.field_74351_w.func_151470_d() && !keys.field_74368_y.func_151470_d()
                && !keys.field_74370_x.func_151470_d() && !keys.field_74366_z.func_151470_d();
        // Written when holding, or to release a hold made last tick; when neither is true the key
        // is left alone, so a press of the player's own is not cancelled.
        if (hold || sprintKeyHeld) keys.field_151444_V.func_225593_a_(hold);
        sprintKeyHeld = hold;
    }

    private void restoreVanillaClouds(Minecraft mc) {
        // FANCY is used if no saved option exists.
        if (!cloudOverrideActive) return;
        mc.field_71474_y.field_74345_l = savedCloudOption == null ? CloudOption.FANCY : savedCloudOption;
        savedCloudOption = null;
        cloudOverrideActive = false;
    }

    private void trackSession(Minecraft mc) {
        // Without a player or world the session player is forgotten, so the next player starts a
        // new session.
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            sessionPlayer = null;
            lastPositionReady = false;
            return;
        }
        if (sessionPlayer != mc.field_71439_g) {
            sessionPlayer = mc.field_71439_g;
            sessionStartedAt = System.currentTimeMillis();
            sessionDistance = 0.0D;
            lastPositionReady = false;
            target = null;
            NotificationManager.INSTANCE.show("Сессия", "Новая игровая сессия");
        }
        double x = mc.field_71439_g.func_226277_ct_();
        double y = mc.field_71439_g.func_226278_cu_();
        double z = mc.field_71439_g.func_226281_cx_();
        if (lastPositionReady) {
            double dx = x - lastX;
            double dy = y - lastY;
            double dz = z - lastZ;
            // Straight-line distance moved since the previous tick; for example, 3 blocks across
            // and 4 along gives 5.
            double step = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Телепорты и ресинки не должны попадать в дистанцию сессии.
            // Обычный спринт и полет на высокой скорости остаются далеко ниже
            // этого лимита за один клиентский тик.
            if (step <= 12.0D) sessionDistance += step;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        lastPositionReady = true;
    }

    /**
     * hurtTime counts down after a hit, so only a rise starts the tint and ticks during the
     * countdown do not restart it; without a player it reads 0.
     */
    private void trackDamage(Minecraft mc) {
        int hurtTime = mc.field_71439_g == null ? 0 : mc.field_71439_g.field_70737_aN;
        if (hurtTime > previousHurtTime) damageTintStartedAt = System.currentTimeMillis();
        previousHurtTime = hurtTime;
    }

    private void tickFeatureBinds(Minecraft mc, FilterConfig cfg) {
        // With a screen open or no player, the held set is cleared, so a key still down on return
        // counts as a new press.
        if (mc.field_71462_r != null || mc.field_71439_g == null) {
            pressedFeatureKeys.clear();
            return;
        }

        // Keys down this tick; it becomes the next tick's previous set.
        Set<Integer> currentlyPressed = new HashSet<Integer>();
        long window = mc.func_228018_at_().func_198092_i();
        for (Map.Entry<String, Integer> entry : cfg.featureBinds().entrySet()) {
            // Null or negative codes are treated as unbound.
            int key = entry.getValue() == null ? -1 : entry.getValue().intValue();
            if (key < 0 || !InputMappings.func_216506_a(window, key)) continue;

            currentlyPressed.add(key);
            // Toggles only on the tick a key goes down. Two features on the same key both toggle,
            // since the check uses the previous tick's set.
            if (!pressedFeatureKeys.contains(key)) {
                boolean enabled = FeatureRegistry.toggle(entry.getKey(), cfg);
                // The config is saved on every toggle, so the change persists.
                ConfigStore.save();
                NotificationManager.INSTANCE.show(FeatureRegistry.label(entry.getKey()),
                        enabled ? "Включено" : "Выключено");
            }
        }
        pressedFeatureKeys.clear();
        pressedFeatureKeys.addAll(currentlyPressed);
    }

    private void pruneClicks(long now) {
        prune(leftClicks, now);
        prune(rightClicks, now);
    }

    /**
     * Drops presses older than 1000 ms from the front; times are appended in order, so the loop
     * stops at the first recent one.
     */
    private void prune(Deque<Long> clicks, long now) {
        while (!clicks.isEmpty() && now - clicks.peekFirst() > 1000L) clicks.removeFirst();
    }

    private void renderDamageTint(MatrixStack ms, Minecraft mc, FilterConfig cfg) {
        // A start time of 0 means no hit has been recorded yet.
        if (!cfg.damageTintEnabled() || damageTintStartedAt <= 0L) return;
        // Ticks are counted as 50 ms each, so 10 ticks is 500 ms.
        long duration = cfg.damageTintDurationTicks() * 50L;
        long elapsed = System.currentTimeMillis() - damageTintStartedAt;
        // Nothing is drawn if the clock has moved back or the duration has passed.
        if (elapsed < 0L || elapsed >= duration) return;

        // Linear fade: at 250 ms of 500 the alpha is halved.
        float fade = 1.0F - (float) elapsed / duration;
        if (cfg.damageTintMode() == DamageTintMode.PULSE) {
            // PULSE scales between 0.35 and 1 by |sin|; with pulse speed 2, at 250 ms the sine of
            // 0.5π is 1, so there is no extra dimming.
            fade *= 0.35F + 0.65F * Math.abs((float) Math.sin(elapsed / 1000.0D
                    * Math.PI * cfg.damageTintPulseSpeed()));
        }
        // For example, alpha 200 at fade 0.5 gives 100, which goes into the top byte; the
        // configured colour's top byte has to be zero for this alpha to hold.
        int alpha = Math.max(0, Math.min(255, Math.round(cfg.damageTintAlpha() * fade)));
        int color = (alpha << 24) | cfg.damageTintColor();
        int w = mc.func_228018_at_().func_198107_o();
        int h = mc.func_228018_at_().func_198087_p();

        switch (cfg.damageTintMode()) {
            case VIGNETTE:
                // Four border strips, a ninth of the GUI size each and at least 8 px; the side
                // strips sit between the top and bottom ones, so corners are not covered twice.
                int sw = Math.max(8, w / 9), sh = Math.max(8, h / 9);
                AbstractGui.func_238467_a_(ms, 0, 0, w, sh, color);
                AbstractGui.func_238467_a_(ms, 0, h - sh, w, h, color);
                AbstractGui.func_238467_a_(ms, 0, sh, sw, h - sh, color);
                AbstractGui.func_238467_a_(ms, w - sw, sh, w, h - sh, color);
                break;
            case CROSS:
                // A 6 px cross through the screen centre.
                AbstractGui.func_238467_a_(ms, w / 2 - 3, 0, w / 2 + 3, h, color);
                AbstractGui.func_238467_a_(ms, 0, h / 2 - 3, w, h / 2 + 3, color);
                break;
            case BARS:
                // Top and bottom bars, a seventh of the height each and at least 10 px.
                AbstractGui.func_238467_a_(ms, 0, 0, w, Math.max(10, h / 7), color);
                AbstractGui.func_238467_a_(ms, 0, h - Math.max(10, h / 7), w, h, color);
                break;
            default:
                AbstractGui.func_238467_a_(ms, 0, 0, w, h, color);
                break;
        }
    }

    @SuppressWarnings("unused")
    void renderCustomCrosshair(MatrixStack ms, Minecraft mc, FilterConfig cfg) {
        if (!cfg.customCrosshairEnabled()) return;
        int cx = mc.func_228018_at_().func_198107_o() / 2;
        int cy = mc.func_228018_at_().func_198087_p() / 2;
        int gap = cfg.customCrosshairGap();
        if (cfg.customCrosshairDynamic() && mc.field_71439_g != null) {
            Vector3d vel = mc.field_71439_g.func_213322_ci();
            // Dynamic gap: a horizontal speed of 0.3 a tick gives round(5.4) = 5 extra pixels,
            // capped at 8, plus 2 while airborne.
            int move = (int) Math.round(Math.sqrt(vel.field_72450_a * vel.field_72450_a
                    + vel.field_72449_c * vel.field_72449_c) * 18.0D);
            gap += Math.min(8, move);
            if (!mc.field_71439_g.func_233570_aj_()) gap += 2;
        }
        int color = cfg.customCrosshairRainbow()
                ? rainbow(cfg.customCrosshairRainbowSpeed()) : cfg.customCrosshairColor();
        int len = cfg.customCrosshairSize();
        int thick = cfg.customCrosshairThickness();
        // Arms are centred on the axis by starting half the thickness back: thickness 3 gives t =
        // 1, covering cy − 1 to cy + 1.
        int t = Math.max(0, thick / 2);
        // Full alpha is forced, so the crosshair is opaque whatever the configured colour.
        int opaque = 0xFF000000 | color;

        if (cfg.customCrosshairOutline()) {
            // The outline is drawn first with 1 px of padding, so the coloured arms cover all of
            // it but a dark edge. The right and bottom arms start at gap + 1 to match the left and
            // top about the centre pixel.
            crosshairRect(ms, cx - gap - len, cy - t, cx - gap, cy - t + thick, 0xE0000000, 1);
            crosshairRect(ms, cx + gap + 1, cy - t, cx + gap + 1 + len, cy - t + thick, 0xE0000000, 1);
            crosshairRect(ms, cx - t, cy - gap - len, cx - t + thick, cy - gap, 0xE0000000, 1);
            crosshairRect(ms, cx - t, cy + gap + 1, cx - t + thick, cy + gap + 1 + len, 0xE0000000, 1);
        }
        AbstractGui.func_238467_a_(ms, cx - gap - len, cy - t, cx - gap, cy - t + thick, opaque);
        AbstractGui.func_238467_a_(ms, cx + gap + 1, cy - t, cx + gap + 1 + len, cy - t + thick, opaque);
        AbstractGui.func_238467_a_(ms, cx - t, cy - gap - len, cx - t + thick, cy - gap, opaque);
        AbstractGui.func_238467_a_(ms, cx - t, cy + gap + 1, cx - t + thick, cy + gap + 1 + len, opaque);

        if (cfg.customCrosshairDot()) {
            if (cfg.customCrosshairOutline()) {
                // The dot's outline is one pixel wider on every side.
                AbstractGui.func_238467_a_(ms, cx - t - 1, cy - t - 1, cx - t + thick + 1, cy - t + thick + 1,
                        0xE0000000);
            }
            AbstractGui.func_238467_a_(ms, cx - t, cy - t, cx - t + thick, cy - t + thick, opaque);
        }
    }

    private void crosshairRect(MatrixStack ms, int x1, int y1, int x2, int y2, int color, int pad) {
        // Grows the rectangle by pad pixels on every side.
        AbstractGui.func_238467_a_(ms, x1 - pad, y1 - pad, x2 + pad, y2 + pad, color);
    }

    /**
     * Draws an arc from the top of a circle, clockwise on screen. Here alpha sets how many of the
     * 48 segments appear, not transparency: 0.5 gives 24, half a ring, and at least 2 are drawn.
     */
    private void renderRing(MatrixStack ms, int cx, int cy, int radius, float alpha, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableTexture();
        RenderSystem.lineWidth(2.0F);
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = ms.func_227866_c_().func_227870_a_();
        int segments = 48;
        int visible = Math.max(2, Math.round(segments * alpha));
        for (int i = 0; i <= visible; i++) {
            double angle = -Math.PI / 2.0D + Math.PI * 2.0D * i / segments;
            buffer.func_227888_a_(matrix, cx + (float) Math.cos(angle) * radius,
                    cy + (float) Math.sin(angle) * radius, 0.0F)
                    .func_225586_a_((color >> 16) & 255, (color >> 8) & 255, color & 255, 255)
                    .func_181675_d();
        }
        // Texture, blend and line width are put back after the draw, so later GUI drawing starts
        // from the defaults.
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.lineWidth(1.0F);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    private int rainbow(int speedSetting) {
        // Speed is clamped to 1–10, and the period is 6200 − 500·speed ms: 1 gives 5.7 s and 10
        // gives 1.2 s. The hue runs 0 to 1 over each period, and the mask drops alpha so callers
        // add their own.
        int clamped = Math.max(1, Math.min(speedSetting, 10));
        long period = Math.max(700L, 6_200L - clamped * 500L);
        float hue = (System.currentTimeMillis() % period) / (float) period;
        return Color.HSBtoRGB(hue, 0.92F, 1.0F) & 0x00FFFFFF;
    }

    private static float mix(float a, float b, float f) {
        // Linear blend of a and b, with the factor clamped to [0, 1].
        return a + (b - a) * Math.max(0.0F, Math.min(1.0F, f));
    }

    @SuppressWarnings("unused")
    private static int mixColor(int a, int b, float f) {
        // Per-channel blend of two RGB colours that drops alpha; 0xFF0000 and 0x0000FF at 0.5 give
        // 0x800080.
        f = Math.max(0.0F, Math.min(1.0F, f));
        int ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        return (Math.round(ar * (1.0F - f) + br * f) << 16)
                | (Math.round(ag * (1.0F - f) + bg * f) << 8)
                | Math.round(ab * (1.0F - f) + bb * f);
    }

    enum MovementEffectType { JUMP, LANDING, TRAIL }

    /**
     * Immutable note of where and when a movement effect was made; createdAt drives its
     * five-second expiry.
     */
    static final class MovementEffect {
        final MovementEffectType type;
        final double x;
        final double y;
        final double z;
        final long createdAt;

        private MovementEffect(MovementEffectType type, double x, double y,
                double z, long createdAt) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.z = z;
            this.createdAt = createdAt;
        }
    }
}
