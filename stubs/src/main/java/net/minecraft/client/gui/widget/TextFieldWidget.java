// Stand-in for Minecraft 1.16.5's TextFieldWidget: an editable one-line text box (typing, cursor, selection, clipboard, responder).
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import org.lwjgl.glfw.GLFW;

public class TextFieldWidget extends Widget {
    private final FontRenderer field_146211_a;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private int field_146214_l;
    private boolean field_146215_m = true;
    private boolean shiftDown;
    private int field_146225_q;
    private int field_146224_r;
    private int field_146223_s;
    private int field_146222_t = 0xE0E0E0;
    private int field_146221_u = 0x707070;
    private Consumer<String> field_175210_x;
    private Predicate<String> validator = text -> true;
    private BiFunction<String, Integer, IReorderingProcessor> field_195613_A =
            (text, offset) -> IReorderingProcessor.func_242239_a(text, Style.field_240709_b_);

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent title) {
        super(x, y, width, height, title);
        this.field_146211_a = font;
    }

    public void func_212954_a(Consumer<String> responder) {
        this.field_175210_x = responder;
    }

    public void func_195607_a(BiFunction<String, Integer, IReorderingProcessor> formatter) {
        this.field_195613_A = formatter;
    }

    public void func_200675_a(Predicate<String> validator) {
        this.validator = validator;
    }

    public void func_146178_a() {
        field_146214_l++;
    }

    public void func_146180_a(String text) {
        if (!validator.test(text)) return;
        field_146216_j = text.length() > field_146217_k ? text.substring(0, field_146217_k) : text;
        func_146202_e();
        func_146199_i(field_146224_r);
        onTextChanged();
    }

    public String func_146179_b() {
        return field_146216_j;
    }

    public String func_146207_c() {
        return field_146216_j.substring(Math.min(field_146224_r, field_146223_s), Math.max(field_146224_r, field_146223_s));
    }

    /** Replaces the selection (or inserts at the cursor) with the allowed characters of the text, up to the max length. */
    public void func_146191_b(String text) {
        int start = Math.min(field_146224_r, field_146223_s);
        int end = Math.max(field_146224_r, field_146223_s);
        int room = field_146217_k - field_146216_j.length() + (end - start);
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (allowedCharacter(c)) allowed.append(c);
        String insert = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        String updated = new StringBuilder(field_146216_j).replace(start, end, insert).toString();
        if (!validator.test(updated)) return;
        field_146216_j = updated;
        field_146224_r = clamp(start + insert.length());
        func_146199_i(field_146224_r);
        onTextChanged();
    }

    /** Deletes the selection, or num characters after (num > 0) or before (num < 0) the cursor. */
    public void func_146175_b(int num) {
        if (field_146216_j.isEmpty()) return;
        if (field_146223_s != field_146224_r) {
            func_146191_b("");
            return;
        }
        // The range counts UTF-16 chars, whereas the game counts code points, so there a surrogate
        // pair goes as one character.
        int start = clamp(num < 0 ? field_146224_r + num : field_146224_r);
        int end = clamp(num < 0 ? field_146224_r : field_146224_r + num);
        String updated = new StringBuilder(field_146216_j).delete(start, end).toString();
        if (!validator.test(updated)) return;
        field_146216_j = updated;
        if (num < 0) func_146182_d(num);
        onTextChanged();
    }

    /** Deletes back (num < 0) or forward to the next word boundary. */
    public void func_146177_a(int num) {
        if (field_146216_j.isEmpty()) return;
        if (field_146223_s != field_146224_r) func_146191_b("");
        else func_146175_b(func_146187_c(num) - field_146224_r);
    }

    public int func_146187_c(int num) {
        int position = field_146224_r;
        boolean back = num < 0;
        for (int i = 0; i < Math.abs(num); i++) {
            if (back) {
                while (position > 0 && field_146216_j.charAt(position - 1) == ' ') position--;
                while (position > 0 && field_146216_j.charAt(position - 1) != ' ') position--;
            } else {
                int found = field_146216_j.indexOf(' ', position);
                position = found == -1 ? field_146216_j.length() : found;
                while (position < field_146216_j.length() && field_146216_j.charAt(position) == ' ') position++;
            }
        }
        return position;
    }

    public void func_146182_d(int num) {
        func_146190_e(field_146224_r + num);
    }

    public void func_146190_e(int position) {
        field_146224_r = clamp(position);
        if (!shiftDown) func_146199_i(field_146224_r);
        onTextChanged();
    }

    public void func_146196_d() {
        func_146190_e(0);
    }

    public void func_146202_e() {
        func_146190_e(field_146216_j.length());
    }

    /** Sets the selection end and scrolls so that it stays visible. */
    public void func_146199_i(int position) {
        field_146223_s = clamp(position);
        if (field_146211_a == null) return;
        int length = field_146216_j.length();
        if (field_146225_q > length) field_146225_q = length;
        int width = func_146200_o();
        int shownEnd = field_146211_a.func_238412_a_(field_146216_j.substring(field_146225_q), width).length() + field_146225_q;
        if (field_146223_s == field_146225_q) {
            field_146225_q -= field_146211_a.func_238413_a_(field_146216_j, width, true).length();
        }
        if (field_146223_s > shownEnd) field_146225_q += field_146223_s - shownEnd;
        else if (field_146223_s <= field_146225_q) field_146225_q = field_146223_s;
        field_146225_q = Math.max(0, Math.min(field_146225_q, length));
    }

    public void func_146203_f(int length) {
        field_146217_k = length;
        if (field_146216_j.length() > length) {
            field_146216_j = field_146216_j.substring(0, length);
            onTextChanged();
        }
    }

    public void func_146185_a(boolean enableBackgroundDrawing) {
        this.field_146215_m = enableBackgroundDrawing;
    }

    public void func_146193_g(int color) {
        this.field_146222_t = color;
    }

    public void func_146204_h(int color) {
        this.field_146221_u = color;
    }

    public void func_146195_b(boolean focused) {
        func_230996_d_(focused);
    }

    public void func_212952_l(int x) {
        this.field_230690_l_ = x;
    }

    public int func_146200_o() {
        return field_146215_m ? field_230688_j_ - 8 : field_230688_j_;
    }

    private boolean canWrite() {
        return field_230694_p_ && func_230999_j_();
    }

    @Override
    public boolean func_231049_c__(boolean focus) {
        return field_230694_p_ && super.func_231049_c__(focus);
    }

    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return field_230694_p_ && mouseX >= field_230690_l_ && mouseX < field_230690_l_ + field_230688_j_
                && mouseY >= field_230691_m_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (!field_230694_p_) return false;
        boolean inside = func_231047_b_(mouseX, mouseY);
        func_146195_b(inside);
        if (!func_230999_j_() || !inside || button != 0) return false;
        int offset = (int) Math.floor(mouseX) - field_230690_l_ - (field_146215_m ? 4 : 0);
        String shown = field_146211_a.func_238412_a_(field_146216_j.substring(field_146225_q), func_146200_o());
        func_146190_e(field_146211_a.func_238412_a_(shown, offset).length() + field_146225_q);
        return true;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (!canWrite()) return false;
        shiftDown = Screen.func_231173_s_();
        Minecraft mc = Minecraft.func_71410_x();
        boolean control = Screen.func_231172_r_() && !Screen.func_231173_s_() && !Screen.func_231174_t_();
        if (control && keyCode == GLFW.GLFW_KEY_A) {
            func_146202_e();
            func_146199_i(0);
            return true;
        }
        if (control && (keyCode == GLFW.GLFW_KEY_C || keyCode == GLFW.GLFW_KEY_X)) {
            mc.field_195559_v.func_197960_a(func_146207_c());
            if (keyCode == GLFW.GLFW_KEY_X) func_146191_b("");
            return true;
        }
        if (control && keyCode == GLFW.GLFW_KEY_V) {
            func_146191_b(mc.field_195559_v.func_197965_a());
            return true;
        }
        boolean words = Screen.func_231172_r_();
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                shiftDown = false;
                if (words) func_146177_a(-1);
                else func_146175_b(-1);
                shiftDown = Screen.func_231173_s_();
                return true;
            case GLFW.GLFW_KEY_DELETE:
                shiftDown = false;
                if (words) func_146177_a(1);
                else func_146175_b(1);
                shiftDown = Screen.func_231173_s_();
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                // Each step moves one char here, whereas the game steps over a surrogate pair as
                // one character.
                func_146190_e(words ? func_146187_c(1) : field_146224_r + 1);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                func_146190_e(words ? func_146187_c(-1) : field_146224_r - 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                func_146196_d();
                return true;
            case GLFW.GLFW_KEY_END:
                func_146202_e();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!canWrite() || !allowedCharacter(codePoint)) return false;
        func_146191_b(Character.toString(codePoint));
        return true;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (field_146215_m) {
            AbstractGui.func_238467_a_(matrixStack, field_230690_l_ - 1, field_230691_m_ - 1, field_230690_l_ + field_230688_j_ + 1,
                    field_230691_m_ + field_230689_k_ + 1, func_230999_j_() ? -1 : -6250336);
            AbstractGui.func_238467_a_(matrixStack, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_,
                    field_230691_m_ + field_230689_k_, -16777216);
        }
        // This is always the enabled colour, whereas the game draws a disabled box's text in
        // field_146221_u, which nothing here reads.
        int color = field_146222_t;
        String shown = field_146211_a.func_238412_a_(field_146216_j.substring(field_146225_q), func_146200_o());
        int cursor = field_146224_r - field_146225_q;
        boolean cursorShown = cursor >= 0 && cursor <= shown.length();
        int left = field_146215_m ? field_230690_l_ + 4 : field_230690_l_;
        int top = field_146215_m ? field_230691_m_ + (field_230689_k_ - 8) / 2 : field_230691_m_;
        int end = left;
        if (!shown.isEmpty()) {
            String before = cursorShown ? shown.substring(0, cursor) : shown;
            end = field_146211_a.func_238407_a_(matrixStack, field_195613_A.apply(before, field_146225_q), left, top, color);
        }
        if (cursorShown && cursor < shown.length()) {
            field_146211_a.func_238407_a_(matrixStack, field_195613_A.apply(shown.substring(cursor), field_146224_r), end, top, color);
        }
        // The cursor is always a bar here, whereas the game draws an underscore when the cursor
        // sits at the end of text shorter than the max length; the game also shades any selection,
        // which is never shaded here.
        if (func_230999_j_() && cursorShown && field_146214_l / 6 % 2 == 0) {
            AbstractGui.func_238467_a_(matrixStack, end, top - 1, end + 1, top + 10, -3092272);
        }
    }

    private void onTextChanged() {
        if (field_175210_x != null) field_175210_x.accept(field_146216_j);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, field_146216_j.length()));
    }

    private static boolean allowedCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
