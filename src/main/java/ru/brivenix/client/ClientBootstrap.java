package ru.brivenix.client;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

/**
 * The mod's start: declares the three key bindings and, at client setup, registers them, every
 * event-handler singleton and the loading logo.
 */
@Mod(ClientBootstrap.MOD_ID)
public final class ClientBootstrap {
    public static final String MOD_ID = "holyhelper";
    private static final String CATEGORY = "key.categories.holyhelper";

    public static final KeyBinding OPEN_MENU = new KeyBinding("key.holyhelper.open_menu", GLFW.GLFW_KEY_RIGHT_SHIFT, CATEGORY);
    public static final KeyBinding OPEN_BROWSER = new KeyBinding("key.holyhelper.open_browser", GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyBinding OPEN_TELEGRAM = new KeyBinding("key.holyhelper.open_telegram", GLFW.GLFW_KEY_Y, CATEGORY);

    public ClientBootstrap() {
        FMLJavaModLoadingContext.get().getModEventBus().register(this);
    }

    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) {
        ClientRegistry.registerKeyBinding(OPEN_MENU);
        ClientRegistry.registerKeyBinding(OPEN_BROWSER);
        ClientRegistry.registerKeyBinding(OPEN_TELEGRAM);

        // in-game client (ru.brivenix.client)
        MinecraftForge.EVENT_BUS.register(ClientEvents.INSTANCE);
        MinecraftForge.EVENT_BUS.register(AdvancedFeatureRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(BetaVisualRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(EventTimerRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ExtraVisualRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(FunRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(GlobalFontRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ItemScrollerHandler.INSTANCE);
        MinecraftForge.EVENT_BUS.register(PlayerModelRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(TntTimerRuntime.INSTANCE);
        HolyLoadingBrand.install();

        // screens and in-world windows (ru.brivenix.client.screen)

        // crybaby modules
    }
}
