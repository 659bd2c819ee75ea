// Stand-in for Minecraft 1.16.5's IngameMenuScreen: the Esc menu in a world (back to game, options, disconnect).
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.text.StringTextComponent;

public class IngameMenuScreen extends Screen {
    private final boolean isFullMenu;

    public IngameMenuScreen(boolean isFullMenu) {
        super(new StringTextComponent(isFullMenu ? "Game Menu" : "Game Paused"));
        this.isFullMenu = isFullMenu;
    }

    @Override
    protected void func_231160_c_() {
        if (!isFullMenu) return;
        // Adds only three buttons; Minecraft also offers Advancements, Statistics, Open to LAN and
        // others.
        int x = field_230708_k_ / 2 - 102;
        int y = field_230709_l_ / 4 - 16;
        func_230480_a_(new Button(x, y + 24, 204, 20, new StringTextComponent("Back to Game"),
                button -> field_230706_i_.func_147108_a(null)));
        func_230480_a_(new Button(x, y + 96, 98, 20, new StringTextComponent("Options..."),
                button -> field_230706_i_.func_147108_a(new OptionsScreen(this, field_230706_i_.field_71474_y))));
        func_230480_a_(new Button(x, y + 120, 204, 20, new StringTextComponent("Disconnect"), button -> {
            // Always returns to the title screen; Minecraft shows the server list after leaving a
            // server.
            ClientWorld.leave(field_230706_i_);
            field_230706_i_.func_147108_a(new MainMenuScreen());
        }));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (isFullMenu) {
            func_230446_a_(matrixStack);
            AbstractGui.func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 40, 0xFFFFFF);
        } else {
            AbstractGui.func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 10, 0xFFFFFF);
        }
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
