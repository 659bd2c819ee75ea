// Stand-in for the Minecraft/Forge launcher: starts the game window, loads the mod and takes the player's input from stdin.
package holyhelper.launcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharModsCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;

public final class Launcher {
    private static final String MOD_CLASS = "ru.brivenix.client.ClientBootstrap";
    private static Minecraft mc;
    private static long lastTick;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (mc.standInRunning() && (line = in.readLine()) != null) {
            if (line.trim().equals("quit")) break;
            if (!line.isBlank()) command(line);
        }
        System.out.println("[launcher] quit");
        System.out.flush();
        System.exit(0);
    }

    /** Opens the window, makes the game, loads the mod and opens the title screen (once). */
    public static synchronized void start() {
        if (mc != null) return;
        mc = new Minecraft();
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalStateException(MOD_CLASS + " has no @Mod annotation");
            modClass.getConstructor().newInstance();
            System.out.println("[launcher] mod " + mod.value() + " constructed");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct " + MOD_CLASS, e);
        }
        int vanillaBindings = mc.field_71474_y.field_74324_K.length;
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        setup.standInRunQueuedWork();
        System.out.println("[launcher] client setup done");
        KeyBinding[] bindings = mc.field_71474_y.field_74324_K;
        for (int i = vanillaBindings; i < bindings.length; i++) {
            System.out.println("[launcher] key binding " + bindings[i].func_151464_g() + " = "
                    + InputMappings.glfwName(bindings[i].func_197984_a().func_197937_c()));
        }
        mc.func_147108_a(new MainMenuScreen());
        mc.standInFrame();
        System.out.println("[launcher] title screen open: " + (mc.field_71462_r == null ? "none" : mc.field_71462_r.getClass().getName()));
    }

    /** Runs one command line and returns what was printed meanwhile. */
    public static synchronized String command(String line) {
        start();
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                captured.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                captured.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8);
        System.setOut(tee);
        try {
            run(line.trim());
        } catch (RuntimeException e) {
            System.out.println("[launcher] error: " + e);
            e.printStackTrace();
        } finally {
            tee.flush();
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static void run(String line) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        String[] args = rest.isEmpty() ? new String[0] : rest.trim().split("\\s+");
        long window = mc.func_228018_at_().func_198092_i();
        switch (name) {
            // Only the key callback fires, so a printable key sends no character as a real GLFW
            // window would; text needs the type command.
            case "key": {
                int key = keyCode(args[0]);
                int scan = GLFW.glfwGetKeyScancode(key);
                GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
                GLFW.glfwSetKeyCallback(window, callback);
                if (callback != null) {
                    // held for one game tick, as a finger is, so what polls keys each tick sees it
                    callback.invoke(window, key, scan, GLFW.GLFW_PRESS, 0);
                    tick(1);
                    callback.invoke(window, key, scan, GLFW.GLFW_RELEASE, 0);
                }
                break;
            }
            // Characters arrive with no key press or release, unlike typing in a real window,
            // where GLFW sends both.
            case "type": {
                GLFWCharModsCallback callback = GLFW.glfwSetCharModsCallback(window, null);
                GLFW.glfwSetCharModsCallback(window, callback);
                if (callback != null) {
                    rest.codePoints().forEach(c -> callback.invoke(window, c, 0));
                }
                break;
            }
            case "click":
            case "drag": {
                // drag X1 Y1 X2 Y2: the left button is held from the first point to the second
                boolean drag = name.equals("drag");
                moveCursor(window, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                int button = !drag && args.length > 2 ? Integer.parseInt(args[2]) : GLFW.GLFW_MOUSE_BUTTON_LEFT;
                GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window, null);
                GLFW.glfwSetMouseButtonCallback(window, callback);
                if (callback != null) {
                    callback.invoke(window, button, GLFW.GLFW_PRESS, 0);
                    // The cursor jumps to the end point in one event, where a real drag reports
                    // each position the mouse passes.
                    if (drag) moveCursor(window, Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                    callback.invoke(window, button, GLFW.GLFW_RELEASE, 0);
                }
                break;
            }
            case "scroll": {
                moveCursor(window, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                GLFWScrollCallback callback = GLFW.glfwSetScrollCallback(window, null);
                GLFW.glfwSetScrollCallback(window, callback);
                if (callback != null) callback.invoke(window, 0.0D, Double.parseDouble(args[2]));
                break;
            }
            case "drop":
                if (mc.field_71462_r != null) mc.field_71462_r.func_230476_a_(Collections.singletonList(Paths.get(rest)));
                break;
            case "say": {
                String message = ForgeHooksClient.onClientSendMessage(rest);
                if (message.isEmpty()) break;
                if (mc.field_71439_g == null) {
                    System.out.println("[launcher] not in a world: nothing sent");
                } else {
                    mc.field_71439_g.func_71165_d(message);
                }
                break;
            }
            case "receive": {
                ClientChatReceivedEvent event = new ClientChatReceivedEvent(ChatType.CHAT, new StringTextComponent(rest), new UUID(0L, 0L));
                if (!MinecraftForge.EVENT_BUS.post(event) && event.getMessage() != null) {
                    mc.field_71456_v.func_146158_b().func_146227_a(event.getMessage());
                    System.out.println("[chat <] " + event.getMessage().getString());
                }
                break;
            }
            case "join":
                ClientWorld.joinFlat(mc);
                if (mc.field_71462_r != null) mc.func_147108_a(null);
                System.out.println("[launcher] joined the flat world");
                break;
            case "leave":
                ClientWorld.leave(mc);
                System.out.println("[launcher] left the world");
                break;
            case "tick": {
                tick(args.length > 0 ? Integer.parseInt(args[0]) : 1);
                return;
            }
            case "screen":
                printScreen();
                return;
            default:
                System.out.println("[launcher] unknown command: " + name);
                return;
        }
        // One frame is drawn for each handled command, rather than the continuous rendering of
        // Minecraft's game loop.
        mc.standInFrame();
    }

    /**
     * Ticks happen only through this method, which the tick and key commands call; the real game
     * ticks on its own, with or without input.
     */
    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            // the game runs 20 ticks a second, so animations timed on the clock advance with the ticks
            long wait = lastTick + 50L - System.currentTimeMillis();
            if (wait > 0L) sleep(wait);
            lastTick = System.currentTimeMillis();
            mc.standInTick();
            mc.standInFrame();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Positions come in scaled GUI units. They are multiplied by the GUI scale into window pixels,
     * the units a real cursor callback reports.
     */
    private static void moveCursor(long window, double scaledX, double scaledY) {
        double scale = mc.func_228018_at_().func_198100_s();
        GLFWCursorPosCallback callback = GLFW.glfwSetCursorPosCallback(window, null);
        GLFW.glfwSetCursorPosCallback(window, callback);
        if (callback != null) callback.invoke(window, scaledX * scale, scaledY * scale);
    }

    private static int keyCode(String name) {
        if (name.matches("-?\\d+")) return Integer.parseInt(name);
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown key " + name);
        }
    }

    private static void printScreen() {
        Screen screen = mc.field_71462_r;
        if (screen == null) {
            System.out.println("screen: none");
        } else {
            System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.func_231171_q_().getString() + "\"");
            for (Widget widget : widgets(screen)) {
                System.out.println("  widget " + widget.getClass().getName() + " \"" + widget.func_230458_i_().getString() + "\" x="
                        + widget.field_230690_l_ + " y=" + widget.field_230691_m_ + " w=" + widget.func_230998_h_() + " h="
                        + widget.func_238483_d_() + " active=" + widget.field_230693_o_);
            }
        }
        for (FontRenderer.Drawn text : FontRenderer.standInDrawn()) {
            System.out.println("  text " + text);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Widget> widgets(Screen screen) {
        try {
            Field field = Screen.class.getDeclaredField("field_230710_m_");
            field.setAccessible(true);
            return (List<Widget>) field.get(screen);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return Collections.emptyList();
        }
    }
}
