// Stand-in for Minecraft 1.16.5's ChatScreen: the chat input line; Enter sends, Up/Down walk the sent history.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.StringTextComponent;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private String field_146410_g = "";
    private int field_146416_h = -1;
    protected TextFieldWidget field_146415_a;
    private final String field_146409_v;

    public ChatScreen(String defaultText) {
        super(new StringTextComponent("Chat screen"));
        this.field_146409_v = defaultText;
    }

    @Override
    protected void func_231160_c_() {
        field_146416_h = field_230706_i_.field_71456_v.func_146158_b().func_146238_c().size();
        field_146415_a = new TextFieldWidget(field_230712_o_, 4, field_230709_l_ - 12, field_230708_k_ - 4, 12, new StringTextComponent("Chat"));
        field_146415_a.func_146203_f(256);
        field_146415_a.func_146185_a(false);
        field_146415_a.func_146180_a(field_146409_v);
        field_146415_a.func_212954_a(this::func_212997_a);
        field_230705_e_.add(field_146415_a);
        func_231035_a_(field_146415_a);
        field_146415_a.func_146195_b(true);
    }

    /** The responder of the input line; in the game it refreshes the command suggestions, which are not rebuilt here. */
    private void func_212997_a(String text) {
    }

    @Override
    public void func_231023_e_() {
        field_146415_a.func_146178_a();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Tab is taken here without effect; in Minecraft it goes to the command suggestions, which
        // this screen lacks.
        if (keyCode == GLFW.GLFW_KEY_TAB && func_241217_q_() == field_146415_a) return true;
        if (super.func_231046_a_(keyCode, scanCode, modifiers)) return true;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String text = field_146415_a.func_146179_b().trim();
            if (!text.isEmpty()) func_231161_c_(text);
            field_230706_i_.func_147108_a(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            func_146402_a(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            func_146402_a(1);
            return true;
        }
        // Page Up and Page Down end here unhandled; Minecraft scrolls the chat with them.
        return false;
    }

    /** Moves through the sent messages; past the newest one the text typed before is restored. */
    public void func_146402_a(int step) {
        List<String> sent = field_230706_i_.field_71456_v.func_146158_b().func_146238_c();
        int index = Math.max(0, Math.min(field_146416_h + step, sent.size()));
        if (index == field_146416_h) return;
        if (index == sent.size()) {
            field_146416_h = index;
            field_146415_a.func_146180_a(field_146410_g);
        } else {
            if (field_146416_h == sent.size()) field_146410_g = field_146415_a.func_146179_b();
            field_146415_a.func_146180_a(sent.get(index));
            field_146416_h = index;
        }
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_231035_a_(field_146415_a);
        field_146415_a.func_146195_b(true);
        AbstractGui.func_238467_a_(matrixStack, 2, field_230709_l_ - 14, field_230708_k_ - 2, field_230709_l_ - 2, Integer.MIN_VALUE);
        field_146415_a.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Minecraft also draws the command suggestions and the hover text of chat under the mouse
        // at this point; this screen does not.
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
