/*
 * Replaces the first-person drawing of an item held in the main hand with one of six styles.
 * onRenderHand cancels the default draw, and renderCustomHand pushes the matrix stack, moves to
 * the hand's side, lets animationProcess add the style's scale, offsets and rotations, renders the
 * item and pops. The mode, power, speed and scale settings feed those transforms. The sixth style
 * spins the item continuously by wall-clock time, keeping its angle and last frame time in fields
 * across frames.
 */
package com.norneto.crybaby.Modules.player;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.ClickGui.settings.NumberSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.HandSide;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SwingAnimation extends Module {

    public void holyhelperSetAnimationMode(String animationMode) {
                this.animationMode.setMode(animationMode);
    }

    /**
     * Maps 0–100 percentages onto the setting ranges: power is 10 * p / 100 clamped to [1, 10],
     * speed is 10 * s / 100 clamped to [3, 25]. For example power 50 gives 5.0, and speed 20 gives
     * 2.0, which is raised to 3.0.
     */
    public void holyhelperConfigure(int power, int speed) {
        this.swingPower.setValue(Math.max(1.0f, Math.min(10.0f, 10.0f * power / 100.0f)));
        this.swingSpeed.setValue(Math.max(3.0f, Math.min(25.0f, 10.0f * speed / 100.0f)));
    }

    /**
     * The order of styles matters: animationProcess switches on the index, so Style1 is case 0 and
     * Style6 is case 5.
     */
    private final ModeSetting animationMode = new ModeSetting("Mode", "Style1", "Style1",
            "Style2", "Style3", "Style4", "Style5", "Style6");

    /**
     * Power scales the swing rotation (power * 8 degrees at the peak of the swing); speed is read
     * only by the spin style.
     */
    private final NumberSetting swingPower = new NumberSetting("Power", 10.0F, 1.0F, 10.0F, 0.05f);
    private final NumberSetting swingSpeed = new NumberSetting("Speed", 10.0F, 3.0F, 10.0F, 1.0f);
    /**
     * Applied as a uniform scale in every style.
     */
    private final NumberSetting scale = new NumberSetting("Scale", 1.5F, 0.5F, 1.5F, 0.05f);

    /**
     * State for the spin style: the accumulated angle in degrees, kept below 360 by modulo, and
     * the previous frame time in ms, where 0 means there is no previous frame.
     */
    private float spinAngle = 0.0f;
    private long lastUpdateTime = 0;

    public SwingAnimation() {
        super("SwingAnimation", Category.Player, 0);
        this.addSetting(this.animationMode);
        this.addSetting(this.swingPower);
        this.addSetting(this.swingSpeed);
        this.addSetting(this.scale);
    }

    /**
     * Only the main hand holding an item is replaced; an empty hand keeps the default arm.
     * Cancelling stops the default draw, so this module must render the item itself or it
     * vanishes.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderHand(RenderHandEvent event) {
        if (this.isEnable() && event.getHand() == Hand.MAIN_HAND && !event.getItemStack().func_190926_b()) {
            event.setCanceled(true);
            this.renderCustomHand(event);
        }
    }

    private void renderCustomHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        if (player == null) return;

        MatrixStack matrixStack = event.getMatrixStack();
        IRenderTypeBuffer.Impl buffer = mc.func_228019_au_().func_228487_b_();
        ItemRenderer itemRenderer = mc.func_175599_af();
        ItemStack itemStack = event.getItemStack();
        int light = event.getLight();

        matrixStack.func_227860_a_();
        try {
            // The x offset is mirrored for a left main arm, so the item sits on the correct side
            // of the screen.
            boolean rightHand = player.func_184591_cq() == HandSide.RIGHT;
            int handModifier = rightHand ? 1 : -1;
            matrixStack.func_227861_a_(0.56F * handModifier, -0.52F, -0.72F);
            this.animationProcess(matrixStack, itemStack, event.getSwingProgress());
            // The side-specific first-person transform type keeps the model's own hand transforms
            // matching the chosen side.
            itemRenderer.func_229110_a_(
                    itemStack,
                    rightHand ? ItemCameraTransforms.TransformType.FIRST_PERSON_RIGHT_HAND
                            : ItemCameraTransforms.TransformType.FIRST_PERSON_LEFT_HAND,
                    light,
                    OverlayTexture.field_229196_a_,
                    matrixStack,
                    buffer);
        } catch (Exception e) {
            // Render errors are logged and not rethrown, so one bad frame does not break the rest
            // of the frame.
            System.err.println("SwingAnimation error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs even after an exception, keeping this pop paired with the push above.
            matrixStack.func_227865_b_();
        }
    }

    private void animationProcess(MatrixStack matrixStack, ItemStack stack, float swingProgress) {
        // Rises from 0 to 1 at mid-swing and falls back to 0. At progress 0.5 it is 1, so style 0
        // rotates X by -60 - 10 * 8 = -140 degrees at power 10.
        float swingAnim = (float) Math.sin(swingProgress * Math.PI);
        float power = (float) swingPower.getValue();
        float speed = (float) swingSpeed.getValue();
        float scaleVal = (float) scale.getValue();


        // Clearing the timestamp outside the spin style means the first frame back in that style
        // sees a zero delta, not the whole gap since it was last shown.
        if (animationMode.getIndex() != 5) {
            lastUpdateTime = 0;
        }

        switch (animationMode.getIndex()) {
            case 0:
                // Rest pose at scale, offset and angles, with the X rotation swinging further by
                // power * 8 * swingAnim.
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);
                matrixStack.func_227861_a_(0.05, 0.1, -0.15);
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(45f));
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-30f));
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-60 - power * 8 * swingAnim));
                break;
            case 1:
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);
                // No offset here; the item only twists up to 10 degrees on Y and swings on X.
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(swingAnim * 10));
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-power * 8 * swingAnim));
                break;
            case 2:
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);
                matrixStack.func_227861_a_(0.1, 0.0, -0.25);
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(60f));
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-20f));
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-70 - power * 8 * swingAnim));
                break;
            case 3:
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);
                matrixStack.func_227861_a_(0.1, 0.05, -0.25);
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(50f));
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-40f));
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-80f));
                // After fixed angles, the Z rotation starts at 300 degrees and shrinks by power *
                // 8 * swingAnim during the swing.
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(300 - power * 8 * swingAnim));
                break;
            case 4:
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);
                // The offset and both rotations scale with swingAnim, so at rest the item is only
                // scaled and pushed back.
                matrixStack.func_227861_a_(0.1 * swingAnim, 0.0, -0.2);
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(60f * swingAnim));
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-100f * swingAnim));
                break;
            case 5:
                matrixStack.func_227862_a_(scaleVal, scaleVal, scaleVal);

                // The first frame sets the timestamp to now, so its delta is 0.
                long currentTime = System.currentTimeMillis();
                if (lastUpdateTime == 0) lastUpdateTime = currentTime;
                float deltaTime = (currentTime - lastUpdateTime) / 1000f;
                lastUpdateTime = currentTime;
                // Speed is turned into degrees per second: speed 10 gives 750 degrees/s, so a 16
                // ms frame adds 12 degrees.
                float rotationSpeed = speed * 75f;
                spinAngle += rotationSpeed * deltaTime;
                spinAngle %= 360f;

                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-spinAngle));
                break;
        }
    }

}
