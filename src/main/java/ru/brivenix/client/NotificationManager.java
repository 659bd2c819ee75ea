package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/**
 * Toasts stacked in the bottom-right corner of the HUD or of any open screen. Each one stays for
 * notificationDurationSeconds from the frame it is first drawn; nothing is queued or drawn while
 * notifications are off.
 */
public final class NotificationManager {
    public static final NotificationManager INSTANCE = new NotificationManager();

    /**
     * A sixth toast pushes out the oldest.
     */
    private static final int MAX_TOASTS = 5;
    /**
     * Height of one toast in pixels; with the 4 px gap, each toast takes 30 px of the stack.
     */
    private static final int HEIGHT = 26;

    private final List<Toast> toasts = new ArrayList<>();

    private NotificationManager() {
    }

    public void show(String title, String message) {
        // Nothing is queued while off, so toggles made then never show afterwards.
        if (!ConfigStore.get().notificationsEnabled()) return;
        // The oldest toast makes room, so a burst of toggles never grows the stack past five.
        if (toasts.size() >= MAX_TOASTS) toasts.remove(0);
        toasts.add(new Toast(title, message));
    }

    public void render(MatrixStack stack, Minecraft mc) {
        FilterConfig config = ConfigStore.get();
        if (!config.notificationsEnabled()) {
            // Cleared so that old toasts do not come back when notifications are switched on
            // again.
            toasts.clear();
            return;
        }
        long now = System.currentTimeMillis();
        long duration = config.notificationDurationSeconds() * 1000L;
        // shownAt 0 marks a toast not drawn yet. It is never expired, so its full duration starts
        // only when it first appears. With a duration of 0, a toast lasts a single frame.
        toasts.removeIf(toast -> toast.shownAt > 0L && now - toast.shownAt >= duration);
        if (toasts.isEmpty()) return;

        FontRenderer font = mc.field_71466_p;
        // The configured colour is 0xRRGGBB; the alpha byte is forced to opaque.
        int accent = 0xFF000000 | config.notificationAccentColor();
        // 6 px margin from the right and bottom of the scaled window.
        int right = mc.func_228018_at_().func_198107_o() - 6;
        int bottom = mc.func_228018_at_().func_198087_p() - 6;
        // The newest toast sits at the bottom; older ones move up.
        for (int i = toasts.size() - 1; i >= 0; i--) {
            Toast toast = toasts.get(i);
            if (toast.shownAt == 0L) toast.shownAt = now;
            // At least 120 px wide; otherwise the longer text plus 14 px (8 to its left, 6 to its
            // right).
            int width = Math.max(120, Math.max(font.func_78256_a(toast.title), font.func_78256_a(toast.message)) + 14);
            int top = bottom - HEIGHT;
            AbstractGui.func_238467_a_(stack, right - width, top, right, bottom, 0xE0101018);
            AbstractGui.func_238467_a_(stack, right - width, top, right - width + 2, bottom, accent);
            font.func_238405_a_(stack, toast.title, right - width + 8, top + 4, accent);
            font.func_238405_a_(stack, toast.message, right - width + 8, top + 14, 0xFFE8E8F0);
            bottom = top - 4;
        }
    }

    private static final class Toast {
        private final String title;
        private final String message;
        private long shownAt;

        private Toast(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }
}
