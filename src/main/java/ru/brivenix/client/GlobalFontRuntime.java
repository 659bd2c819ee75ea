/*
 * Points the client's default and uniform fonts at holyhelper:sfpro through reflection on the font
 * manager. At each client tick end, at most once a second, tick finds the manager and waits until
 * the target font is loaded there. It then hands the rename map to the manager's map-taking
 * setter. Manager and setter are cached between runs and cleared when a reflective step throws.
 */
package ru.brivenix.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class GlobalFontRuntime {
    public static final GlobalFontRuntime INSTANCE = new GlobalFontRuntime();

    private static final ResourceLocation HOLY_FONT = new ResourceLocation("holyhelper", "sfpro");
    /**
     * Read-only; both vanilla font ids go to the same target.
     */
    private static final Map<ResourceLocation, ResourceLocation> RENAMES;
    static {
        Map<ResourceLocation, ResourceLocation> renames = new LinkedHashMap<>();
        renames.put(new ResourceLocation("minecraft", "default"), HOLY_FONT);
        renames.put(new ResourceLocation("minecraft", "uniform"), HOLY_FONT);
        RENAMES = Collections.unmodifiableMap(renames);
    }

    /**
     * Cached together with setRenames; while the client keeps returning this same instance, the
     * setter search is skipped.
     */
    private Object fontManager;
    private Method setRenames;
    private long nextAttempt;
    private boolean announced;

    private GlobalFontRuntime() {
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now < nextAttempt) {
            return;
        }
        // Advanced before any work, so failed attempts also wait a full second before retrying.
        nextAttempt = now + 1000L;

        try {
            Object nextManager = findFontManager(Minecraft.func_71410_x());
            // Until some map field of the manager holds the font as a key, the run just ends.
            if (nextManager == null || !fontLoaded(nextManager, HOLY_FONT)) {
                return;
            }

            Method nextSetter = nextManager == fontManager ? setRenames : findRenameSetter(nextManager);
            if (nextSetter == null) {
                return;
            }

            // Reapplied on every run that reaches here, not only the first.
            nextSetter.invoke(nextManager, RENAMES);
            fontManager = nextManager;
            setRenames = nextSetter;

            if (!announced) {
                announced = true;
                System.out.println("[HolyHelper] SF Pro Semibold installed globally");
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!announced) {
                System.err.println("[HolyHelper] Waiting for global SF Pro font: "
                        + exception.getClass().getSimpleName());
            }
            fontManager = null;
            setRenames = null;
        }
    }

    /**
     * Returns the first declared field whose type name ends in FontResourceManager, or null when
     * the client or such a field is absent.
     */
    private static Object findFontManager(Minecraft minecraft) throws IllegalAccessException {
        if (minecraft == null) {
            return null;
        }
        for (Field field : minecraft.getClass().getDeclaredFields()) {
            if (!field.getType().getName().endsWith(".FontResourceManager")) {
                continue;
            }
            field.setAccessible(true);
            return field.get(minecraft);
        }
        return null;
    }

    /**
     * Takes the first void method with one Map-compatible parameter, in the order reflection
     * reports them; returns null if none matches.
     */
    private static Method findRenameSetter(Object fontManager) {
        Method setter = null;
        for (Method method : fontManager.getClass().getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getReturnType() != void.class
                    || parameters.length != 1
                    || !Map.class.isAssignableFrom(parameters[0])) {
                continue;
            }
            method.setAccessible(true);
            setter = method;
            break;
        }
        return setter;
    }

    /**
     * True when any declared Map-typed field holds the name as a key; null field values fail the
     * instanceof test and are skipped.
     */
    private static boolean fontLoaded(Object fontManager, ResourceLocation name) throws IllegalAccessException {
        for (Field field : fontManager.getClass().getDeclaredFields()) {
            if (!Map.class.isAssignableFrom(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            Object fonts = field.get(fontManager);
            if (fonts instanceof Map<?, ?> && ((Map<?, ?>) fonts).containsKey(name)) {
                return true;
            }
        }
        return false;
    }
}
