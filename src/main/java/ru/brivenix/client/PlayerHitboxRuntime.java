package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.logic.HealthColorUtil;

/**
 * Draws the custom player hitboxes of HitboxSettingsScreen (normal and friends page) in the world
 * pass, and hides the vanilla debug box (F3+B) of the players whose box they replace.
 */
public final class PlayerHitboxRuntime {
    public static final PlayerHitboxRuntime INSTANCE = new PlayerHitboxRuntime();

    /**
     * True only between a Pre event that hid the debug box and the next restoreVanilla.
     */
    private boolean vanillaHidden;

    private PlayerHitboxRuntime() {
    }

    /**
     * The vanilla box is drawn right after a player's renderer, so it is switched off for a
     * replaced player and back on at the next player or at the end of the world pass. Players
     * whose model PlayerModelRuntime replaces (a cancelled event) are counted too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        EntityRendererManager manager = Minecraft.func_71410_x().func_175598_ae();
        // Restored first, so the previous player's hiding never carries over to this one.
        restoreVanilla(manager);
        // Hidden only while debug boxes are on. The restore turns them back on, so hiding them
        // when they were off would switch F3+B on.
        if (manager.func_178634_b() && HitboxRenderer.shouldReplaceVanilla(ConfigStore.get(), isFriend(event.getPlayer()))) {
            manager.func_178629_b(false);
            vanillaHidden = true;
        }
    }

    @SubscribeEvent
    public void onWorldRender(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Run before the null checks, so the end of the world pass always puts the debug box back.
        restoreVanilla(mc.func_175598_ae());
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        FilterConfig config = ConfigStore.get();
        MatrixStack stack = event.getMatrixStack();
        Vector3d camera = mc.field_71460_t.func_215316_n().func_216785_c();
        stack.func_227860_a_();
        // The boxes are in world coordinates; shifting by the negated camera position puts them in
        // view space.
        stack.func_227861_a_(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c);
        for (PlayerEntity player : mc.field_71441_e.func_217369_A()) {
            // Skips the local player and invisible players.
            if (player == mc.field_71439_g || player.func_82150_aj()) continue;
            boolean friend = isFriend(player);
            if (!HitboxRenderer.enabled(config, friend)) continue;
            AxisAlignedBB box = HitboxRenderer.interpolatedBox(player, event.getPartialTicks());
            int hpColor = healthColor(config, friend, player);
            HitboxRenderer.renderFill(stack, box, config, friend, hpColor);
            // hpColor -1 means "no HP colour", so the configured outline colour is used instead.
            HitboxRenderer.renderOutline(stack, box, hpColor >= 0 ? hpColor : HitboxRenderer.outlineColor(config, friend),
                    HitboxRenderer.lineWidth(config, friend));
        }
        stack.func_227865_b_();
    }

    private static boolean isFriend(PlayerEntity player) {
        return ConfigStore.get().isFriend(player.func_195047_I_());
    }

    /**
     * With "HP-цвет" on, the box goes from the low-HP colour at or under the low threshold to the
     * high-HP colour at or over the high one, both in percent of max health; -1 keeps the
     * configured colours.
     */
    private static int healthColor(FilterConfig config, boolean friend, PlayerEntity player) {
        // The friend page's setting applies only while friend hitboxes are on; otherwise friends
        // use the normal page's.
        boolean on = friend && config.friendHitboxEnabled() ? config.friendHitboxHealthColorEnabled() : config.hitboxHealthColorEnabled();
        return on ? healthGradient(config, player) : -1;
    }

    /** The low-to-high HP colour for the player's health in percent of max health (also the friend arrows'). */
    static int healthGradient(FilterConfig config, PlayerEntity player) {
        int low = config.healthGradientLow();
        // high is kept above low, so the division is never by zero. With low 20 and high 80, a
        // player at 10/20 health (50%) gets t = 0.5.
        int high = Math.max(low + 1, config.healthGradientHigh());
        float t = Math.max(0.0F, Math.min(1.0F, (player.func_110143_aJ() * 100.0F / player.func_110138_aP() - low) / (high - low)));
        return HealthColorUtil.interpolate(config.healthGradientLowColor(), config.healthGradientHighColor(), t);
    }

    private void restoreVanilla(EntityRendererManager manager) {
        if (!vanillaHidden) return;
        manager.func_178629_b(true);
        vanillaHidden = false;
    }
}
