package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.mojang.blaze3d.matrix.MatrixStack;
import holyhelper.launcher.Launcher;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.gui.screen.inventory.ChestScreen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Texture;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;
import ru.brivenix.config.PlayerModelScope;

/** Inventory helpers, HUD and world visuals in the joined stand-in world, through the registered handlers. */
class VisualJobsTest {
    private Minecraft mc;
    /**
     * The instance ConfigStore hands out after the reset; tests turn features on and off with its
     * setters, then tick or post an event so the handlers see the change.
     */
    private FilterConfig config;

    @BeforeEach
    void join() {
        // The launcher starts before the Minecraft singleton is fetched.
        Launcher.start();
        mc = Minecraft.func_71410_x();
        // Reset comes before get so the field holds the fresh instance, and join runs last so the
        // world loads under default settings.
        ConfigStore.reset();
        config = ConfigStore.get();
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        // Leaving before the reset means no tick of the joined world runs with a half-cleared
        // config.
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void markButtonThenSlotClicksToggleSavedMarks() throws Exception {
        // The assert checks that E opened the inventory screen and also returns it typed, for the
        // slot lookup below.
        Launcher.command("key E");
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, mc.field_71462_r);
        // Switches the screen into marking mode, so the clicks below mark slots instead of moving
        // items.
        InGameJobsTest.clickWidget("Выделить слоты");
        // Matches on both the backing inventory and index 0, because slot indexes repeat across
        // the different inventories one screen shows.
        Slot hotbar = screen.func_212873_a_().field_75151_b.stream()
                .filter(s -> s.field_75224_c == mc.field_71439_g.field_71071_by && s.getSlotIndex() == 0).findFirst().orElseThrow();
        // Screen point is the GUI origin plus the slot offset plus 8, the middle of a 16-pixel
        // slot; with a left edge of 100 and a slot x of 8 the click lands at 116.
        String at = (screen.getGuiLeft() + hotbar.field_75223_e + 8) + " " + (screen.getGuiTop() + hotbar.field_75221_f + 8);
        Launcher.command("click " + at);
        // saved() reads the JSON file from disk, so this proves the mark was written out, not only
        // held in memory.
        assertTrue(saved().isSlotHighlighted(0));
        assertTrue(mc.field_71439_g.field_71071_by.func_70445_o().func_190926_b(), "the click does not pick the item up");
        // A second click on the same point clears the mark again.
        Launcher.command("click " + at);
        assertFalse(saved().isSlotHighlighted(0));
    }

    @Test
    void wheelDownOverAnAuctionLotMovesOneItemToThePlayer() {
        Launcher.command("say /ah");
        // The tick lets the chat command's reply open the chest screen before it is asserted.
        Launcher.command("tick");
        ContainerScreen<?> screen = assertInstanceOf(ChestScreen.class, mc.field_71462_r);
        Slot slot = screen.func_212873_a_().field_75151_b.get(0);
        // A scroll amount of -1 is one notch of the wheel downward, aimed at the middle of the
        // first slot.
        Launcher.command("scroll " + (screen.getGuiLeft() + slot.field_75223_e + 8) + " " + (screen.getGuiTop() + slot.field_75221_f + 8) + " -1");
        assertEquals(15, slot.func_75211_c().func_190916_E());
        // Summing every main-inventory stack of the item keeps the count independent of which slot
        // the moved item lands in.
        assertEquals(21, mc.field_71439_g.field_71071_by.field_70462_a.stream()
                .filter(s -> s.func_77973_b() == Items.field_151045_i).mapToInt(ItemStack::func_190916_E).sum());
    }

    @Test
    void navigationModuleDrawsCoordinatesOnlyWhenOn() {
        // One tick first so the HUD has drawn a frame before the dump is read.
        Launcher.command("tick");
        assertFalse(Launcher.command("screen").contains("XYZ: "));
        config.setHudModuleEnabled(HudModule.NAVIGATION, true);
        Launcher.command("tick");
        // The quotes around the expected text make it match a whole drawn string, and the values
        // are the joined player's position.
        assertTrue(Launcher.command("screen").contains("\"XYZ: 0.5 / 4.0 / 0.5\""));
        // The master switch overrides the module's own flag, so the coordinates vanish while the
        // module stays enabled.
        config.setHudEnabled(false);
        Launcher.command("tick");
        assertFalse(Launcher.command("screen").contains("XYZ: "), "the HUD master switch is off");
    }

    @Test
    void customSunSwapsTheVanillaSunForATransparentPixelAndBack() {
        config.setCustomSunEnabled(true);
        Launcher.command("tick");
        assertTrue(sunIsOnePixel());
        config.setCustomSunEnabled(false);
        Launcher.command("tick");
        assertFalse(sunIsOnePixel());
    }

