// Stand-in for Minecraft 1.16.5's MainWindow: a hidden 1280x720 GLFW window with a current OpenGL context, GUI scale 2.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public class MainWindow {
    private final long handle;
    private final int framebufferWidth;
    private final int framebufferHeight;
    /**
     * The GUI scale is fixed at 2 here, while Minecraft derives it from the GUI scale option and
     * the window size.
     */
    private final double guiScaleFactor = 2.0;

    public MainWindow() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (no display? run under xvfb-run -a)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(1280, 720, "Minecraft 1.16.5", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not create the game window");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        int[] width = new int[1];
        int[] height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, height);
        framebufferWidth = width[0] > 0 ? width[0] : 1280;
        framebufferHeight = height[0] > 0 ? height[0] : 720;
    }

    public long func_198092_i() {
        return handle;
    }

    public int func_198109_k() {
        return framebufferWidth;
    }

    public int func_198091_l() {
        return framebufferHeight;
    }

    public int func_198107_o() {
        return (int) Math.ceil(framebufferWidth / guiScaleFactor);
    }

    public int func_198087_p() {
        return (int) Math.ceil(framebufferHeight / guiScaleFactor);
    }

    public double func_198100_s() {
        return guiScaleFactor;
    }
}
