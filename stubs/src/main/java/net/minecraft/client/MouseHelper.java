// Stand-in for Minecraft 1.16.5's MouseHelper: the window's GLFW mouse callbacks, routed to the screen, key bindings and Forge events.
package net.minecraft.client;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWDropCallback;

public class MouseHelper {
    private final Minecraft mc;
    private double mouseX;
    private double mouseY;
    private int activeButton = -1;
    private boolean leftDown;
    private boolean middleDown;
    private boolean rightDown;

    public MouseHelper(Minecraft mc) {
        this.mc = mc;
    }

    public void func_198029_a(long window) {
        GLFW.glfwSetCursorPosCallback(window, (handle, x, y) -> cursorMoved(handle, x, y));
        GLFW.glfwSetMouseButtonCallback(window, (handle, button, action, mods) -> mouseButton(handle, button, action, mods));
        GLFW.glfwSetScrollCallback(window, (handle, x, y) -> scrolled(handle, y));
        GLFW.glfwSetDropCallback(window, (handle, count, names) -> {
            List<Path> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                paths.add(Paths.get(GLFWDropCallback.getName(names, i)));
            }
            if (mc.field_71462_r != null) mc.field_71462_r.func_230476_a_(paths);
        });
    }

    private double scaledX(double x) {
        MainWindow window = mc.func_228018_at_();
        return x * window.func_198107_o() / window.func_198109_k();
    }

    private double scaledY(double y) {
        MainWindow window = mc.func_228018_at_();
        return y * window.func_198087_p() / window.func_198091_l();
    }

    private void mouseButton(long window, int button, int action, int mods) {
        if (window != mc.func_228018_at_().func_198092_i()) return;
        boolean pressed = action == GLFW.GLFW_PRESS;
        activeButton = pressed ? button : -1;
        boolean handled = false;
        Screen screen = mc.field_71462_r;
        if (screen != null) {
            double x = scaledX(mouseX);
            double y = scaledY(mouseY);
            if (pressed) {
                handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Pre(screen, x, y, button))
                        || screen.func_231044_a_(x, y, button)
                        || MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Post(screen, x, y, button));
            } else {
                handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseReleasedEvent.Pre(screen, x, y, button))
                        || screen.func_231048_c_(x, y, button)
                        || MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseReleasedEvent.Post(screen, x, y, button));
            }
        }
        if (!handled && mc.field_71462_r == null) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) leftDown = pressed;
            else if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) middleDown = pressed;
            else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) rightDown = pressed;
            InputMappings.Input input = InputMappings.Type.MOUSE.func_197944_a(button);
            KeyBinding.func_197980_a(input, pressed);
            if (pressed) KeyBinding.func_197981_a(input);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseInputEvent(button, action, mods));
    }

    private void cursorMoved(long window, double x, double y) {
        if (window != mc.func_228018_at_().func_198092_i()) return;
        Screen screen = mc.field_71462_r;
        if (screen != null) {
            double sx = scaledX(x);
            double sy = scaledY(y);
            screen.func_212927_b_(sx, sy);
            if (activeButton != -1) {
                double dx = scaledX(x - mouseX);
                double dy = scaledY(y - mouseY);
                if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseDragEvent.Pre(screen, sx, sy, activeButton, dx, dy))
                        && !screen.func_231045_a_(sx, sy, activeButton, dx, dy)) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseDragEvent.Post(screen, sx, sy, activeButton, dx, dy));
                }
            }
        } else if (mc.field_71439_g != null) {
            // With no screen the grabbed mouse turns the player, 0.15 degrees a window pixel (default sensitivity).
            float yaw = (float) (x - mouseX) * 0.15F, pitch = (float) (y - mouseY) * 0.15F;
            mc.field_71439_g.field_70126_B = mc.field_71439_g.field_70177_z += yaw;
            mc.field_71439_g.field_70127_C = mc.field_71439_g.field_70125_A = MathHelper.func_76131_a(mc.field_71439_g.field_70125_A + pitch, -90.0F, 90.0F);
            mc.field_71460_t.func_215316_n().update(mc.field_71439_g, 1.0F);
        }
        mouseX = x;
        mouseY = y;
    }

    /**
     * Minecraft first scales the delta by the wheel sensitivity option; here it is passed on raw.
     */
    private void scrolled(long window, double delta) {
        if (window != mc.func_228018_at_().func_198092_i()) return;
        Screen screen = mc.field_71462_r;
        if (screen != null) {
            double x = scaledX(mouseX);
            double y = scaledY(mouseY);
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseScrollEvent.Pre(screen, x, y, delta))
                    && !screen.func_231043_a_(x, y, delta)) {
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseScrollEvent.Post(screen, x, y, delta));
            }
        } else if (mc.field_71439_g != null) {
            // Minecraft then moves the selected hotbar slot unless the event is cancelled; here
            // only the event is posted.
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollEvent(delta, leftDown, middleDown, rightDown, mouseX, mouseY));
        }
    }

    /** Grabs the mouse for the game: the cursor goes to the window centre. */
    public void func_198034_i() {
        // Minecraft's grab also hides and locks the GLFW cursor and moves it to the centre; here
        // only the stored position changes, and opening a screen releases nothing.
        mouseX = mc.func_228018_at_().func_198109_k() / 2.0;
        mouseY = mc.func_228018_at_().func_198091_l() / 2.0;
    }

    public double func_198024_e() {
        return mouseX;
    }

    public double func_198026_f() {
        return mouseY;
    }
}