    @Test
    void betaGradientFogPullsTheFogTowardItsColour() {
        // 0.75 is the red that fogRed posts, so with the flag off no handler changes it.
        assertEquals(0.75F, fogRed());
        // fogRed posts a new event on each call, so no tick is needed between the two reads.
        config.expansion().setEnabled("beta_gradient_fog", true);
        assertTrue(fogRed() < 0.6F);
    }

    @Test
    void playerModelReplacesTheVanillaRenderOfAnotherPlayer() {
        // Any loaded player other than the local one.
        AbstractClientPlayerEntity other = mc.field_71441_e.func_217369_A().stream().filter(p -> p != mc.field_71439_g).findFirst().orElseThrow();
        assertFalse(renderCancelled(other));
        config.setPlayerModelsEnabled(true);
        // Scope ALL makes the other player eligible whether or not it is a friend.
        config.setPlayerModelScope(PlayerModelScope.ALL);
        assertTrue(renderCancelled(other));
    }

    @Test
    void friendHitboxTurnsFromTheHighToTheLowHpColourAtThePercentThresholds() {
        // The hitbox colour needs the name on the friend list and both flags set.
        config.addFriend("Friend_01");
        config.setFriendHitboxEnabled(true);
        config.setFriendHitboxHealthColorEnabled(true);
        PlayerEntity friend = mc.field_71441_e.func_217369_A().stream().filter(p -> p.func_195047_I_().equals("Friend_01")).findFirst().orElseThrow();
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // The runtime's handler is called directly rather than through the bus, with a partial
        // tick of 1.0.
        PlayerHitboxRuntime.INSTANCE.onWorldRender(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(config.healthGradientHighColor(), buffer.lastColor(), "20 of 20 HP");
        // Health becomes the maximum times the low threshold percent; with 20 maximum and a
        // threshold of 25 that is 5.
        friend.func_70606_j(friend.func_110138_aP() * config.healthGradientLow() / 100.0F);
        PlayerHitboxRuntime.INSTANCE.onWorldRender(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(config.healthGradientLowColor(), buffer.lastColor(), "at the low threshold");
    }

    @Test
    void betaJumpPulseFollowsItsOwnFlag() {
        config.expansion().setEnabled("beta_jump_visuals", true);
        // A tick before the key press lets the runtime see the flag; the two ticks after give the
        // jump time to start.
        Launcher.command("tick");
        Launcher.command("key SPACE");
        Launcher.command("tick 2");
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        BetaVisualRuntime.INSTANCE.world(new RenderWorldLastEvent(mc.field_71438_f, new MatrixStack(), 1.0F));
        assertEquals(0xFF315B, buffer.lastColor(), "the pulse ring in the default jump colour");
    }

    @Test
    void armourLayerHeadsAreWrappedForBigHeads() throws Exception {
        Launcher.command("tick");
        // The layer list is read by reflection from the renderer's declared field, which
        // setAccessible opens up.
        Field layers = LivingRenderer.class.getDeclaredField("field_177097_h");
        layers.setAccessible(true);
        Object armour = ((List<?>) layers.get(mc.func_175598_ae().standInPlayerRenderer())).get(0);
        Field inner = armour.getClass().getDeclaredField("field_215337_a");
        inner.setAccessible(true);
        // A head part whose class is not plain ModelRenderer shows the armour model's head was
        // swapped for a wrapping subclass.
        assertNotEquals(ModelRenderer.class, ((BipedModel<?>) inner.get(armour)).field_78116_c.getClass());
    }

    private boolean sunIsOnePixel() {
        Texture sun = mc.func_110434_K().func_229267_b_(new ResourceLocation("textures/environment/sun.png"));
        // True only when the sun texture was replaced by a dynamic texture whose image is a single
        // pixel wide.
        return sun instanceof DynamicTexture && ((DynamicTexture) sun).func_195414_e().func_195702_a() == 1;
    }

    private float fogRed() {
        // Red 0.75, green 0.85 and blue 1.0 are the incoming fog colour, and 0F the partial tick.
        EntityViewRenderEvent.FogColors fog = new EntityViewRenderEvent.FogColors(mc.field_71460_t, mc.field_71460_t.func_215316_n(), 0F, 0.75F, 0.85F, 1.0F);
        MinecraftForge.EVENT_BUS.post(fog);
        return fog.getRed();
    }

    private boolean renderCancelled(AbstractClientPlayerEntity player) {
        // post returns true when any handler cancelled the event, which is how a replaced vanilla
        // render shows.
        return MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, mc.func_175598_ae().standInPlayerRenderer(), 0F,
                new MatrixStack(), mc.func_228019_au_().func_228487_b_(), 15728880));
    }

    private static FilterConfig saved() throws Exception {
        // Parses the saved file with a new Gson, independent of the live config object.
        return new Gson().fromJson(Files.readString(ConfigStore.configDirectory().resolve("holyhelper.json")), FilterConfig.class);
    }
}
