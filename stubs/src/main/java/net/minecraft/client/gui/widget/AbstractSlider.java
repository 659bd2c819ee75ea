// Stand-in for Minecraft 1.16.5's AbstractSlider: a 0..1 value set by clicking, dragging or the arrow keys.
package net.minecraft.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.text.ITextComponent;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractSlider extends Widget {
    protected double field_230683_b_;

    public AbstractSlider(int x, int y, int width, int height, ITextComponent message, double value) {
        super(x, y, width, height, message);
        this.field_230683_b_ = value;
    }

    @Override
    public void func_230982_a_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void func_230983_a_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            float step = keyCode == GLFW.GLFW_KEY_LEFT ? -1.0F : 1.0F;
            setValue(field_230683_b_ + step / (field_230688_j_ - 8));
        }
        return false;
    }

    /** The click sound comes when the slider is let go, not when it is grabbed. */
    @Override
    public void func_230988_a_(SoundHandler handler) {
    }

    @Override
    public void func_231000_a__(double mouseX, double mouseY) {
        super.func_230988_a_(Minecraft.func_71410_x().func_147118_V());
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (field_230690_l_ + 4)) / (field_230688_j_ - 8));
    }

    private void setValue(double value) {
        double old = field_230683_b_;
        field_230683_b_ = Math.max(0.0D, Math.min(1.0D, value));
        if (old != field_230683_b_) func_230972_a_();
        func_230979_b_();
    }

    protected abstract void func_230979_b_();

    protected abstract void func_230972_a_();
}
