// Stand-in for Minecraft 1.16.5's WorldSelectionScreen: the search line and buttons, without a world list.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class WorldSelectionScreen extends Screen {
    protected final Screen prevScreen;
    protected TextFieldWidget searchField;

    public WorldSelectionScreen(Screen screenIn) {
        super(new StringTextComponent("Select World"));
        this.prevScreen = screenIn;
    }

    @Override
    protected void func_231160_c_() {
        // Typing here filters nothing, whereas the game narrows its world list on each change.
        searchField = new TextFieldWidget(field_230712_o_, field_230708_k_ / 2 - 100, 22, 200, 20, new StringTextComponent("Search for worlds"));
        field_230705_e_.add(searchField);
        int x = field_230708_k_ / 2;
        // Pressing it does nothing here, whereas the game joins the selected world.
        Button play = func_230480_a_(new Button(x - 154, field_230709_l_ - 52, 150, 20, new StringTextComponent("Play Selected World"), button -> {
        }));
        play.field_230693_o_ = false;
        func_230480_a_(new Button(x + 4, field_230709_l_ - 28, 150, 20, new StringTextComponent("Cancel"),
                button -> field_230706_i_.func_147108_a(prevScreen)));
        func_231035_a_(searchField);
        searchField.func_146195_b(true);
    }

    @Override
    public void func_231023_e_() {
        searchField.func_146178_a();
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        searchField.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        AbstractGui.func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 8, 0xFFFFFF);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
