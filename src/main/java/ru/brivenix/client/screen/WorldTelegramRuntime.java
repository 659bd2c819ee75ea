package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.client.ClientBootstrap;

/**
 * The in-world Telegram window: OPEN_TELEGRAM opens it in front of the player and starts the
 * bridge with the api id and hash from the system properties holyhelper.telegram.apiId and
 * holyhelper.telegram.apiHash. While open it owns typed text: Enter answers the host's pending
 * PROMPT (fields id, question), "/open ID" opens a chat, any other line is sent to the open chat.
 * Escape, leaving the world or the window closing stops the bridge.
 */
public final class WorldTelegramRuntime {
    public static final WorldTelegramRuntime INSTANCE = new WorldTelegramRuntime();
    /**
     * The panel is laid out in these pixels. Scaled by WORLD_WIDTH / WIDTH = 3.2 / 960, the
     * 540-pixel height spans 1.8 blocks.
     */
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;
    private static final double WORLD_WIDTH = 3.2D;
    private static final double DISTANCE = 2.8D;
    /**
     * Beyond 14 lines, the oldest go first.
     */
    private static final int MAX_LINES = 14;

    private final TelegramNativeBridge bridge = new TelegramNativeBridge();
    private final Deque<String> lines = new ArrayDeque<>();
    private final StringBuilder input = new StringBuilder();
    private boolean open;
    private ClientWorld world;
    private Vector3d center;
    private Quaternion orientation;
    private String promptId;
    private String chatId;

    private WorldTelegramRuntime() {
    }

    /** True while the window is open in the world and no screen is on top of it. */
    public boolean capturesInput() {
        // A screen on top gets the keys instead of the window.
        return open && Minecraft.func_71410_x().field_71462_r == null;
    }

    public boolean charTyped(final int codePoint, final int modifiers) {
        if (!capturesInput()) return false;
        // Control characters below 32 are skipped. Backspace and Enter arrive through keyboard()
        // instead.
        if (codePoint >= 32) input.appendCodePoint(codePoint);
        return true;
    }

    @SubscribeEvent
    public void tick(final TickEvent.ClientTickEvent event) {
        final Minecraft mc = Minecraft.func_71410_x();
        // Leaving or switching the world closes the window and stops the bridge.
        if (open && mc.field_71441_e != world) close(mc);
        if (open) {
            // Keys typed into the window must not also move the player or fire bindings.
            suppressGameInput(mc);
        } else if (event.phase == TickEvent.Phase.END) {
            // Every queued press is drained, so extra presses do not reopen the window right after
            // it closes.
            while (ClientBootstrap.OPEN_TELEGRAM.func_151468_f()) {
                if (!open) open(mc);
            }
        }
        // Host events are drained every tick, even when closed. apply() drops them then.
        TelegramNativeBridge.Event hostEvent;
        while ((hostEvent = bridge.poll()) != null) apply(hostEvent);
    }

