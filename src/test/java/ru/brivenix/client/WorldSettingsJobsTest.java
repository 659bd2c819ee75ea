package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.util.Arrays;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.model.ItemCameraTransforms.TransformType;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.potion.Effects;
import net.minecraft.util.math.vector.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import ru.brivenix.client.screen.HolyHelperScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;
import ru.brivenix.config.FilterConfig;

/** Hand view, auto sprint, weather, distortion, fog, item physics, landing effects and the crybaby flags, in a running game. */
class WorldSettingsJobsTest {
    private Minecraft mc;
    private FilterConfig config;
    /**
     * The expansion part of the same config, where features are switched by string keys.
     */
    private ExpansionConfig x;

    @BeforeEach
    void join() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        config = ConfigStore.get();
        x = config.expansion();
        Launcher.command("join");
        // Two ticks let the joined world and the other players settle before a test reads them.
        Launcher.command("tick 2");
    }

    @AfterEach
    void leave() {
        // Resetting before the last tick lets the handlers run once under defaults before the
        // world is left.
        ConfigStore.reset();
        Launcher.command("tick");
        Launcher.command("leave");
    }

    @Test
    void handOffsetAndSizeReachEachHandsMatrix() {
        // Puts a stack into inventory slot 40 so that the left hand also draws an item whose
        // matrix can be read.
        mc.field_71439_g.field_71071_by.func_70299_a(40, new ItemStack(Items.field_151025_P));
        config.setHandViewEnabled(true);
        // Offsets are hundredths of a block and scale a percent: X 50 reads 0.5, Y -20 reads -0.2,
        // scale 200 doubles and off-hand Z -100 reads -1.0.
        config.setMainHandX(50);
        config.setMainHandY(-20);
        config.setMainHandScale(200);
        config.setOffHandZ(-100);
        Launcher.command("tick");
        Matrix4f main = mc.func_175599_af().standInDrawn(TransformType.FIRST_PERSON_RIGHT_HAND);
        assertArrayEquals(new float[] {0.5F, -0.2F, 0.0F}, main.transform(0, 0, 0));
        // The point 1,0,0 lands at 0.5 + 1 × 2.0 = 2.5, which shows the 200 percent scale.
        assertEquals(2.5F, main.transform(1, 0, 0)[0], 1e-5F);
        assertArrayEquals(new float[] {0.0F, 0.0F, -1.0F}, mc.func_175599_af().standInDrawn(TransformType.FIRST_PERSON_LEFT_HAND).transform(0, 0, 0));
        config.setHandViewEnabled(false);
        Launcher.command("tick");
        // With hand view off the right hand's origin returns to 0,0,0 even though the offsets are
        // still set.
        assertArrayEquals(new float[] {0.0F, 0.0F, 0.0F}, mc.func_175599_af().standInDrawn(TransformType.FIRST_PERSON_RIGHT_HAND).transform(0, 0, 0));
    }

    @Test
    void holdingForwardSprintsOnlyWithAutoSprint() {
        x.setEnabled("auto_sprint", true);
        Launcher.command("key W");
        // No tick is needed: sprinting already shows from the key press alone.
        assertTrue(mc.field_71439_g.func_70051_ag());
        x.setEnabled("auto_sprint", false);
        Launcher.command("tick");
        // The flag is off for this press, so it alone must not start a sprint.
        Launcher.command("key W");
        assertFalse(mc.field_71439_g.func_70051_ag(), "the sprint key auto sprint held is let go");
    }

    @Test
    void rainAndThunderReadZeroOnTheClientWhileHiddenAndComeBackAfter() {
        mc.field_71441_e.func_72894_k(1.0F);
        mc.field_71441_e.func_147442_i(0.5F);
        // The tick after setting both levels confirms the vanilla reading of 1.0 before anything
        // is hidden.
        Launcher.command("tick");
        assertEquals(1.0F, mc.field_71441_e.func_72867_j(1.0F));
        x.setEnabled("general_no_rain", true);
        Launcher.command("tick");
        assertEquals(0.0F, mc.field_71441_e.func_72867_j(1.0F));
        assertEquals(0.0F, mc.field_71441_e.func_72819_i(1.0F));
        x.setEnabled("general_no_rain", false);
        Launcher.command("tick");
        // Turning the flag off must give back the levels set earlier, 1.0 and 0.5, not leave them
        // at zero.
        assertEquals(1.0F, mc.field_71441_e.func_72867_j(1.0F));
        assertEquals(0.5F, mc.field_71441_e.func_72819_i(1.0F));
    }

    @Test
    void everyDistortionTypeMovesTheModelMatrixOverTicksAndOffItStaysStill() {
        AbstractClientPlayerEntity friend = mc.field_71441_e.func_217369_A().stream()
                .filter(p -> p != mc.field_71439_g).findFirst().orElseThrow();
        // Each pose call ticks once, so equal results on two ticks in a row mean the model is
        // still.
        assertArrayEquals(pose(friend), pose(friend), "off, the model stays as it is");
        x.setEnabled("general_player_distortion", true);
        for (int type = 0; type < 5; type++) {
            // The last argument is the number of choices, so types run 0 to 4 and the message
            // counts them from 1.
            x.setChoice("general_distortion_mode", type, 5);
            // Two ticks in a row must give different poses for every type.
            assertFalse(Arrays.equals(pose(friend), pose(friend)), "type " + (type + 1));
        }
    }

    @Test
    void fogStartAndEndArePercentagesOfTheNormalDistanceAndVisibilityItsDensityInAnExp2Fog() {
        x.setValue("fog_start", 20, 0, 100);
        x.setValue("fog_end", 150, 10, 300);
        Launcher.command("tick");
        // The base distance is the options value times 16; at 12 it is 192 blocks, so a 20 percent
        // start reads 38.4 and a 150 percent end 288.
        float normal = mc.field_71474_y.field_151451_c * 16.0F;
        assertEquals(normal * 0.2F, GL11.glGetFloat(GL11.GL_FOG_START), 1e-3F);
        assertEquals(normal * 1.5F, GL11.glGetFloat(GL11.GL_FOG_END), 1e-3F);
        x.setValue("fog_visibility", 50, 0, 100);
        Launcher.command("tick");
        // Visibility 50 gives an EXP2 density of 0.05.
        assertEquals(0.05F, GL11.glGetFloat(GL11.GL_FOG_DENSITY), 1e-6F);
        assertEquals(GL11.GL_EXP2, GL11.glGetInteger(GL11.GL_FOG_MODE));
        // At full visibility the fog goes back to linear mode.
        x.setValue("fog_visibility", 100, 0, 100);
        Launcher.command("tick");
        assertEquals(GL11.GL_LINEAR, GL11.glGetInteger(GL11.GL_FOG_MODE));
    }

    @Test
    void droppedItemLiesFlatOnlyWithItemPhysics() {
        mc.field_71439_g.func_71019_a(new ItemStack(Items.field_151045_i), false);
        // Twenty ticks let the dropped item land and be drawn.
        Launcher.command("tick 20");
        assertEquals(1.0F, up(mc.func_175599_af().standInDrawn(TransformType.GROUND)), 1e-5F, "vanilla: upright");
        x.setEnabled("item_physics", true);
        Launcher.command("tick");
        assertEquals(0.0F, up(mc.func_175599_af().standInDrawn(TransformType.GROUND)), 1e-5F, "lying flat");
    }

    @Test
    void landingSpawnsParticlesByTheWavesRingsAndRadiusOnlyWithLandingEffects() {
        Launcher.command("key SPACE");
        Launcher.command("tick 15");
        // Without the flag a jump and landing leave the particle list empty.
        assertTrue(mc.field_71441_e.standInParticles.isEmpty());
        x.setEnabled("landing_effects", true);
        config.setLandingWaveRings(3);
        // Radius 300 reads as hundredths of a block, so 3 blocks.
        config.setLandingWaveRadius(300);
        Launcher.command("key SPACE");
        Launcher.command("tick 15");
        // 3 rings of 3 blocks at 8 a block
        assertEquals(3 * 24, mc.field_71441_e.standInParticles.size());
        // The first particle is a cloud at the player's x and z of 0.5 and just above the feet at
        // y 4.1.
        assertTrue(mc.field_71441_e.standInParticles.get(0).startsWith("minecraft:cloud 0.5 4.1 0.5"));
    }

    @Test
    void gammaCardGivesNightVisionAndTakingItOffRemovesIt() {
        // Each toggle opens the menu, searches for the card, clicks it and closes with Escape, so
        // the card flips once per call.
        toggleCard("Gamma");
        Launcher.command("tick");
        assertTrue(mc.field_71439_g.func_70644_a(Effects.field_76439_r));
        toggleCard("Gamma");
        Launcher.command("tick");
        assertFalse(mc.field_71439_g.func_70644_a(Effects.field_76439_r));
    }

    private void toggleCard(String label) {
        // Searching first puts the card on screen so clickWidget can find it by its label.
        mc.func_147108_a(new HolyHelperScreen());
        InGameJobsTest.clickWidget("Поиск");
        Launcher.command("type " + label);
        InGameJobsTest.clickWidget(label);
        Launcher.command("key ESCAPE");
    }

    /** The friend's model pose after a tick, as a point it moves. */
    private float[] pose(AbstractClientPlayerEntity player) {
        // Ticks before reading, so two calls in a row compare consecutive frames.
        Launcher.command("tick");
        Matrix4f pose = mc.func_175598_ae().standInPlayerRenderer().standInDrawn(player);
        float[] a = pose.transform(1, 1, 1);
        float[] b = pose.transform(0, 0, 0);
        // Six numbers: where 1,1,1 lands relative to the origin, which catches rotation and scale,
        // then where the origin lands, which catches movement.
        return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2], b[0], b[1], b[2]};
    }

    /** How much of the item's own up axis still points up. */
    private static float up(Matrix4f pose) {
        // The up axis's vertical reach after the transform: 1 for an upright item and 0 for one
        // lying flat.
        return pose.transform(0, 1, 0)[1] - pose.transform(0, 0, 0)[1];
    }

    private static void assertArrayEquals(float[] expected, float[] actual) {
        assertArrayEquals(expected, actual, "");
    }

    private static void assertArrayEquals(float[] expected, float[] actual, String message) {
        // Loops over the expected length only, with a 1e-5 tolerance and the index added to the
        // message.
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], actual[i], 1e-5F, message + " [" + i + "]");
    }
}
