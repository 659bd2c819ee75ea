/*
 * Checks client start-up: after Launcher.start each of the three mod keys appears exactly once in
 * the key-binding array and the first screen line names HolyMainMenuScreen. The second test
 * confirms that posting the client setup event on the mod bus neither replaces the window's GLFW
 * key callback nor adds key bindings while the event runs.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

class ClientBootstrapTest {
    @Test
    void startLoadsTheModRegistersItsKeysOnceAndOpensTheTitleScreen() {
        Launcher.start();
        List<KeyBinding> bindings = Arrays.asList(Minecraft.func_71410_x().field_71474_y.field_74324_K);
        for (KeyBinding key : List.of(ClientBootstrap.OPEN_MENU, ClientBootstrap.OPEN_BROWSER, ClientBootstrap.OPEN_TELEGRAM)) {
            assertEquals(1, bindings.stream().filter(b -> b == key).count(), key.func_151464_g());
        }
        String screen = Launcher.command("screen");
        assertTrue(screen.startsWith("screen: ") && screen.lines().findFirst().get().contains("HolyMainMenuScreen"), screen);
    }

    @Test
    void clientSetupLeavesKeyBindingsAndGlfwToItsQueuedWork() {
        Launcher.start();
        Minecraft mc = Minecraft.func_71410_x();
        long window = mc.func_228018_at_().func_198092_i();
        // glfwSetKeyCallback returns the previous callback, so setting null and restoring it reads
        // the current callback and leaves it in place.
        GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window, null);
        GLFW.glfwSetKeyCallback(window, keys);
        int bindings = mc.field_71474_y.field_74324_K.length;
        // Forge posts setup on a worker thread: during the event itself nothing may touch GLFW.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        // Restoring the saved callback returns whatever was installed after the event; an equal
        // address means the event left the callback alone.
        GLFWKeyCallback after = GLFW.glfwSetKeyCallback(window, keys);
        assertEquals(keys.address(), after.address());
        assertEquals(bindings, mc.field_71474_y.field_74324_K.length);
    }
}
