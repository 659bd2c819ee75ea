// Stand-in for Minecraft 1.16.5's KeyboardListener: the window's GLFW key/char callbacks, routed to the screen, key bindings and Forge events.
package net.minecraft.client;

import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardListener {
    private final Minecraft mc;

    public KeyboardListener(Minecraft mc) {
        this.mc = mc;
    }

    public void func_197968_a(long window) {
        GLFW.glfwSetKeyCallback(window, (handle, key, scanCode, action, modifiers) -> func_197961_a(handle, key, scanCode, action, modifiers));
        GLFW.glfwSetCharModsCallback(window, (handle, codePoint, modifiers) -> func_197963_a(handle, codePoint, modifiers));
    }

    public void func_197961_a(long window, int key, int scanCode, int action, int modifiers) {
        if (window != mc.func_228018_at_().func_198092_i()) return;
        if (action == GLFW.GLFW_RELEASE) {
            InputMappings.PRESSED.remove(key);
        } else {
            InputMappings.PRESSED.add(key);
        }
        Screen screen = mc.field_71462_r;
        if (screen != null) {
            boolean handled;
            if (action != GLFW.GLFW_RELEASE) {
                handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyPressedEvent.Pre(screen, key, scanCode, modifiers))
                        || screen.func_231046_a_(key, scanCode, modifiers)
                        || MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyPressedEvent.Post(screen, key, scanCode, modifiers));
            } else {
                handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyReleasedEvent.Pre(screen, key, scanCode, modifiers))
                        || screen.func_223281_a_(key, scanCode, modifiers)
                        || MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyReleasedEvent.Post(screen, key, scanCode, modifiers));
            }
            if (handled) return;
        }
        if (mc.field_71462_r == null) {
            InputMappings.Input input = InputMappings.Type.KEYSYM.func_197944_a(key);
            if (action == GLFW.GLFW_RELEASE) {
                KeyBinding.func_197980_a(input, false);
            } else {
                KeyBinding.func_197980_a(input, true);
                KeyBinding.func_197981_a(input);
                // Only Escape and F1 get built-in handling here, while Minecraft also acts on keys
                // such as F2 for screenshots, F11 for fullscreen and F3 with its debug
                // combinations.
                if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS && mc.field_71441_e != null) {
                    mc.func_147108_a(new IngameMenuScreen(true));
                } else if (key == GLFW.GLFW_KEY_F1 && action == GLFW.GLFW_PRESS) {
                    mc.field_71474_y.field_74319_N = !mc.field_71474_y.field_74319_N;
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(key, scanCode, action, modifiers));
    }

    public void func_197963_a(long window, int codePoint, int modifiers) {
        Screen screen = mc.field_71462_r;
        if (window != mc.func_228018_at_().func_198092_i() || screen == null) return;
        for (char c : Character.toChars(codePoint)) {
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardCharTypedEvent.Pre(screen, c, modifiers))
                    && !screen.func_231042_a_(c, modifiers)) {
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardCharTypedEvent.Post(screen, c, modifiers));
            }
        }
    }

    public String func_197965_a() {
        String text = GLFW.glfwGetClipboardString(mc.func_228018_at_().func_198092_i());
        return text == null ? "" : text;
    }

    public void func_197960_a(String text) {
        GLFW.glfwSetClipboardString(mc.func_228018_at_().func_198092_i(), text);
    }
}
