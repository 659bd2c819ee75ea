/*
 * Shows the chat buffer from ChatHistoryManager in a scrollable panel, with buttons to save it to
 * a text file, clear it, or go back. Every frame it re-reads all entries, word-wraps them to the
 * panel width and clamps the scroll offset. It then draws the window of lines that fits, anchored
 * so the newest line sits at the bottom. scrollLines is the only scroll state: the mouse wheel
 * changes it by 3 and drawing clamps it. status and statusColor hold the outcome of the last save
 * or clear, drawn below the panel.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.ChatHistoryManager;
import ru.brivenix.logic.ChatHistoryEntry;

public final class ChatHistoryScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * Lines scrolled up from the bottom. The wheel can push it past the maximum; drawing clamps it
     * back.
     */
    private int scrollLines;
    /**
     * While empty, no status line is drawn.
     */
    private String status = "";
    private int statusColor = 0xFFA9A5B5;

    public ChatHistoryScreen(Screen parent) {
        super(new StringTextComponent("История чата"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        int left = this.themedLeft() + 14;
        int bottom = this.themedBottom() - 32;
        // Three equal buttons share the panel width minus 14-pixel margins on both sides (28) and
        // two 6-pixel gaps (12). For example, a 400-wide panel gives (400 - 40) / 3 = 120 per
        // button.
        int width = (this.themedRight() - this.themedLeft() - 28 - 12) / 3;
        this.func_230480_a_(new HolyButton(left, bottom, width, 20, new StringTextComponent("Сохранить"), button -> this.saveHistory()));
        // Resetting scrollLines puts the view back at the bottom of the now-empty list.
        this.func_230480_a_(new HolyButton(left + width + 6, bottom, width, 20, new StringTextComponent("Очистить историю"), button -> { ChatHistoryManager.INSTANCE.clear(); this.scrollLines = 0; this.status = "Буфер очищен"; this.statusColor = 0xFF65E6A5; }));
        this.func_230480_a_(new HolyButton(left + (width + 6) * 2, bottom, width, 20, new StringTextComponent("Назад"), button -> this.func_231175_as__()));
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        int x0 = this.themedLeft() + 14;
        int x1 = this.themedRight() - 14;
        int y0 = this.themedTop() + 36;
        int y1 = this.themedBottom() - 60;
        this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, 0xFFF4F1FF);
        this.field_230712_o_.func_238405_a_(stack, "Буфер хранит сообщения не дольше 25 минут", x0, y0 - 13, 0xFFA9A5B5);
        if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(stack, x0, y0, x1, y1, 18, false, MenuTheme.accent());
        else {
            MenuTheme.roundedRectRadius(stack, x0, y0, x1, y1, 9, 0xE91F222D);
            AbstractGui.func_238467_a_(stack, x0, y0 + 2, x0 + 2, y1 - 2, 0xFFB45CFF);
        }
        // Wraps 16 pixels narrower than the panel, matching the 8-pixel text inset used when
        // drawing.
        List<String> lines = this.displayLines(x1 - x0 - 16);
        // Each line takes 11 pixels after 10 pixels of padding. At least one line is shown even in
        // a very short panel.
        int visible = Math.max(1, (y1 - y0 - 10) / 11);
        int maximum = Math.max(0, lines.size() - visible);
        // This clamp also corrects overscroll from the wheel handler, which only bounds the value
        // from below.
        this.scrollLines = Math.max(0, Math.min(this.scrollLines, maximum));
        // scrollLines counts lines up from the newest message at the bottom
        int start = Math.max(0, lines.size() - visible - this.scrollLines);
        // Example: with 50 lines, 20 visible and scrollLines 5, start = 25 and end = 45, so the
        // newest 5 lines are hidden below.
        int end = Math.min(lines.size(), start + visible);
        int y = y0 + 6;
        for (int index = start; index < end; index++) {
            this.field_230712_o_.func_238405_a_(stack, lines.get(index), x0 + 8, y, 0xFFF4F1FF);
            y += 11;
        }
        if (lines.isEmpty()) this.func_238471_a_(stack, this.field_230712_o_, "Сообщений пока нет", (x0 + x1) / 2, (y0 + y1) / 2 - 4, 0xFFA9A5B5);
        this.field_230712_o_.func_238405_a_(stack, "TXT сохраняется в .minecraft/holyhelper/chat-history/", x0, y1 + 7, 0xFFA9A5B5);
        if (!this.status.isEmpty()) this.field_230712_o_.func_238405_a_(stack, MenuTheme.fit(this.field_230712_o_, this.status, x1 - x0), x0, y1 + 19, this.statusColor);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double scrollDelta) {
        if (scrollDelta != 0.0D) {
            // A positive delta scrolls up, toward older lines. Only the lower bound is applied
            // here; the upper bound is applied on the next draw.
            this.scrollLines = Math.max(0, this.scrollLines + (scrollDelta > 0.0D ? 3 : -3));
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, scrollDelta);
    }

    @Override
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(this.parent);
    }

    private void saveHistory() {
        try {
            Path file = ChatHistoryManager.INSTANCE.save();
            this.status = "Сохранено: " + file.getFileName();
            this.statusColor = 0xFF65E6A5;
        } catch (IOException error) {
            this.status = "Не удалось сохранить TXT";
            this.statusColor = 0xFFFF3F55;
        }
    }

    private List<String> displayLines(int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Rewrapped on every draw, so new messages and width changes appear at once, at the cost
        // of measuring all the text each frame.
        for (ChatHistoryEntry entry : ChatHistoryManager.INSTANCE.entries()) this.wrap(entry.formatted(), maxWidth, lines);
        return lines;
    }

    private void wrap(String text, int maxWidth, List<String> target) {
        // A null text is treated as empty and adds no lines.
        String remaining = text == null ? "" : text;
        while (!remaining.isEmpty()) {
            // The inner loop shrinks end one character at a time until the prefix fits maxWidth.
            // It stops at one character, so a single over-wide glyph still advances and the loop
            // ends.
            int end = remaining.length();
            while (end > 1 && this.field_230712_o_.func_78256_a(remaining.substring(0, end)) > maxWidth) end--;
            if (end < remaining.length()) {
                // When the text was cut, the break moves back to the last space at or before end.
                // A space at index 0 is ignored because it would yield an empty line. For example,
                // "hello world" fitting 8 characters gives end 8 and a space at 5, so the lines
                // are "hello" and "world".
                int space = remaining.lastIndexOf(' ', end);
                if (space > 0) end = space;
            }
            target.add(remaining.substring(0, end));
            // trim drops the space at the break, so the next line does not start with a blank.
            remaining = remaining.substring(end).trim();
        }
    }
}
