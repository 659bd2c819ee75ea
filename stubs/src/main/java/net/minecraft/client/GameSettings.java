// Stand-in for Minecraft 1.16.5's GameSettings: the options and key bindings the game and the mod use.
package net.minecraft.client;

import net.minecraft.client.settings.CloudOption;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.client.util.InputMappings;
import org.lwjgl.glfw.GLFW;

public class GameSettings {
    public final KeyBinding field_74351_w = new KeyBinding("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyBinding field_74370_x = new KeyBinding("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyBinding field_74368_y = new KeyBinding("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyBinding field_74366_z = new KeyBinding("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyBinding field_74314_A = new KeyBinding("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyBinding field_228046_af_ = new KeyBinding("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyBinding field_151444_V = new KeyBinding("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final KeyBinding field_151445_Q = new KeyBinding("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyBinding field_74316_C = new KeyBinding("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final KeyBinding field_74310_D = new KeyBinding("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public final KeyBinding field_74323_J = new KeyBinding("key.command", GLFW.GLFW_KEY_SLASH, "key.categories.multiplayer");
    public final KeyBinding field_74312_F = new KeyBinding("key.attack", InputMappings.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyBinding field_74313_G = new KeyBinding("key.use", InputMappings.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyBinding field_151457_aa = new KeyBinding("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    /**
     * Holds fourteen bindings only. Minecraft's list also has the hotbar slots, screenshot,
     * fullscreen, player list and more, so the launcher's count of vanilla bindings is smaller
     * here.
     */
    public KeyBinding[] field_74324_K = {field_74312_F, field_74313_G, field_74351_w, field_74370_x, field_74368_y, field_74366_z,
            field_74314_A, field_228046_af_, field_151444_V, field_74316_C, field_151445_Q, field_74310_D, field_74323_J, field_151457_aa};

    public boolean field_74319_N;
    public double field_74334_X = 70.0D;
    public CloudOption field_74345_l = CloudOption.FANCY;
    public int field_151451_c = 12;
    private PointOfView pointOfView = PointOfView.FIRST_PERSON;

    public PointOfView func_243230_g() {
        return pointOfView;
    }

    public void func_243229_a(PointOfView pointOfView) {
        this.pointOfView = pointOfView;
    }
}
