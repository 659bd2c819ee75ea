// Stand-in for Minecraft 1.16.5's MainMenuScreen: the title screen with Singleplayer, Multiplayer, Options and Quit.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class MainMenuScreen extends Screen {
    private static final String COPYRIGHT = "Copyright Mojang AB. Do not distribute!";

    public MainMenuScreen() {
        super(new StringTextComponent("Title Screen"));
    }

    @Override
    protected void func_231160_c_() {
        // Only these four buttons are added; Minecraft's title screen also has Realms, language
        // and accessibility buttons, a logo, splash text and a panorama.
        int y = field_230709_l_ / 4 + 48;
        int x = field_230708_k_ / 2 - 100;
        func_230480_a_(new Button(x, y, 200, 20, new StringTextComponent("Singleplayer"),
                button -> field_230706_i_.func_147108_a(new WorldSelectionScreen(this))));
        func_230480_a_(new Button(x, y + 24, 200, 20, new StringTextComponent("Multiplayer"),
                button -> field_230706_i_.func_147108_a(new MultiplayerScreen(this))));
        func_230480_a_(new Button(x, y + 84, 98, 20, new StringTextComponent("Options..."),
                button -> field_230706_i_.func_147108_a(new OptionsScreen(this, field_230706_i_.field_71474_y))));
        func_230480_a_(new Button(x + 102, y + 84, 98, 20, new StringTextComponent("Quit Game"),
                button -> field_230706_i_.func_71400_g()));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        field_230712_o_.func_238405_a_(matrixStack, "Minecraft 1.16.5", 2, field_230709_l_ - 10, 0xFFFFFF);
        field_230712_o_.func_238405_a_(matrixStack, COPYRIGHT, field_230708_k_ - field_230712_o_.func_78256_a(COPYRIGHT) - 2,
                field_230709_l_ - 10, 0xFFFFFF);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    @Override
    public boolean func_231178_ax__() {
        return false;
    }
}
