// Stand-in for Minecraft 1.16.5's Widget: a rectangle with a label that takes clicks, drags and focus; draws its label.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.IRenderable;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.text.ITextComponent;

/**
 * Keeps the vanilla hover, hit-test, click, drag and focus flow, but differs in drawing: no button
 * texture is bound, the label has no alpha, and render does not queue the narration that vanilla
 * queues when the hover state changes.
 */
public abstract class Widget extends AbstractGui implements IRenderable, IGuiEventListener {
    protected int field_230688_j_;
    protected int field_230689_k_;
    public int field_230690_l_;
    public int field_230691_m_;
    private ITextComponent message;
    protected boolean field_230692_n_;
    public boolean field_230693_o_ = true;
    public boolean field_230694_p_ = true;
    private boolean focused;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = message;
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (!field_230694_p_) return;
        field_230692_n_ = mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
        func_230431_b_(matrixStack, mouseX, mouseY, partialTicks);
    }

    /** The vanilla look: the textured box (drawn as nothing here) and the centred label. */
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int color = field_230693_o_ ? 0xFFFFFF : 0xA0A0A0;
        // Vanilla ORs in its alpha field, scaled to 0–255, as the top byte; there is no alpha
        // field here, so an active label is always 0xFFFFFFFF and an inactive one 0xFFA0A0A0.
        AbstractGui.func_238472_a_(matrixStack, Minecraft.func_71410_x().field_71466_p, message,
                field_230690_l_ + field_230688_j_ / 2, field_230691_m_ + (field_230689_k_ - 8) / 2, color | 0xFF000000);
    }

    public void func_230443_a_(MatrixStack matrixStack, int mouseX, int mouseY) {
    }

    public void func_230982_a_(double mouseX, double mouseY) {
    }

    public void func_231000_a__(double mouseX, double mouseY) {
    }

    protected void func_230983_a_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    protected boolean func_230992_c_(double mouseX, double mouseY) {
        return field_230693_o_ && field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    protected boolean func_230987_a_(int button) {
        return button == 0;
    }

    public void func_230988_a_(SoundHandler handler) {
        handler.func_147682_a(SimpleSound.func_194007_a(SoundEvents.field_187909_gi, 1.0F, 0.25F));
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (field_230693_o_ && field_230694_p_ && func_230987_a_(button) && func_230992_c_(mouseX, mouseY)) {
            func_230988_a_(Minecraft.func_71410_x().func_147118_V());
            func_230982_a_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        if (!func_230987_a_(button)) return false;
        func_231000_a__(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!func_230987_a_(button)) return false;
        func_230983_a_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    @Override
    public boolean func_231049_c__(boolean focus) {
        if (!field_230693_o_ || !field_230694_p_) return false;
        focused = !focused;
        return focused;
    }

    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return field_230693_o_ && field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    public boolean func_230449_g_() {
        return field_230692_n_ || focused;
    }

    public boolean func_230999_j_() {
        return focused;
    }

    protected void func_230996_d_(boolean focused) {
        this.focused = focused;
    }

    public ITextComponent func_230458_i_() {
        return message;
    }

    public void func_238482_a_(ITextComponent message) {
        this.message = message;
    }

    public int func_230998_h_() {
        return field_230688_j_;
    }

    public void func_230991_b_(int width) {
        this.field_230688_j_ = width;
    }

    public int func_238483_d_() {
        return field_230689_k_;
    }

    public void setHeight(int height) {
        this.field_230689_k_ = height;
    }
}
