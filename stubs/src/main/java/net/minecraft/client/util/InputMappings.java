// Stand-in for Minecraft 1.16.5's InputMappings: key/mouse inputs, their names and the pressed-key query.
package net.minecraft.client.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import org.lwjgl.glfw.GLFW;

public class InputMappings {
    /** Keys held down as the game window's key callback saw them (press adds, release removes). */
    public static final Set<Integer> PRESSED = ConcurrentHashMap.newKeySet();

    public static boolean func_216506_a(long window, int key) {
        // Also true for keys in PRESSED here; Minecraft's InputMappings asks GLFW only.
        return PRESSED.contains(key) || GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Input> inputs = new HashMap<>();

        public synchronized Input func_197944_a(int keyCode) {
            return inputs.computeIfAbsent(keyCode, code -> new Input(this, code));
        }
    }

    public static final class Input {
        private final Type type;
        private final int keyCode;
        private final String name;

        private Input(Type type, int keyCode) {
            this.type = type;
            this.keyCode = keyCode;
            this.name = type == Type.MOUSE ? "key.mouse." + (keyCode + 1) : "key.keyboard." + glfwName(keyCode).toLowerCase().replace('_', '.');
        }

        public Type func_197938_b() {
            return type;
        }

        public int func_197937_c() {
            return keyCode;
        }

        public ITextComponent func_237520_d_() {
            String text = type == Type.KEYSYM ? GLFW.glfwGetKeyName(keyCode, -1) : null;
            // Without a GLFW key name, this stub builds plain words from the name; Minecraft
            // returns a translatable component of the name instead.
            if (text == null) {
                String[] words = name.substring(name.indexOf('.', 4) + 1).split("\\.");
                StringBuilder out = new StringBuilder();
                for (String word : words) {
                    if (out.length() > 0) out.append(' ');
                    out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
                text = out.toString();
            }
            return new StringTextComponent(text);
        }
    }

    /** The GLFW constant name of a key (GLFW_KEY_RIGHT_SHIFT gives RIGHT_SHIFT), or its number. */
    public static String glfwName(int keyCode) {
        for (Field field : GLFW.class.getFields()) {
            try {
                if (field.getName().startsWith("GLFW_KEY_") && field.getType() == int.class && field.getInt(null) == keyCode
                        && !field.getName().equals("GLFW_KEY_LAST")) {
                    return field.getName().substring("GLFW_KEY_".length());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return String.valueOf(keyCode);
    }
}
