// Stand-in for Minecraft 1.16.5's MultiplayerScreen: the server browser, without a server list.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class MultiplayerScreen extends Screen {
    private final Screen parentScreen;

    public MultiplayerScreen(Screen parentScreen) {
        super(new StringTextComponent("Play Multiplayer"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void func_231160_c_() {
        int x = field_230708_k_ / 2;
        // Join stays disabled because there is no list to select from; Direct Connect, Add Server,
        // Edit and Delete are absent.
        Button join = func_230480_a_(new Button(x - 154, field_230709_l_ - 52, 150, 20, new StringTextComponent("Join Server"), button -> {
        }));
        join.field_230693_o_ = false;
        func_230480_a_(new Button(x + 4, field_230709_l_ - 52, 150, 20, new StringTextComponent("Refresh"),
                button -> field_230706_i_.func_147108_a(new MultiplayerScreen(parentScreen))));
        func_230480_a_(new Button(x + 4, field_230709_l_ - 28, 150, 20, new StringTextComponent("Cancel"),
                button -> field_230706_i_.func_147108_a(parentScreen)));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        AbstractGui.func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 20, 0xFFFFFF);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
