/*
 * Entry point of the mod, built by Forge through the constructor, which subscribes it to the mod
 * event bus so that client setup reaches onClientSetup. Setup registers the game-wide event
 * handlers straight away and queues the key-binding registration and input-callback chaining for
 * the main thread. The in-world browser handlers are registered only when the MCEF class can be
 * loaded. Key and character input is rerouted so WorldTextInputBridge sees it before the game's
 * own GLFW callbacks, which receive only what the bridge does not take.
 */
package ru.brivenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharModsCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import ru.brivenix.client.screen.ChromiumPolicyRuntime;
import ru.brivenix.client.screen.MainMenuRuntime;
import ru.brivenix.client.screen.MenuShatterOverlayRuntime;
import ru.brivenix.client.screen.ScreenThemeHooks;
import ru.brivenix.client.screen.VanillaScreenThemeRuntime;
import ru.brivenix.client.screen.WorldBrowserRuntime;
import ru.brivenix.client.screen.WorldMenuRuntime;
import ru.brivenix.client.screen.WorldTelegramRuntime;
import ru.brivenix.client.screen.WorldTextInputBridge;

/**
 * The mod's start: declares the three key bindings and, at client setup, registers them, every
 * event-handler singleton and the loading logo.
 */
@Mod(ClientBootstrap.MOD_ID)
public final class ClientBootstrap {
    public static final String MOD_ID = "holyhelper";
    private static final String CATEGORY = "key.categories.holyhelper";

    /**
     * Right Shift, B and Y are only defaults; the bindings are grouped under CATEGORY and can be
     * rebound in the controls screen.
     */
    public static final KeyBinding OPEN_MENU = new KeyBinding("key.holyhelper.open_menu", GLFW.GLFW_KEY_RIGHT_SHIFT, CATEGORY);
    public static final KeyBinding OPEN_BROWSER = new KeyBinding("key.holyhelper.open_browser", GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyBinding OPEN_TELEGRAM = new KeyBinding("key.holyhelper.open_telegram", GLFW.GLFW_KEY_Y, CATEGORY);

    /**
     * Registering on the mod bus, not MinecraftForge.EVENT_BUS, is what delivers the
     * FMLClientSetupEvent lifecycle event to onClientSetup.
     */
    public ClientBootstrap() {
        FMLJavaModLoadingContext.get().getModEventBus().register(this);
    }

    /**
     * The registrations after the queued work run immediately on the setup thread, not inside the
     * queued task.
     */
    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) {
        // Setup runs on a worker thread; the key bindings and GLFW wait for the main thread.
        event.enqueueWork(() -> {
            ClientRegistry.registerKeyBinding(OPEN_MENU);
            ClientRegistry.registerKeyBinding(OPEN_BROWSER);
            ClientRegistry.registerKeyBinding(OPEN_TELEGRAM);
            // Placed inside the queued task because it needs the game window and GLFW, which
            // belong to the main thread.
            chainInputCallbacks();
        });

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
        MinecraftForge.EVENT_BUS.register(ServerChatHooks.INSTANCE);
        MinecraftForge.EVENT_BUS.register(PlayerHitboxRuntime.INSTANCE);
        // Every entity of that type is drawn by ItemPhysicsRenderer in place of its default
        // renderer.
        RenderingRegistry.registerEntityRenderingHandler(EntityType.field_200765_E, ItemPhysicsRenderer::new);
        HolyLoadingBrand.install();

        // screens and in-world windows (ru.brivenix.client.screen)
        MinecraftForge.EVENT_BUS.register(WorldTelegramRuntime.INSTANCE);
        try {
            // The browser runs on MCEF; without the mod its classes are absent and it stays off.
            Class.forName("net.montoyo.mcef.MCEF");
            // Reached only when the class lookup succeeded, so neither handler is registered when
            // MCEF is absent.
            MinecraftForge.EVENT_BUS.register(WorldBrowserRuntime.INSTANCE);
            MinecraftForge.EVENT_BUS.register(ChromiumPolicyRuntime.INSTANCE);
        } catch (ClassNotFoundException mcefMissing) {
            // no in-world browser
        }
        MinecraftForge.EVENT_BUS.register(MainMenuRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(VanillaScreenThemeRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(MenuShatterOverlayRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(WorldMenuRuntime.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ScreenThemeHooks.INSTANCE);

        // crybaby modules
        MinecraftForge.EVENT_BUS.register(CrybabyModules.INSTANCE);
    }

    /** Raw keys and characters go to the in-world windows first; what they take never reaches the game. */
    private static void chainInputCallbacks() {
        // The GLFW handle of the game window, needed to read and replace its callbacks.
        long window = Minecraft.func_71410_x().func_228018_at_().func_198092_i();
        // Setting null returns the callback that was installed, the game's own, so it can be
        // called from the wrapper.
        GLFWKeyCallback gameKeys = GLFW.glfwSetKeyCallback(window, null);
        // The wrapper forwards a key to the game only when the bridge returns false; the null
        // check covers a window that had no key callback before.
        GLFW.glfwSetKeyCallback(window, (handle, key, scanCode, action, modifiers) -> {
            if (!WorldTextInputBridge.onKeyInput(handle, key, scanCode, action, modifiers) && gameKeys != null)
                gameKeys.invoke(handle, key, scanCode, action, modifiers);
        });
        // Characters are chained the same way as keys, so text the bridge takes is not also typed
        // into the game.
        GLFWCharModsCallback gameChars = GLFW.glfwSetCharModsCallback(window, null);
        GLFW.glfwSetCharModsCallback(window, (handle, codePoint, modifiers) -> {
            if (!WorldTextInputBridge.onCharTyped(handle, codePoint, modifiers) && gameChars != null)
                gameChars.invoke(handle, codePoint, modifiers);
        });
    }
}
