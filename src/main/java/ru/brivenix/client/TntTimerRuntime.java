/*
 * Draws countdowns for TNT entities in the client world on the game overlay while the "tnt_timer"
 * flag is on. On each full-overlay post event, render asks collect for fuse values, sorts them
 * soonest first and draws at most five lines. collect lists world entities and reads each TNT fuse
 * through no-argument methods that are found by reflection and cached in two static fields. A
 * failed reflective call clears its cache so the next frame looks the method up again, and a fuse
 * that cannot be read is left out.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.item.TNTEntity;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;

public final class TntTimerRuntime {
    public static final TntTimerRuntime INSTANCE = new TntTimerRuntime();
    private static final int MAX_VISIBLE = 5;

    private static Method entitiesMethod;
    private static Method fuseMethod;

    private TntTimerRuntime() {}

    @SubscribeEvent
    public void render(RenderGameOverlayEvent.Post event) {
        // Other element types are skipped so the list is drawn once per frame, not once per
        // overlay element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        if (!ConfigStore.get().expansion().enabled("tnt_timer")) {
            return;
        }

        Minecraft client = Minecraft.func_71410_x();
        if (client.field_71441_e == null || client.field_71466_p == null) {
            return;
        }

        MatrixStack poseStack = event.getMatrixStack();
        List<TntEntry> entries = collect(client);
        entries.sort(Comparator.comparingInt(entry -> entry.fuse));

        int limit = Math.min(MAX_VISIBLE, entries.size());
        for (int i = 0; i < limit; i++) {
            int fuse = entries.get(i).fuse;
            // The fuse is counted in ticks and shown as seconds at twenty ticks each: a fuse of 30
            // gives 1.5 and the text "1.5".
            String text = String.format(Locale.ROOT, "Взрыв ТНТ через: %.1f секунд", fuse / 20.0D)
                    .replace(',', '.');
            // Under 20 ticks picks the first color, 20 to 39 the second, and 40 or more white;
            // lines stack 14 pixels apart starting from (10, 10).
            int color = fuse < 20 ? 0xFFFF3B30 : fuse < 40 ? 0xFFFF9500 : 0xFFFFFFFF;
            client.field_71466_p.func_238405_a_(poseStack, text, 10.0F, 10.0F + i * 14.0F, color);
        }
    }

    private static List<TntEntry> collect(Minecraft client) {
        List<TntEntry> out = new ArrayList<TntEntry>();
        if (client == null || client.field_71441_e == null) {
            return out;
        }

        Iterable<?> entities = entities(client.field_71441_e);
        if (entities == null) {
            return out;
        }

        for (Object entity : entities) {
            if (!(entity instanceof TNTEntity)) {
                continue;
            }
            int fuse = fuse((TNTEntity) entity);
            if (fuse >= 0) {
                out.add(new TntEntry(fuse));
            }
        }
        return out;
    }

    private static Iterable<?> entities(Object world) {
        try {
            // Resolved from the class of the first world passed in and reused for later worlds; a
            // null lookup result is retried on the next call.
            if (entitiesMethod == null) {
                entitiesMethod = declaredMethod(world.getClass(), "func_217416_b", "entitiesForRendering");
            }
            Object value = entitiesMethod == null ? null : entitiesMethod.invoke(world);
            return value instanceof Iterable ? (Iterable<?>) value : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            entitiesMethod = null;
            return null;
        }
    }

    private static int fuse(TNTEntity entity) {
        try {
            // Looked up from the first TNT entity's class, with the search walking up through its
            // superclasses.
            if (fuseMethod == null) {
                fuseMethod = declaredMethod(entity.getClass(), "func_184538_l", "getFuse");
            }
            Object value = fuseMethod == null ? null : fuseMethod.invoke(entity);
            return value instanceof Number ? ((Number) value).intValue() : -1;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            fuseMethod = null;
            return -1;
        }
    }

    /**
     * Tries every name at one class level before moving to its superclass, returns the first match
     * made accessible, and returns null once the hierarchy is exhausted; only methods without
     * parameters match.
     */
    private static Method declaredMethod(Class<?> type, String... names) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (String name : names) {
                try {
                    Method method = current.getDeclaredMethod(name);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException | RuntimeException ignored) {
                    // Пробуем mapped и SRG вариант.
                }
            }
        }
        return null;
    }

    private static final class TntEntry {
        private final int fuse;

        private TntEntry(int fuse) {
            this.fuse = fuse;
        }
    }
}
