// Stand-in for Minecraft 1.16.5's Screen (with Forge's init events): widgets and listeners, input dispatch, Esc/Tab, chat sending.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FocusableGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.IRenderable;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends FocusableGui implements IRenderable {
    protected final ITextComponent field_230704_d_;
    protected final List<IGuiEventListener> field_230705_e_ = new ArrayList<>();
    protected Minecraft field_230706_i_;
    protected ItemRenderer field_230707_j_;
    public int field_230708_k_;
    public int field_230709_l_;
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    protected FontRenderer field_230712_o_;

    protected Screen(ITextComponent title) {
        this.field_230704_d_ = title;
    }

    public ITextComponent func_231171_q_() {
        return field_230704_d_;
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        for (Widget button : field_230710_m_) button.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && func_231178_ax__()) {
            func_231175_as__();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            boolean forward = !func_231173_s_();
            if (!func_231049_c__(forward)) func_231049_c__(forward);
            return false;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    public boolean func_231178_ax__() {
        return true;
    }

    public void func_231175_as__() {
        field_230706_i_.func_147108_a(null);
    }

    protected <T extends Widget> T func_230480_a_(T button) {
        field_230710_m_.add(button);
        return func_230481_d_(button);
    }

    protected <T extends IGuiEventListener> T func_230481_d_(T listener) {
        field_230705_e_.add(listener);
        return listener;
    }

    /** Draws the tooltip text next to the mouse (its box draws nothing). */
    public void func_238652_a_(MatrixStack matrixStack, ITextComponent text, int mouseX, int mouseY) {
        // The game also moves the tooltip left or up when it would run past the screen's right or
        // bottom edge, but here the text is never moved.
        field_230712_o_.func_243246_a_(matrixStack, text, mouseX + 12, mouseY - 12, -1);
    }

    public void func_231161_c_(String text) {
        func_231155_a_(text, true);
    }

    public void func_231155_a_(String text, boolean addToChat) {
        text = ForgeHooksClient.onClientSendMessage(text);
        if (text.isEmpty()) return;
        if (addToChat) field_230706_i_.field_71456_v.func_146158_b().func_146239_a(text);
        field_230706_i_.field_71439_g.func_71165_d(text);
    }

    /** Forge's init: InitGuiEvent.Pre (cancelling keeps the old widgets), the screen's own init(), then InitGuiEvent.Post. */
    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        field_230706_i_ = minecraft;
        field_230707_j_ = minecraft.func_175599_af();
        field_230712_o_ = minecraft.field_71466_p;
        field_230708_k_ = width;
        field_230709_l_ = height;
        Consumer<Widget> remove = widget -> {
            field_230710_m_.remove(widget);
            field_230705_e_.remove(widget);
        };
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, field_230710_m_, this::func_230480_a_, remove))) {
            field_230710_m_.clear();
            field_230705_e_.clear();
            func_231035_a_(null);
            func_231160_c_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_230710_m_, this::func_230480_a_, remove));
    }

    @Override
    public List<? extends IGuiEventListener> func_231039_at__() {
        return field_230705_e_;
    }

    protected void func_231160_c_() {
    }

    public void func_231023_e_() {
    }

    public void func_231164_f_() {
    }

    public void func_230446_a_(MatrixStack matrixStack) {
        func_238651_a_(matrixStack, 0);
    }

    /** Darkens the world behind the screen (dirt without a world; both draw nothing here), then posts BackgroundDrawnEvent. */
    public void func_238651_a_(MatrixStack matrixStack, int vOffset) {
        if (field_230706_i_.field_71441_e != null) {
            // The game fills a gradient from this colour to a second one, but here one flat colour
            // is used.
            AbstractGui.func_238467_a_(matrixStack, 0, 0, field_230708_k_, field_230709_l_, -1072689136);
        }
        // The game posts this event only when a world is loaded, but here it is posted with or
        // without one.
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.BackgroundDrawnEvent(this, matrixStack));
    }

    public boolean func_231177_au__() {
        return true;
    }

    public void func_230476_a_(List<Path> packs) {
    }

    public static boolean func_231172_r_() {
        // On Mac the game checks the Command keys instead, but this stub always checks Ctrl.
        return down(GLFW.GLFW_KEY_LEFT_CONTROL) || down(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean func_231173_s_() {
        return down(GLFW.GLFW_KEY_LEFT_SHIFT) || down(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean func_231174_t_() {
        return down(GLFW.GLFW_KEY_LEFT_ALT) || down(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static boolean down(int key) {
        return InputMappings.func_216506_a(Minecraft.func_71410_x().func_228018_at_().func_198092_i(), key);
    }
}