    /**
     * Highest priority, and canceled events are received too, so the window sees every key before
     * other handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void keyboard(final InputEvent.KeyInputEvent event) {
        final Minecraft mc = Minecraft.func_71410_x();
        if (!open) return;
        // A screen the typed key opened (Escape's pause menu) is closed again.
        if (mc.field_71462_r != null) mc.func_147108_a(null);
        // Releases do nothing. Presses and repeats act.
        if (event.getAction() == GLFW.GLFW_RELEASE) return;
        final int key = event.getKey();
        if (key == GLFW.GLFW_KEY_ESCAPE) close(mc);
        else if (key == GLFW.GLFW_KEY_BACKSPACE && input.length() > 0) {
            // Steps back by a whole code point, so a surrogate pair is removed in one go.
            input.setLength(input.offsetByCodePoints(input.length(), -1));
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) submit();
    }

    @SubscribeEvent
    public void renderWorld(final RenderWorldLastEvent event) {
        final Minecraft mc = Minecraft.func_71410_x();
        if (!open || mc.field_71441_e == null) return;
        final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
        final MatrixStack matrix = event.getMatrixStack();
        // The panel position is made relative to the camera, as the matrix stack expects.
        final Vector3d position = center.func_178788_d(info.func_216785_c());
        final float scale = (float) WORLD_WIDTH / WIDTH;
        matrix.func_227860_a_();
        try {
            matrix.func_227861_a_(position.field_72450_a, position.field_72448_b, position.field_72449_c);
            matrix.func_227863_a_(orientation);
            // The negative x and y scale puts pixel y downward, as in GUI drawing, so the text
            // reads upright.
            matrix.func_227862_a_(-scale, -scale, scale);
            // Shifts by half the panel, so center lies in its middle.
            matrix.func_227861_a_(-WIDTH / 2.0D, -HEIGHT / 2.0D, 0.0D);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Culling is off so the mirrored quads still show. The finally block turns it back on.
            RenderSystem.disableCull();
            AbstractGui.func_238467_a_(matrix, 0, 0, WIDTH, HEIGHT, 0xE8151B24);
            mc.field_71466_p.func_238405_a_(matrix, "Telegram", 16.0F, 14.0F, 0xFF2AABEE);
            float y = 40.0F;
            for (final String line : lines) {
                mc.field_71466_p.func_238405_a_(matrix, line, 16.0F, y, 0xFFE8EEF8);
                y += 13.0F;
            }
            AbstractGui.func_238467_a_(matrix, 10, HEIGHT - 34, WIDTH - 10, HEIGHT - 10, 0xFF233142);
            mc.field_71466_p.func_238405_a_(matrix, "> " + input + "_", 16.0F, HEIGHT - 26.0F, 0xFFFFFFFF);
        } finally {
            // Popping in finally keeps the matrix stack balanced even if drawing throws.
            matrix.func_227865_b_();
            RenderSystem.enableCull();
        }
    }

    private void open(final Minecraft mc) {
        // The window does not open without a world and player, or over a screen.
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null) return;
        final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
        final Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
        // 2.8 blocks ahead along the look direction. The panel stays there while the player moves.
        center = info.func_216785_c().func_178787_e(look.func_186678_a(DISTANCE));
        // Copies the camera rotation at opening, so the panel faces the player from where they
        // stood.
        orientation = info.func_227995_f_().func_227068_g_();
        world = mc.field_71441_e;
        // Open is set before the api checks, so their error lines show in the window.
        open = true;
        lines.clear();
        input.setLength(0);
        promptId = null;
        chatId = null;
        final String apiHash = System.getProperty("holyhelper.telegram.apiHash", "").trim();
        final int apiId;
        try {
            // An absent or empty property fails to parse and lands in the catch below.
            apiId = Integer.parseInt(System.getProperty("holyhelper.telegram.apiId", "").trim());
        } catch (final NumberFormatException error) {
            addLine("Нет api id и hash Telegram: задайте -Dholyhelper.telegram.apiId и -Dholyhelper.telegram.apiHash");
            return;
        }
        if (apiHash.isEmpty()) {
            addLine("Нет api hash Telegram: задайте -Dholyhelper.telegram.apiHash");
            return;
        }
        bridge.start(apiId, apiHash);
    }

    private void close(final Minecraft mc) {
        open = false;
        bridge.stop();
        input.setLength(0);
        // Movement keys were forced up while open, so they are synced back to the keyboard's real
        // state.
        HolyHelperScreen.syncMovementInput(mc);
    }

    private void apply(final TelegramNativeBridge.Event event) {
        // Events that arrive after close are dropped.
        if (!open) return;
        if ("STATUS".equals(event.type)) addLine(event.second);
        else if ("ERROR".equals(event.type)) addLine("Ошибка: " + event.second);
        else {
            // Only the latest prompt is kept. The next typed line answers it.
            if ("PROMPT".equals(event.type)) promptId = event.first;
            final StringBuilder line = new StringBuilder(event.type);
            // Empty fields are left out of the shown line.
            for (final String field : event.fields) if (!field.isEmpty()) line.append("  ").append(field);
            addLine(line.toString());
        }
    }

    private void submit() {
        final String text = input.toString().trim();
        input.setLength(0);
        if (text.isEmpty()) return;
        // A pending prompt takes the next line first, even one that starts with "/open ".
        if (promptId != null) {
            bridge.answer(promptId, text);
            promptId = null;
        } else if (text.startsWith("/open ")) {
            // "/open " is 6 characters, so the rest, trimmed, is the chat id.
            chatId = text.substring(6).trim();
            bridge.openChat(chatId);
        } else if (chatId != null) {
            bridge.sendMessage(chatId, text, "");
        } else {
            addLine("Сначала откройте чат: /open ID");
            // Not echoed, since nothing was sent.
            return;
        }
        addLine("> " + text);
    }

    private void addLine(final String line) {
        lines.addLast(line);
        while (lines.size() > MAX_LINES) lines.removeFirst();
    }

    private static void suppressGameInput(final Minecraft mc) {
        HolyHelperScreen.clearMovementInput(mc);
        for (final KeyBinding binding : mc.field_71474_y.field_74324_K) {
            binding.func_225593_a_(false);
            // Drains presses already queued, so none fires once the window closes.
            while (binding.func_151468_f()) { }
        }
    }
}
