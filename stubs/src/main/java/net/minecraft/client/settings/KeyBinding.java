// Stand-in for Minecraft 1.16.5's KeyBinding: a named key with held state and a count of presses.
package net.minecraft.client.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.util.InputMappings;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new CopyOnWriteArrayList<>();

    private final String keyDescription;
    private final InputMappings.Input keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this(description, InputMappings.Type.KEYSYM, keyCode, category);
    }

    public KeyBinding(String description, InputMappings.Type type, int code, String category) {
        this.keyDescription = description;
        this.keyCode = type.func_197944_a(code);
        ALL.add(this);
    }

    /** A press of the input: every binding on it counts one more press. */
    public static void func_197981_a(InputMappings.Input key) {
        for (KeyBinding binding : ALL) {
            if (binding.keyCode == key) binding.pressTime++;
        }
    }

    /** The input went down or up: every binding on it follows. */
    public static void func_197980_a(InputMappings.Input key, boolean held) {
        for (KeyBinding binding : ALL) {
            if (binding.keyCode == key) binding.pressed = held;
        }
    }

    /** Releases every binding (the game does this when a screen opens). */
    public static void func_74506_a() {
        for (KeyBinding binding : ALL) {
            // Leaves pressTime as is; the game also drops the counted presses.
            binding.pressed = false;
        }
    }

    /** Sets every keyboard binding to whether its key is down now. */
    public static void func_186704_a() {
        long window = net.minecraft.client.Minecraft.func_71410_x().func_228018_at_().func_198092_i();
        for (KeyBinding binding : ALL) {
            if (binding.keyCode.func_197938_b() == InputMappings.Type.KEYSYM) {
                binding.pressed = InputMappings.func_216506_a(window, binding.keyCode.func_197937_c());
            }
        }
    }

    public boolean func_151470_d() {
        return pressed;
    }

    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    public void func_225593_a_(boolean value) {
        pressed = value;
    }

    public String func_151464_g() {
        return keyDescription;
    }

    public InputMappings.Input func_197984_a() {
        return keyCode;
    }
}
