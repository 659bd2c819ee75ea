/*
 * Changes how players are drawn on the client, either adjusting the vanilla model or hiding it and
 * drawing a replacement. A high-priority RenderPlayerEvent.Pre handler wraps the head parts of the
 * player model and its layer models in scaling wrappers. It then either cancels vanilla rendering
 * for players that get a replacement, or applies pat scaling and distortion to the matrix stack. A
 * separate pass, entered through render, draws each replaced player from untextured colored boxes
 * and triangles, then optional name tags, then a patting hand over the local player. All geometry
 * goes through box, face, triangle and vertex into one Tessellator buffer opened and drawn around
 * each model.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.opengl.GL11;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.PlayerModelPreset;
import ru.brivenix.config.PlayerModelScope;

public final class PlayerModelRuntime {
    /**
     * Sole instance, since the constructor is private; both the event handler and render are
     * reached through this field.
     */
    public static final PlayerModelRuntime INSTANCE = new PlayerModelRuntime();
    private PlayerModelRuntime() {
    }

    /**
     * HIGHEST priority makes the head wrapping and the cancel decision happen before
     * lower-priority subscribers of the same event run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerRender(RenderPlayerEvent.Pre event) {
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = event.getPlayer();
        FilterConfig config = ConfigStore.get();
        // Runs on every event, even for players that are then cancelled; wrapHead skips parts
        // already wrapped, so wrappers never stack.
        installScaledHeads(event);
        // Cancelling hides the vanilla model; render() gates on the same shouldReplace and
        // isRenderable tests, so the players hidden here are the ones it draws instead.
        if (shouldReplace(player, mc, config) && PlayerModelCatalog.isRenderable(config.playerModelId())) {
            event.setCanceled(true);
            return;
        }
        // Pat scaling here affects only the local player's vanilla model; when the player is
        // replaced, renderPlayerModel multiplies patScale into its own scale.
        if (player == mc.field_71439_g && FunRuntime.INSTANCE.isPatting()) {
            float scale = FunRuntime.INSTANCE.patScale();
            event.getMatrixStack().func_227862_a_(scale, scale, scale);
        }
        // The tick value adds the partial tick to the entity age, so the motion stays smooth
        // between game ticks.
        if (config.expansion().enabled("general_player_distortion")) {
            distort(event.getMatrixStack(), config.expansion().choice("general_distortion_mode", 0, 5),
                    player.field_70173_aa + event.getPartialRenderTick());
        }
    }

    /** Model distortion "Тип 1".."Тип 5": sway, squash, spin, hop, pulse, moving with the age in ticks. */
    private static void distort(MatrixStack stack, int type, float ticks) {
        // wave runs from -1 to 1 with a period of 2π/0.2, about 31.4 ticks. Type 0 rocks ±12
        // degrees, and type 1 at wave = 1 scales by 1.15, 0.85, 1.15. Type 2 turns 9 degrees per
        // tick, a full turn every 40 ticks. Type 3 lifts up to 0.4 blocks and never goes below
        // zero because of abs. Every other value, including 4 and 5, pulses uniformly between 0.8
        // and 1.2.
        float wave = (float) Math.sin(ticks * 0.2F);
        switch (type) {
            case 0: stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(wave * 12.0F)); break;
            case 1: stack.func_227862_a_(1.0F + wave * 0.15F, 1.0F - wave * 0.15F, 1.0F + wave * 0.15F); break;
            case 2: stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(ticks * 9.0F)); break;
            case 3: stack.func_227861_a_(0.0D, Math.abs(wave) * 0.4D, 0.0D); break;
            default: stack.func_227862_a_(1.0F + wave * 0.2F, 1.0F + wave * 0.2F, 1.0F + wave * 0.2F); break;
        }
    }

    private void installScaledHeads(RenderPlayerEvent.Pre event) {
        // The renderer's own model is wrapped directly; the models held by its layers are reached
        // by reflection below.
        if (event.getRenderer().func_217764_d() instanceof BipedModel) {
            BipedModel<?> model = (BipedModel<?>) event.getRenderer().func_217764_d();
            wrapHead(model);
        }
        // Any reflective failure abandons the remaining layers silently; the main model has
        // already been wrapped by then.
        try {
            // Layer models (armor etc.) are reached through the renderer's private layer list.
            Field field = findField(event.getRenderer().getClass(), "field_177097_h");
            // When no class in the chain declares the field, layer models are left unwrapped.
            if (field == null) return;
            field.setAccessible(true);
            Object value = field.get(event.getRenderer());
            if (!(value instanceof List)) return;
            for (Object layer : (List<?>) value) {
                Class<?> cls = layer.getClass();
                // Each layer's class and all its superclasses are scanned, and every field typed
                // as BipedModel or a subtype is read. A null value fails the instanceof test and
                // is skipped.
                while (cls != null) {
                    for (Field layerField : cls.getDeclaredFields()) {
                        if (BipedModel.class.isAssignableFrom(layerField.getType())) {
                            layerField.setAccessible(true);
                            Object modelValue = layerField.get(layer);
                            if (modelValue instanceof BipedModel<?>) wrapHead((BipedModel<?>) modelValue);
                        }
                    }
                    cls = cls.getSuperclass();
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Returns the first field with this name declared by cls or any superclass, searching upward;
     * returns null when none declares it.
     */
    private static Field findField(Class<?> cls, String name) {
        Class<?> current = cls;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Replaces both head parts in place with ScaledHead wrappers. The instanceof checks keep this
     * idempotent, so calling it every frame wraps each part once.
     */
    private static void wrapHead(BipedModel<?> model) {
        if (!(model.field_78116_c instanceof ScaledHead)) {
            model.field_78116_c = new ScaledHead(model.field_78116_c);
        }
        if (!(model.field_178720_f instanceof ScaledHead)) {
            model.field_178720_f = new ScaledHead(model.field_178720_f);
        }
    }

    /**
     * Does nothing, the pat hand included, unless both the world and the local player exist.
     * Players are translated by absolute interpolated world coordinates, so the caller's stack is
     * expected to carry the camera offset already.
     */
    public void render(MatrixStack stack, float partialTicks, Minecraft mc, FilterConfig config) {
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        if (config.playerModelsEnabled() && PlayerModelCatalog.isRenderable(config.playerModelId())) {
            for (PlayerEntity player : mc.field_71441_e.func_217369_A()) {
                if (shouldReplace(player, mc, config)) renderPlayerModel(stack, partialTicks, mc, config, player);
            }
        }
        renderPatHand(stack, partialTicks, mc, config);
    }

    private boolean shouldReplace(PlayerEntity player, Minecraft mc, FilterConfig config) {
        // Dead or invisible players, and any call with models disabled, keep the vanilla model.
        if (!config.playerModelsEnabled() || player == null || mc.field_71439_g == null || !player.func_70089_S() || player.func_82150_aj()) return false;
        boolean self = player == mc.field_71439_g;
        // In first person the local player is never replaced. This keeps the replacement from
        // filling the view, and the pre-render event is not cancelled for them either.
        if (self && mc.field_71474_y.func_243230_g().func_243192_a()) return false;
        PlayerModelScope scope = config.playerModelScope();
        if (scope == PlayerModelScope.ALL) return true;
        if (scope == PlayerModelScope.SELF) return self;
        // The remaining scope accepts self, friends matched by scoreboard name, or players whose
        // team is the same non-null team object as the local player's.
        return self || config.isFriend(player.func_195047_I_()) || (mc.field_71439_g.func_96124_cp() != null && mc.field_71439_g.func_96124_cp() == player.func_96124_cp());
    }

    private void renderPlayerModel(MatrixStack stack, float partialTicks, Minecraft mc, FilterConfig config, PlayerEntity player) {
        // Interpolates between the previous-tick and current position by partialTicks, so at 0.5
        // the model sits halfway. The body yaw is interpolated the same way.
        double x = MathHelper.func_219803_d(partialTicks, player.field_70142_S, player.func_226277_ct_());
        double y = MathHelper.func_219803_d(partialTicks, player.field_70137_T, player.func_226278_cu_());
        double z = MathHelper.func_219803_d(partialTicks, player.field_70136_U, player.func_226281_cx_());
        float yaw = MathHelper.func_219805_h(partialTicks, player.field_70760_ar, player.field_70761_aq);
        // The config holds a percentage: 100 gives 1.0 and 150 gives 1.5.
        float scale = config.playerModelScale() / 100f;
        if (player == mc.field_71439_g && FunRuntime.INSTANCE.isPatting()) scale *= FunRuntime.INSTANCE.patScale();
        // The entity id times 41 shifts each player's rainbow hue. For id 10 the offset is 410, a
        // shift of 410/960 ≈ 0.43 of the cycle.
        int color = config.playerModelRainbow() ? rainbow(config.playerModelRainbowSpeed(), player.func_145782_y() * 41) : config.playerModelColor();
        int secondColor = config.playerModelSecondColor();
        int opacity = config.playerModelOpacity();
        stack.func_227860_a_();
        stack.func_227861_a_(x, y, z);
        // Bob period is 2π·150 ms ≈ 942 ms with a 0.025-block amplitude, phased by entity id so
        // players don't move in step.
        if (config.playerModelBob()) stack.func_227861_a_(0.0, Math.sin((System.currentTimeMillis() / 150.0) + player.func_145782_y() * 0.7) * 0.025, 0.0);
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180f - yaw));
        // Adds 1 degree per 12 ms on top of the yaw turn, a full spin every 4.32 s, offset 31
        // degrees per entity id.
        if (config.playerModelSpin()) stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(((System.currentTimeMillis() / 12L) + player.func_145782_y() * 31L) % 360L));
        // Scaling comes after the translate and rotations, so the model grows from its feet, where
        // preset geometry starts at y = 0.
        stack.func_227862_a_(scale, scale, scale);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Vertices carry only position and color. Culling is off so single-sided parts like wings,
        // horns and the halo show from both sides regardless of winding.
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        // Depth writes stay on only at opacity 250 or more, so translucent models don't hide what
        // is drawn after them; the mask is set back to true after drawing.
        RenderSystem.depthMask(opacity >= 250);
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Triangles, matching triangle() emitting three vertices per triangle with position and
        // color only.
        buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        // Vertices are transformed on the CPU by this pose matrix, captured after every translate,
        // rotate and scale above.
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        // The "obj:" prefix selects a loaded external model, which gets only opacity, not the
        // preset colors; when none is returned, nothing is emitted.
        if (config.playerModelId().startsWith("obj:")) {
            ObjModel model = PlayerModelCatalog.externalModel(config.playerModelId());
            if (model != null) model.emit(buffer, matrix, opacity);
        } else {
            emitPreset(buffer, matrix, PlayerModelPreset.byId(config.playerModelId()), color, secondColor, opacity);
        }
        // Draws and ends the buffer begun above; every begin must be matched by this call before
        // the buffer is reused.
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
        // Popped before the name, so the tag ignores the model's yaw, spin and scale and is placed
        // from the explicit coordinates instead.
        stack.func_227865_b_();
        // 4096 is 64 squared, so tags show for other players within 64 blocks. 2.15 times the
        // scale puts the tag above the scaled model.
        if (config.playerModelShowNames() && player != mc.field_71439_g && mc.field_71439_g.func_70068_e(player) <= 4096.0) renderName(stack, mc, player, x, y + 2.15 * scale, z);
    }

    /**
     * Billboards the tag by turning it with the camera yaw and pitch. The negative Y scale flips
     * text, whose y axis points down, and the x offset of minus half the width centers it.
     */
    private void renderName(MatrixStack stack, Minecraft mc, PlayerEntity player, double x, double y, double z) {
        String name = player.func_200200_C_().getString();
        float yaw = mc.field_71460_t.func_215316_n().func_216778_f();
        float pitch = mc.field_71460_t.func_215316_n().func_216777_e();
        IRenderTypeBuffer.Impl buffers = mc.func_228019_au_().func_228487_b_();
        stack.func_227860_a_();
        stack.func_227861_a_(x, y + 0.18, z);
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180f - yaw));
        stack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-pitch));
        stack.func_227862_a_(0.025F, -0.025F, 0.025F);
        // Color -1 is opaque white with a shadow, and 0xF000F0 packs full block and sky light so
        // the tag stays bright in the dark.
        mc.field_71466_p.func_228079_a_(name, -mc.field_71466_p.func_78256_a(name) * 0.5F, 0.0F, -1, true, stack.func_227866_c_().func_227870_a_(), buffers, false, 0, 0xF000F0);
        // Flushes the batched text now, within this pass, instead of leaving it in the shared
        // buffers.
        buffers.func_228461_a_();
        stack.func_227865_b_();
    }

    /**
     * Relies on render's null check for the local player. It is skipped in first person, where the
     * hand would sit above the camera.
     */
    private void renderPatHand(MatrixStack stack, float partialTicks, Minecraft mc, FilterConfig config) {
        if (!FunRuntime.INSTANCE.isPatting() || mc.field_71474_y.func_243230_g().func_243192_a()) return;
        PlayerEntity player = mc.field_71439_g;
        double x = MathHelper.func_219803_d(partialTicks, player.field_70142_S, player.func_226277_ct_());
        double y = MathHelper.func_219803_d(partialTicks, player.field_70137_T, player.func_226278_cu_());
        double z = MathHelper.func_219803_d(partialTicks, player.field_70136_U, player.func_226281_cx_());
        // The hand sits 1.95 times the effective scale above the feet, never below 0.72. With a
        // 100% model and patScale 0.8 it sits at 1.56.
        double scale = Math.max(0.72, 1.95 * ((config.playerModelsEnabled() ? config.playerModelScale() / 100.0F * FunRuntime.INSTANCE.patScale() : FunRuntime.INSTANCE.patScale())));
        // abs(sin(progress·3π)) makes three bounces as progress goes from 0 to 1, raising the hand
        // up to 0.13 blocks.
        double drop = Math.abs(Math.sin(FunRuntime.INSTANCE.patProgress() * Math.PI * 3.0));
        stack.func_227860_a_();
        stack.func_227861_a_(x, y + scale + 0.18 + drop * 0.13, z);
        stack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180f - mc.field_71460_t.func_215316_n().func_216778_f()));
        // Faces the camera's yaw, then tilts 12 degrees for a slanted hand.
        stack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-12.0F));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        int skin = 0xF2BE94;
        int palm = 0xC98768;
        box(buffer, matrix, 0.0, 0.0, 0.0, 0.56, 0.16, 0.42, skin, alpha(245));
        // Four finger boxes centered at x = -0.24, -0.08, 0.08 and 0.24; the first takes the palm
        // shade.
        for (int i = 0; i < 4; i++) box(buffer, matrix, -0.24 + i * 0.16, -0.03, -0.26, 0.12, 0.13, 0.34, i == 0 ? palm : skin, alpha(245));
        box(buffer, matrix, -0.37, -0.02, 0.03, 0.22, 0.13, 0.16, palm, alpha(245));
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
        stack.func_227865_b_();
    }

    /**
     * Negative z is the front, where eyes, visors and snouts sit, and positive z the back, where
     * tails and packs sit; units are blocks at scale 1. dark and light are derived from the base
     * color. For base 0xFF0000, dark = mix 38% toward 0x101522 = 0xA4080D. The Math.min caps keep
     * some parts translucent even at full opacity. Presets with no case fall to the default look.
     */
    private static void emitPreset(BufferBuilder b, Matrix4f m, PlayerModelPreset preset, int base, int accent, int a) {
        int dark = mix(base, 0x101522, 0.38F);
        int light = mix(base, 0xFFFFFF, 0.25F);
        switch (preset) {
            case CAT:
                humanoid(b, m, base, accent, a, 0.78);
                box(b, m, -0.20, 1.94, 0.0, 0.17, 0.30, 0.18, base, a);
                box(b, m, 0.20, 1.94, 0.0, 0.17, 0.30, 0.18, base, a);
                tail(b, m, base, a, 0.42);
                break;
            case FOX:
                humanoid(b, m, base, accent, a, 0.76);
                box(b, m, -0.22, 1.92, 0.0, 0.18, 0.36, 0.18, dark, a);
                box(b, m, 0.22, 1.92, 0.0, 0.18, 0.36, 0.18, dark, a);
                box(b, m, 0.0, 1.56, -0.32, 0.28, 0.18, 0.30, accent, a);
                tail(b, m, mix(base, 0xFF7A32, 0.48F), a, 0.62);
                break;
            case BUNNY:
                humanoid(b, m, base, accent, a, 0.72);
                box(b, m, -0.16, 1.98, 0.0, 0.16, 0.62, 0.18, light, a);
                box(b, m, 0.16, 1.98, 0.0, 0.16, 0.62, 0.18, light, a);
                box(b, m, 0.0, 0.96, 0.36, 0.26, 0.26, 0.26, 0xF3F3F3, a);
                break;
            case SLIME:
                box(b, m, 0.0, 0.0, 0.0, 1.35, 1.35, 1.35, base, Math.min(a, 190));
                box(b, m, 0.0, 0.32, -0.45, 0.82, 0.64, 0.12, accent, Math.min(a, 225));
                box(b, m, -0.26, 0.72, -0.53, 0.13, 0.18, 0.08, dark, a);
                box(b, m, 0.26, 0.72, -0.53, 0.13, 0.18, 0.08, dark, a);
                break;
            case GHOST:
                box(b, m, 0.0, 0.48, 0.0, 0.88, 1.20, 0.58, base, Math.min(a, 205));
                box(b, m, 0.0, 1.55, 0.0, 0.78, 0.72, 0.66, light, Math.min(a, 220));
                box(b, m, -0.26, 0.10, 0.0, 0.26, 0.42, 0.34, base, Math.min(a, 180));
                box(b, m, 0.26, 0.10, 0.0, 0.26, 0.42, 0.34, base, Math.min(a, 180));
                eyes(b, m, dark, a, 1.73, -0.36);
                break;
            case DEMON:
                humanoid(b, m, base, dark, a, 0.86);
                horn(b, m, -0.24, 2.02, dark, a);
                horn(b, m, 0.24, 2.02, dark, a);
                wing(b, m, -1.0, base, dark, a);
                wing(b, m, 1.0, base, dark, a);
                tail(b, m, dark, a, 0.52);
                break;
            case ANGEL:
                humanoid(b, m, 0xF4F6FF, base, a, 0.82);
                wing(b, m, -1.0, 0xFFFFFF, accent, a);
                wing(b, m, 1.0, 0xFFFFFF, accent, a);
                ring(b, m, 0.0, 2.28, 0.0, 0.34, 0.055, 0xFFE36A, a);
                break;
            case DRAGON:
                box(b, m, 0.0, 0.62, 0.0, 0.92, 0.82, 1.26, base, a);
                box(b, m, 0.0, 1.42, -0.42, 0.76, 0.68, 0.74, light, a);
                box(b, m, -0.28, 0.0, -0.24, 0.28, 0.68, 0.32, dark, a);
                box(b, m, 0.28, 0.0, -0.24, 0.28, 0.68, 0.32, dark, a);
                wing(b, m, -1.0, base, accent, a);
                wing(b, m, 1.0, base, accent, a);
                tail(b, m, base, a, 0.82);
                horn(b, m, -0.20, 1.98, accent, a);
                horn(b, m, 0.20, 1.98, accent, a);
                break;
            case ASTRONAUT:
                humanoid(b, m, base, 0xE8EEF8, a, 0.92);
                box(b, m, 0.0, 1.38, -0.34, 0.66, 0.38, 0.10, 0x75D8FF, Math.min(a, 210));
                box(b, m, 0.0, 0.92, 0.40, 0.58, 0.78, 0.28, dark, a);
                break;
            case KNIGHT:
                humanoid(b, m, dark, base, a, 0.88);
                box(b, m, 0.0, 1.86, 0.0, 0.74, 0.24, 0.72, light, a);
                box(b, m, 0.0, 1.45, -0.37, 0.54, 0.12, 0.08, accent, a);
                box(b, m, -0.57, 1.12, 0.0, 0.28, 0.22, 0.54, light, a);
                box(b, m, 0.57, 1.12, 0.0, 0.28, 0.22, 0.54, light, a);
                break;
            case DUCK:
                box(b, m, 0.0, 0.52, 0.0, 0.88, 1.02, 0.72, base, a);
                box(b, m, 0.0, 1.50, -0.04, 0.72, 0.70, 0.70, light, a);
                box(b, m, 0.0, 1.62, -0.45, 0.52, 0.20, 0.30, 0xFF9F32, a);
                box(b, m, -0.20, 0.0, 0.0, 0.20, 0.54, 0.22, 0xFF9F32, a);
                box(b, m, 0.20, 0.0, 0.0, 0.20, 0.54, 0.22, 0xFF9F32, a);
                eyes(b, m, dark, a, 1.77, -0.40);
                break;
            case CREWMATE:
                box(b, m, 0.0, 0.52, 0.0, 0.92, 1.34, 0.66, base, a);
                box(b, m, -0.25, 0.0, 0.0, 0.32, 0.62, 0.42, dark, a);
                box(b, m, 0.25, 0.0, 0.0, 0.32, 0.62, 0.42, dark, a);
                box(b, m, 0.0, 1.34, -0.38, 0.70, 0.40, 0.16, 0x75D8FF, Math.min(a, 220));
                box(b, m, 0.0, 0.72, 0.43, 0.58, 0.82, 0.30, accent, a);
                break;
            case TV_HEAD:
                humanoid(b, m, dark, base, a, 0.80);
                box(b, m, 0.0, 1.42, 0.0, 0.94, 0.78, 0.62, 0x252B3B, a);
                box(b, m, 0.0, 1.55, -0.34, 0.68, 0.46, 0.08, accent, Math.min(a, 225));
                box(b, m, -0.16, 2.17, 0.0, 0.06, 0.34, 0.06, light, a);
                box(b, m, 0.16, 2.17, 0.0, 0.06, 0.34, 0.06, light, a);
                break;
            case AXOLOTL:
                box(b, m, 0.0, 0.52, 0.0, 0.82, 1.04, 0.66, base, a);
                box(b, m, 0.0, 1.46, -0.02, 0.82, 0.70, 0.70, light, a);
                for (int i = 0; i < 3; i++) {
                    double yy = 1.44 + i * 0.20;
                    box(b, m, -0.54, yy, 0.0, 0.28, 0.12, 0.16, accent, a);
                    box(b, m, 0.54, yy, 0.0, 0.28, 0.12, 0.16, accent, a);
                }
                tail(b, m, accent, a, 0.58);
                eyes(b, m, dark, a, 1.69, -0.39);
                break;
            default:
                humanoid(b, m, base, accent, a, 0.84);
                box(b, m, 0.0, 1.94, 0.0, 0.07, 0.34, 0.07, accent, a);
                box(b, m, 0.0, 2.27, 0.0, 0.17, 0.17, 0.17, light, a);
                box(b, m, 0.0, 1.54, -0.36, 0.50, 0.16, 0.10, accent, a);
                eyes(b, m, 0xA9F6FF, a, 1.79, -0.38);
                break;
        }
    }

    /**
     * The head is a fixed 0.68 box from y 1.45 to 2.07, and the legs span 0 to 0.72. Arms sit at
     * ±0.64·width, so they follow the torso: width 0.78 puts them at ±0.499.
     */
    private static void humanoid(BufferBuilder b, Matrix4f m, int body, int accent, int a, double width) {
        int dark = mix(body, 0x101522, 0.34F);
        box(b, m, 0.0, 0.64, 0.0, width, 0.84, 0.46, body, a);
        box(b, m, 0.0, 1.45, 0.0, 0.68, 0.62, 0.62, accent, a);
        box(b, m, -0.24, 0.0, 0.0, 0.26, 0.72, 0.34, dark, a);
        box(b, m, 0.24, 0.0, 0.0, 0.26, 0.72, 0.34, dark, a);
        box(b, m, -width * 0.64, 0.70, 0.0, 0.24, 0.80, 0.32, accent, a);
        box(b, m, width * 0.64, 0.70, 0.0, 0.24, 0.80, 0.32, accent, a);
    }

    /**
     * Two eye boxes 0.36 apart at the given height and front depth.
     */
    private static void eyes(BufferBuilder b, Matrix4f m, int glow, int a, double y, double z) {
        box(b, m, -0.18, y, z, 0.12, 0.13, 0.07, glow, a);
        box(b, m, 0.18, y, z, 0.12, 0.13, 0.07, glow, a);
    }

    /**
     * A front and a back triangle share an apex 0.48 above the base, making a thin wedge rather
     * than a closed solid.
     */
    private static void horn(BufferBuilder b, Matrix4f m, double x, double y, int color, int a) {
        triangle(b, m, x - 0.12, y, -0.18, x + 0.12, y, -0.18, x, y + 0.48, -0.04, color, a);
        triangle(b, m, x + 0.12, y, 0.10, x - 0.12, y, 0.10, x, y + 0.48, -0.04, color, a);
    }

    /**
     * side is -1 or 1 and mirrors the wing across x. Two main-colored and two spark-colored
     * triangles fan out from near the shoulders.
     */
    private static void wing(BufferBuilder b, Matrix4f m, double side, int main, int spark, int a) {
        triangle(b, m, side * 0.34, 1.34, 0.24, side * 1.26, 1.92, 0.32, side * 0.84, 1.62, 0.32, main, Math.min(a, 220));
        triangle(b, m, side * 0.34, 1.34, 0.24, side * 0.84, 1.62, 0.32, side * 0.42, 1.20, 0.26, main, Math.min(a, 200));
        triangle(b, m, side * 0.42, 1.20, 0.26, side * 0.84, 1.62, 0.32, side * 1.10, 1.54, 0.34, spark, Math.min(a, 210));
        triangle(b, m, side * 0.42, 1.20, 0.26, side * 1.10, 1.54, 0.34, side * 0.68, 0.40, 0.34, spark, Math.min(a, 200));
    }

    /**
     * The first segment extends length/2 each way from z = 0.42. The second hangs lower, centered
     * at 0.42 + 0.44·length, so length 0.42 puts it at z ≈ 0.605.
     */
    private static void tail(BufferBuilder b, Matrix4f m, int color, int a, double length) {
        box(b, m, 0.0, 0.72, 0.42, 0.24, 0.24, length, color, a);
        box(b, m, 0.0, 0.46, 0.42 + length * 0.44, 0.20, 0.42, 0.24, color, a);
    }

    /**
     * Builds a flat ring in the xz plane at height y from 28 segments of about 12.9 degrees, each
     * quad split into two triangles. For the halo, inner = 0.34 - 0.055 = 0.285, never below 0.01.
     */
    private static void ring(BufferBuilder b, Matrix4f m, double cx, double y, double cz, double outer, double thickness, int color, int a) {
        int parts = 28;
        double inner = Math.max(0.01, outer - thickness);
        for (int i = 0; i < parts; i++) {
            double a0 = Math.PI * 2.0 * i / parts;
            double a1 = Math.PI * 2.0 * (i + 1) / parts;
            triangle(b, m, cx + Math.cos(a0) * outer, y, cz + Math.sin(a0) * outer, cx + Math.cos(a1) * outer, y, cz + Math.sin(a1) * outer, cx + Math.cos(a1) * inner, y, cz + Math.sin(a1) * inner, color, a);
            triangle(b, m, cx + Math.cos(a0) * outer, y, cz + Math.sin(a0) * outer, cx + Math.cos(a1) * inner, y, cz + Math.sin(a1) * inner, cx + Math.cos(a0) * inner, y, cz + Math.sin(a0) * inner, color, a);
        }
    }

    /**
     * cx and cz are centers but y is the bottom, so boxes stand on y. There is no lighting, so
     * shading is faked by color: the top is 18% lighter, the bottom 38% darker, the x sides shaded
     * 22% and the z faces plain. Each box emits 36 vertices.
     */
    private static void box(BufferBuilder b, Matrix4f m, double cx, double y, double cz, double sx, double sy, double sz, int color, int alpha) {
        double minX = cx - sx * 0.5;
        double maxX = cx + sx * 0.5;
        double minY = y;
        double maxY = y + sy;
        double minZ = cz - sz * 0.5;
        double maxZ = cz + sz * 0.5;
        int light = mix(color, 0xFFFFFF, 0.18F);
        int mid = mix(color, 0x101522, 0.22F);
        int dark = mix(color, 0x000000, 0.38F);
        face(b, m, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, light, alpha);
        face(b, m, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, dark, alpha);
        face(b, m, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, color, alpha);
        face(b, m, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, color, alpha);
        face(b, m, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, mid, alpha);
        face(b, m, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, mid, alpha);
    }

    /**
     * Splits the quad into triangles a-b-c and a-c-d, so the corners must be given in order around
     * the quad.
     */
    private static void face(BufferBuilder b, Matrix4f m, double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz, double dx, double dy, double dz, int color, int alpha) {
        triangle(b, m, ax, ay, az, bx, by, bz, cx, cy, cz, color, alpha);
        triangle(b, m, ax, ay, az, cx, cy, cz, dx, dy, dz, color, alpha);
    }

    private static void triangle(BufferBuilder b, Matrix4f m, double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz, int color, int alpha) {
        vertex(b, m, ax, ay, az, color, alpha);
        vertex(b, m, bx, by, bz, color, alpha);
        vertex(b, m, cx, cy, cz, color, alpha);
    }

    /**
     * Writes position and RGBA color only, which must match the vertex format the buffer was begun
     * with; color's top byte is ignored and alpha comes separately.
     */
    private static void vertex(BufferBuilder b, Matrix4f m, double x, double y, double z, int color, int alpha) {
        b.func_227888_a_(m, (float) x, (float) y, (float) z).func_225586_a_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alpha).func_181675_d();
    }

    /**
     * Blends each channel linearly, with amount clamped to 0..1, and returns RGB with no alpha
     * byte. mix(0xFF0000, 0xFFFFFF, 0.25) gives 255, 64, 64, which is 0xFF4040.
     */
    private static int mix(int first, int second, float amount) {
        float a = Math.max(0F, Math.min(1F, amount));
        return Math.round(((first >> 16) & 0xFF) * (1F - a) + ((second >> 16) & 0xFF) * a) << 16
            | Math.round(((first >> 8) & 0xFF) * (1F - a) + ((second >> 8) & 0xFF) * a) << 8
            | Math.round((first & 0xFF) * (1F - a) + (second & 0xFF) * a);
    }

    /**
     * Speed is clamped to 1..10 and the cycle is 6200 - 500·speed ms: 5700 at speed 1, 1200 at
     * speed 10. The hue is wrapped into 0..1 with floor before conversion, and the alpha byte is
     * masked off.
     */
    private static int rainbow(int speed, int offset) {
        long cycle = Math.max(700L, 6200L - Math.max(1, Math.min(speed, 10)) * 500L);
        float hue = (float) (System.currentTimeMillis() % cycle) / cycle - offset / 960.0F;
        return Color.HSBtoRGB(hue - (float) Math.floor(hue), 0.92F, 1.0F) & 0xFFFFFF;
    }

    /**
     * Clamps to the 0..255 alpha range.
     */
    private static int alpha(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Takes the place of a head part in the model's field, so the model's pose code now writes
     * onto this wrapper. It has no cubes of its own and draws by delegating.
     */
    private static final class ScaledHead extends ModelRenderer {
        private final ModelRenderer delegate;

        private ScaledHead(ModelRenderer delegate) {
            super(0, 0, 64, 64);
            this.delegate = delegate;
            // Starts from the wrapped part's current pose so the first frame matches it.
            copyPose();
        }

        private void copyPose() {
            // Copies the rotation point, the three rotation angles and visibility.
            this.field_78800_c = delegate.field_78800_c;
            this.field_78797_d = delegate.field_78797_d;
            this.field_78798_e = delegate.field_78798_e;
            this.field_78795_f = delegate.field_78795_f;
            this.field_78796_g = delegate.field_78796_g;
            this.field_78808_h = delegate.field_78808_h;
            this.field_78806_j = delegate.field_78806_j;
        }

        /**
         * Copies the pose the model just set on the wrapper back to the real part, which is what
         * actually draws.
         */
        private void syncDelegate() {
            delegate.field_78800_c = this.field_78800_c;
            delegate.field_78797_d = this.field_78797_d;
            delegate.field_78798_e = this.field_78798_e;
            delegate.field_78795_f = this.field_78795_f;
            delegate.field_78796_g = this.field_78796_g;
            delegate.field_78808_h = this.field_78808_h;
            delegate.field_78806_j = this.field_78806_j;
        }

        /**
         * Read from config on every draw, so changes apply immediately; a setting of 200 gives
         * 2.0.
         */
        private float scale() {
            ExpansionConfig expansion = ConfigStore.get().expansion();
            if (!expansion.enabled("big_heads")) return 1f;
            return expansion.value("big_heads_scale", 200, 100, 500) / 100f;
        }

        /**
         * Scales about the part's pivot: the rotation point is converted from pixels to blocks
         * (/16), then the stack is translated there, scaled and translated back. Each call pushes
         * once, and the caller must pop after drawing.
         */
        private void begin(MatrixStack stack) {
            syncDelegate();
            float scale = scale();
            stack.func_227860_a_();
            stack.func_227861_a_(delegate.field_78800_c / 16f, delegate.field_78797_d / 16f, delegate.field_78798_e / 16f);
            stack.func_227862_a_(scale, scale, scale);
            stack.func_227861_a_(-delegate.field_78800_c / 16f, -delegate.field_78797_d / 16f, -delegate.field_78798_e / 16f);
        }

        /**
         * Syncs and scales, draws the real head, then pops the push made in begin.
         */
        @Override
        public void func_228308_a_(MatrixStack stack, IVertexBuilder builder, int light, int overlay) {
            begin(stack);
            delegate.func_228308_a_(stack, builder, light, overlay);
            stack.func_227865_b_();
        }

        /**
         * Same sequence for the variant that takes a color tint.
         */
        @Override
        public void func_228309_a_(MatrixStack stack, IVertexBuilder builder, int light, int overlay, float red, float green, float blue, float alpha) {
            begin(stack);
            delegate.func_228309_a_(stack, builder, light, overlay, red, green, blue, alpha);
            stack.func_227865_b_();
        }
    }
}
